/*
 * Marker content for a transform that carries no extra data.
 */
package com.lanvirel.asn1;

public class XmlSignTransformEnveloped extends XmlSignTransformContent{
}
