package com.garvero.community;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * XHTML-IM extension (&lt;html xmlns="http://jabber.org/protocol/xhtml-im"&gt;) whose bodies are
 * XML written as given, not escaped. The group chat sends its order replies in it: an
 * &lt;orderResultType/&gt; (1 confirmed, 2 cancelled) and the order's &lt;messageID/&gt;.
 */
public class MyXHTMLExtension implements ExtensionElement {

	public static final String ELEMENT = "html";
	public static final String NAMESPACE = "http://jabber.org/protocol/xhtml-im";

	private final List<String> bodies = new ArrayList<String>();

	@Override
	public String getElementName() {
		return ELEMENT;
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	/**
	 * @param body
	 *            well-formed XML, added as it is
	 */
	public synchronized void addBody(String body) {
		bodies.add(body);
	}

	@Override
	public synchronized CharSequence toXML() {
		XmlStringBuilder xml = new XmlStringBuilder(this);
		xml.rightAngleBracket();
		for (String body : bodies) {
			xml.append(body);
		}
		xml.closeElement(this);
		return xml;
	}
}
