/*
 * Two request method values, POST and GET.
 */
package com.garvero.community.reqType;

public enum ReqEnum {
    
    POST,
    
    GET;

}
