/*
 * Fetches a list of ids from the server for a given type and parses it from XML. getData builds
 * the request and hands the reply to readStringXml, which yields one id per record element.
 */
package com.dralevo.nh;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DeleteData {
	public ArrayList<String> getData(String code) {
		InputStream myIn = null;
		try {
			String url = Tool.base + "/dm!getdel.action?type="+code;
			String ds = new Weburl().getDataDetail(url);
			ds = ds.replaceAll("&", "&amp;");//转义 & 以便解析 XML
			myIn = new ByteArrayInputStream(ds.getBytes());
		} catch (Exception e) {
		}
		// If the request failed, myIn is null, parsing throws, and an empty list is returned.
		return readStringXml(myIn);
	}

	private ArrayList<String> readStringXml(InputStream xml) {
		ArrayList<String> ids = new ArrayList<String>();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			try {
				// 禁止 DOCTYPE，防止外部实体注入
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (Exception e) {
			}
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(xml);
			Element root = document.getDocumentElement();
			NodeList rdNodes = root.getElementsByTagName("record");//获取record节点
			for (int i = 0; i < rdNodes.getLength(); i++) {
				try{
					Element rdElement = (Element) rdNodes.item(i);
					NodeList childNodes = rdElement.getChildNodes();
					// A record with no did child yields "0". The text nvl is also turned into 0,
					// so <did>nvl</did> gives "0" as well.
					String id = "0";
					for (int j = 0; j < childNodes.getLength(); j++) {
						if (childNodes.item(j).getNodeType() == Node.ELEMENT_NODE) {
							if ("did".equals(childNodes.item(j).getNodeName())) {
								id = childNodes.item(j).getFirstChild()
										.getNodeValue();
								id = id.replaceAll("nvl", "0");
							}
						}
					}
					// An empty did element has no first child, so the lookup throws and that
					// record is skipped rather than added.
					ids.add(id);
				}catch (Exception e) {
				}
			}
		} catch (Exception e) {
		}
		return ids;
	}
}
