/*
 * Parses a packet extension by reading the element's text, XML-escaping it and returning it as the
 * body of a new XHTML extension. The escaped text also stays in a static field, so getContent
 * returns the most recently parsed value to any caller.
 */
package com.garvero.community;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.packet.XHTMLExtension;
import org.xmlpull.v1.XmlPullParser;

public class MessageIdExtensionProvider implements PacketExtensionProvider {
	private static String content;
	
	public PacketExtension parseExtension(XmlPullParser parser) throws Exception { 
		XHTMLExtension xhtmlExtension = new XHTMLExtension();
		content = StringUtils.escapeForXML(parser.nextText());
		xhtmlExtension.addBody(content);
		return xhtmlExtension;
	}
	public static String getContent(){
		return content;
	}
}
