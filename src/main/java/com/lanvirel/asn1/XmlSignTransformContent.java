package com.lanvirel.asn1;

/**
 * alg与transformContent的组合有以下四种： 
 * 1.http://www.w3.org/2000/09/xmldsig#base64 null 
 * 2.http://www.w3.org/2000/09/xmldsig#xslt byte[] 
 * 3.http://www.w3.org/2000/09/xmldsig#enveloped-signature null 
 * 4.http://www.w3.org/2002/06/xmldsig-filter2 List<XPathType>
 *
 */
public abstract class XmlSignTransformContent {
}
