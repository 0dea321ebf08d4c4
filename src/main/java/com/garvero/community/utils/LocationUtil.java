/*
 * An empty class with no members and no behavior.
 */
package com.garvero.community.utils;

public class LocationUtil {

}
