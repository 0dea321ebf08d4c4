/*
 * Declares an empty public class with no fields or methods.
 */
package com.garvero.community.xmpp.util;

public class ExpressionUtil {
}
