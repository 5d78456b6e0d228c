/*
 * Pairs a transform algorithm string with its optional content object, both set and read through
 * plain accessors.
 */
package com.lanvirel.asn1;

public class XmlSignTransform {

	private String alg;
	private XmlSignTransformContent xmlSignTransformContent;

	public String getAlg() {
		return this.alg;
	}

	public void setAlg(String alg) {
		this.alg = alg;
	}

	public XmlSignTransformContent getXmlSignTransformContent() {
		return this.xmlSignTransformContent;
	}

	public void setXmlSignTransformContent(XmlSignTransformContent xmlSignTransformContent) {
		this.xmlSignTransformContent = xmlSignTransformContent;
	}

}
