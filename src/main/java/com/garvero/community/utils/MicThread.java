/*
 * A Thread subclass adding nothing, so starting it runs an empty run().
 */
package com.garvero.community.utils;

public class MicThread extends Thread {

}
