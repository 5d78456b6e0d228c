/*
 * Transform content holding a list of XPathType filter entries; the list starts empty and the
 * getter returns the same list, so callers may append to it directly.
 */
package com.lanvirel.asn1;

import java.util.ArrayList;
import java.util.List;

import javax.xml.crypto.dsig.spec.XPathType;

public class XmlSignTransformXpath2 extends XmlSignTransformContent{

	private List<XPathType> xPathTypeList = new ArrayList<XPathType>();

	public List<XPathType> getxPathTypeList() {
		return this.xPathTypeList;
	}

	public void setxPathTypeList(List<XPathType> xPathTypeList) {
		this.xPathTypeList = xPathTypeList;
	}
	
	
	
}
