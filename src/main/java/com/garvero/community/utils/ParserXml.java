/*
 * Parses an order XML stream with SAX into a map holding msgId, totalPrice and a list of product
 * maps. readXML configures the parser, feeds the stream to XMLContentHandler and returns the
 * handler's result from getPersons. The handler records the current element name in startElement,
 * acts on text in characters() according to that name, and clears it in endElement. Prices,
 * quantities and the total are decrypted with DES3 using the class key before storing.
 */
package com.garvero.community.utils;

import com.garvero.community.security.DES3;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析xml文件
 */
public class ParserXml {

	// 解密价格、数量的3DES密钥
	private static final String DES_KEY = "<DES3_KEY>";

	/**
	 * 读取XML文件，并把数据封装成MAP哈希数据结构
	 * 
	 * @param inStream
	 *            输入流
	 * @return MAP哈希数据
	 */
	public Map<String, Object> readXML(InputStream inStream) {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// Turning off external entities stops the parser from loading resources the document
			// refers to.
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser saxParser = spf.newSAXParser();
			XMLContentHandler handler = new XMLContentHandler();
			// Closing happens in finally, so the stream is closed on success and on failure alike.
			saxParser.parse(inStream, handler);
			Map<String, Object> persons = handler.getPersons();
			return persons;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				inStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Only reached after an exception, so null means parsing or decryption failed.
		return null;
	}

	public class XMLContentHandler extends DefaultHandler {
		private List<Map<String, String>> products = null;
		private Map<String, String> map;
		private String totalPrice;
		private String msgId;
		private String tagName = null;

        public Map<String, Object> getPersons() {
            Map<String, Object> map=new HashMap<String,Object>();
            map.put("msgId", msgId);
            map.put("totalPrice", totalPrice);
            map.put("list", products);
            return map;
        }

		@Override
		public void startDocument() throws SAXException {
			products = new ArrayList<Map<String, String>>();
		}

		@Override
		public void startElement(String uri, String localName, String name,
				Attributes attributes) throws SAXException {
			// Without namespace awareness localName can be empty, so the qualified name is used
			// instead.
			String tag = localName.length() > 0 ? localName : name;
			if (tag.equals("order")) { // 判定主节点
			}
			this.tagName = tag;
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			if (tagName != null) {
				String data = new String(ch, start, length);
				if (tagName.equals("products")) { // 判定子节点开始
				} else if (tagName.equals("product")) {
					// A new map is made from the whitespace text right after <product>; for
					// example "<product>\n<name>" passes "\n" here while tagName is still
					// "product".
					map = new HashMap<String, String>();
				} else if (tagName.equals("name")) {
					map.put("name", data);
				} else if (tagName.equals("id")) {
					map.put("id", data);
				} else if (tagName.equals("orderImage")) {
					map.put("orderImage", data);
				    map.put("imageUrl", "http://images.example:8090/image"+data);
				} else if (tagName.equals("price")) {
					map.put("price", DES3.desDecrypt(data,DES_KEY));
					// The map joins the list once price is read; quantity written later still
					// lands in it because the list holds the same reference.
					products.add(map); // 将商品加入products对象中
				} else if (tagName.equals("quantity")) {
					map.put("quantity", DES3.desDecrypt(data,DES_KEY));
				} else if (tagName.equals("msgId")) {
					msgId = data;
				} else if (tagName.equals("totalPrice")) {
					// Stored decrypted, like price and quantity, as a string.
					totalPrice = DES3.desDecrypt(data,DES_KEY);
				}
			}
		}

		@Override
		public void endElement(String uri, String localName, String name)
				throws SAXException {
			// Without this, the newline after </name> would reach characters() as name text and
			// overwrite the real value.
			this.tagName = null; // 避免错位
		}

	}
}
