package com.lanvirel.asn1;

import java.util.HashMap;
import java.util.Map;

public class XmlSignTransformXpath extends XmlSignTransformContent{

	/**
	 * The XPath expression of the transform; the namespace map (prefix to URI) starts empty, not
	 * null, and the getter returns it live.
	 */
	private String xPath;
	private Map<String, String> namespaceMap = new HashMap<String, String>();

	public String getxPath() {
		return this.xPath;
	}

	public void setxPath(String xPath) {
		this.xPath = xPath;
	}

	public Map<String, String> getNamespaceMap() {
		return this.namespaceMap;
	}

}
