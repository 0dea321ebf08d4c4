/*
 * Subclass of the Smack XMPP connection whose only addition is a public shutdown taking a
 * presence, which passes that presence to the superclass.
 */
package com.garvero.community;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;

public class MyXMPPConnection extends XMPPConnection{

	public MyXMPPConnection(String serviceName) {
		super(serviceName);
	}
	public void shutdown(Presence presence) {
		super.shutdown(presence);
	}
}
