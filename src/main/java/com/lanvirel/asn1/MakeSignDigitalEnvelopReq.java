/*
 * Describes a request to build a signed digital envelope: a method code, up to two certificates, a
 * key id and key value, the input length and bytes, and a verify level. toASN1Object writes these
 * as a DER SEQUENCE, with each present certificate as an implicitly tagged [0] element after
 * method, encryption certificate first. The sequence constructor reads them back by position,
 * treating tagged elements right after method as certificates, so the order of encode and decode
 * steps must match.
 */
package com.lanvirel.asn1;

import fisher.man.asn1.ASN1Encodable;
import fisher.man.asn1.ASN1EncodableVector;
import fisher.man.asn1.ASN1OctetString;
import fisher.man.asn1.ASN1Sequence;
import fisher.man.asn1.DERInteger;
import fisher.man.asn1.DERObject;
import fisher.man.asn1.DEROctetString;
import fisher.man.asn1.DERSequence;
import fisher.man.asn1.DERTaggedObject;
import fisher.man.asn1.x509.X509CertificateStructure;
import fisher.man.jce.provider.X509CertificateObject;

import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

public class MakeSignDigitalEnvelopReq extends ASN1Encodable{

	private DERInteger method;	
	private X509Certificate encCert;	
	private X509Certificate signCert;
	private DERInteger keyid;
	private ASN1OctetString keyvalue;
	private DERInteger indatalen;
	private ASN1OctetString indata;
	private DERInteger verifylevel;
	/**
	 * Either certificate may be null and is then left out of the encoding. Only indata is checked
	 * for null here, and the certificates are stored before that check runs.
	 */
	public MakeSignDigitalEnvelopReq(int method,X509Certificate encCt, X509Certificate signCt, int keyid,byte[] keyvalue,byte[] indata,int level){
		this.method = new DERInteger(method);
		this.encCert = encCt; 
		this.signCert = signCt; 
		if(indata == null){
			throw new IllegalArgumentException("para is null");
		}
		
		this.keyid = new DERInteger(keyid);
		this.keyvalue = new DEROctetString(keyvalue);
		// indatalen is derived from the array length, e.g. 100 bytes give 100. Decoding keeps
		// whatever length the sequence carried.
		this.indatalen = new DERInteger(indata.length);
		this.indata = new DEROctetString(indata);
		this.verifylevel = new DERInteger(level);
		
	}
	public MakeSignDigitalEnvelopReq(ASN1Sequence seq){
    	Enumeration e = seq.getObjects();
    	// method
    	Object alg = e.nextElement();
    	if (alg == null){
    		throw new IllegalArgumentException("alg is null");
    	}else if (alg instanceof DERInteger) {
    		this.method = (DERInteger)alg;
    	} else {
    		throw new IllegalArgumentException(alg.getClass().getName() + "is illegal object, it should be DERInteger");
    	}
    	
    	// Each certificate the encoder wrote is a tagged element; the first untagged element after
    	// method is keyid.
    	Object obj = e.nextElement();
    	// Example: for SEQUENCE {method, [0]enc, [0]sign, keyid, ...} this branch takes enc and
    	// advances. With no certificates, obj already holds keyid and both branches are skipped.
    	if(obj!= null  && obj instanceof DERTaggedObject){
    		X509CertificateStructure certStructure = X509CertificateStructure.getInstance(
    		    ((DERTaggedObject)obj).getObj());
    		try {
				this.encCert = new X509CertificateObject(certStructure);
			} catch (CertificateParsingException e1) {
				throw new IllegalArgumentException(
						obj.getClass().getName() + "is illegal object, CertificateParsingException");
			}
    		obj = e.nextElement();
    	}
    	// Told apart from the encryption certificate by position only, since the encoder gives
    	// both tag 0: a request with the signing certificate alone reads it as the encryption one.
    	Object signObj = obj;
    	// Reached with a tagged element only when the branch above consumed one. A third tagged
    	// element falls to the key id check and is rejected with IllegalArgumentException.
    	if(signObj!= null  && signObj instanceof DERTaggedObject){
    		X509CertificateStructure certStructure = X509CertificateStructure.getInstance(
    		    ((DERTaggedObject)signObj).getObj());
    		try {
				this.signCert = new X509CertificateObject(certStructure);
			} catch (CertificateParsingException e1) {
				throw new IllegalArgumentException(
						signObj.getClass().getName() + "is illegal object, CertificateParsingException");
			}
    		signObj = e.nextElement();
    	}
    	
    	
    	// After the optional certificates, signObj holds the first untagged element, which must be
    	// the key id integer.
    	Object id = signObj;
    	// id
     	if (id == null){
    		throw new IllegalArgumentException("id is null");
    	}else if (id instanceof DERInteger) {
    		this.keyid = (DERInteger)id;
    	} else {
    		throw new IllegalArgumentException(id.getClass().getName() + "is illegal object, it should be DERInteger");
    	}
    	
    	// keyvalue
    	Object value = e.nextElement();
    	if (value != null) {
    		// Cast without a type check, so a non-octet-string fails with ClassCastException, as
    		// does the indata cast below.
    		this.keyvalue=(ASN1OctetString)value;
    	} else {
    		throw new IllegalArgumentException(
    		    		"keyvalue is null");
    	}
    	
    	// indatalen
    	Object len = e.nextElement();
    	if (len == null){
    		throw new IllegalArgumentException("len is null");
    	}else if (len instanceof DERInteger) {
    		this.indatalen = (DERInteger)len;
    	} else {
    		throw new IllegalArgumentException(
    				len.getClass().getName() + "is illegal object, it should be DERInteger");
    	}
    	
    	// data
    	Object data = e.nextElement();
    	if (data != null) {
    		this.indata=(ASN1OctetString)data;
    	} else {
    		throw new IllegalArgumentException(
    		    		"indata is null");
    	}
    	// level
    	Object level = e.nextElement();
    	if (level == null){
    		throw new IllegalArgumentException("level is null");
    	}else if (level instanceof DERInteger) {
    		this.verifylevel = (DERInteger)level;
    	} else {
    		throw new IllegalArgumentException(
    				level.getClass().getName() + "is illegal object, it should be DERInteger");
    	}
    	

	}
	public int getMethod(){
		return method.getValue().intValue();
	}
	
	
	public X509Certificate getEncCert(){
		return encCert;
	}
	
	public X509Certificate getSignCert(){
		return signCert;
	}
	public int getKeyID(){
		return keyid.getValue().intValue();
	}
	public byte[] getKeyValue(){
		return keyvalue.getOctets();
	}
	public int getInDataLen(){
		return indatalen.getValue().intValue();
	}
	public byte[] getInData(){
		return indata.getOctets();
	}
	public int getVerifyLevel(){
		return verifylevel.getValue().intValue();
	}
	@Override
	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(method);
		// Each certificate's DER bytes are reparsed as a SEQUENCE and tagged implicitly. If
		// getEncoded fails, the element is dropped, and a remaining signing certificate then
		// decodes into the encryption slot.
		if(encCert!=null){
			try {
				v.add(new DERTaggedObject(false, 0, ASN1Sequence.getInstance(encCert.getEncoded())));
			} catch (CertificateEncodingException e) {
				// the certificate is left out if it cannot be encoded
			}
			
		}
		if(signCert!=null){
			try {
				v.add(new DERTaggedObject(false, 0, ASN1Sequence.getInstance(signCert.getEncoded())));
			} catch (CertificateEncodingException e) {
				// the certificate is left out if it cannot be encoded
			}
			
		}
		// These five trailing elements are always written, in the order the decoder reads them
		// after the certificates.
		v.add(keyid);
		v.add(keyvalue);
		v.add(indatalen);
		v.add(indata);
		v.add(verifylevel);
		return new DERSequence(v);
	} 
}
