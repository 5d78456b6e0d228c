/*
 * Plain holder for one XML signature reference, made up of the data URI bytes, an ordered list of
 * transforms and an int digest method code, with no checks on any value.
 */
package com.lanvirel.asn1;

import java.util.ArrayList;
import java.util.List;

public class XmlSignReference {

	private byte[] dataUri;
	/**
	 * Starts empty, and the getter returns this same list, so callers can append transforms in
	 * place; the setter replaces it outright.
	 */
	private List<XmlSignTransform> transformList = new ArrayList<XmlSignTransform>();//add sorted as desired sort method
	private int digestMethod;

	public byte[] getDataUri() {
		return this.dataUri;
	}

	public void setDataUri(byte[] dataUri) {
		this.dataUri = dataUri;
	}

	public List<XmlSignTransform> getTransformList() {
		return this.transformList;
	}

	public void setTransformList(List<XmlSignTransform> transformList) {
		this.transformList = transformList;
	}

	public int getDigestMethod() {
		return this.digestMethod;
	}

	public void setDigestMethod(int digestMethod) {
		this.digestMethod = digestMethod;
	}

}
