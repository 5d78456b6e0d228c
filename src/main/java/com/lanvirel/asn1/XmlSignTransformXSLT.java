/*
 * Transform content holding XSLT stylesheet bytes, stored and returned unchanged.
 */
package com.lanvirel.asn1;

public class XmlSignTransformXSLT extends XmlSignTransformContent{

	private byte[] xslt; 

	public byte[] getXslt() {
		return this.xslt;
	}

	public void setXslt(byte[] xslt) {
		this.xslt = xslt;
	}
	
}
