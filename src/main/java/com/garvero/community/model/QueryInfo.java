package com.garvero.community.model;

/**
 * The query an HttpResultInfo answers. The uploads carry no query fields of their own.
 */
public class QueryInfo {
}
