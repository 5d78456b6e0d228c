/*
 * Describes a request to build a digital envelope: a method code, a recipient type, a certificate
 * or serial number identifying the recipient, the input length, the input bytes and a verify
 * level. It is written as a DER SEQUENCE in which the recipient identifier is an implicitly tagged
 * element placed between type and indatalen: [0] for the certificate, [1] for the serial number.
 * The field constructor keeps only the identifier that matches the type. The sequence constructor
 * finds tagged elements by counting, so the five untagged fields must stay in the order
 * toASN1Object writes them.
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

public class MakeDigitalEnvelopReq extends ASN1Encodable{

	/**
	 * Recipient type codes accepted by the field constructor; any other value is rejected.
	 */
	public static final int USE_CERT = 0x0001;
	public static final int USE_CERT_SN = 0x0002;
	private DERInteger method;
	private DERInteger type;
	private X509Certificate cert;
	private ASN1OctetString sn;
	private DERInteger indatalen;
	private ASN1OctetString indata;
	private DERInteger verifylevel;
	/**
	 * The checks run after method is set. A missing certificate or serial number for the chosen
	 * type fails first, then an unknown type. Example: type USE_CERT_SN with sn present stores
	 * only sn, even if ct is non-null, so the encoding carries [1] alone.
	 */
	public MakeDigitalEnvelopReq(int method,  int type, X509Certificate ct, byte[] sn,byte[] indata,int level){
		this.method = new DERInteger(method);
		if((type == USE_CERT && ct == null)||(type == USE_CERT_SN && sn==null)){
			throw new IllegalArgumentException("has no cert or sn");
		}  
		if(type==USE_CERT||type==USE_CERT_SN){
			this.type = new DERInteger(type);
		}else{
			throw new IllegalArgumentException("type illegal "+type);
		}
		if(type==USE_CERT){
			this.cert = ct;
		}
		if(type==USE_CERT_SN){
			this.sn = new DEROctetString(sn);
		}
		if(indata == null){
			throw new IllegalArgumentException("para is null");
		}
		// The length is derived from the array, e.g. 32 input bytes give indatalen 32. The
		// sequence constructor takes the stored value without comparing it to the data.
		this.indatalen = new DERInteger(indata.length);
		this.indata = new DEROctetString(indata);
		this.verifylevel = new DERInteger(level);
		
	}
	public MakeDigitalEnvelopReq(ASN1Sequence seq){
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
    	
    	// certtype
    	Object type =e.nextElement();
     	if (type == null){
    		throw new IllegalArgumentException("type is null");
    	}else if (type instanceof DERInteger) {
    		this.type = (DERInteger)type;
    	} else {
    		throw new IllegalArgumentException(type.getClass().getName() + "is illegal object, it should be DERInteger");
    	}
    	
    	// optional tagged elements: [0] certificate, [1] serial number
    	int num = seq.size() - 5;
    	for(int i = 0;i<num;i++){
    		Object obj = e.nextElement();
        	if(obj!= null  && obj instanceof DERTaggedObject){
        		switch (((DERTaggedObject)obj).getTagNo()){
        		case 0:
            		X509CertificateStructure certStructure = X509CertificateStructure.getInstance(
            		    ((DERTaggedObject)obj).getObj());
            		try {
    					this.cert = new X509CertificateObject(certStructure);
    				} catch (CertificateParsingException e1) {
    					throw new IllegalArgumentException(
        						obj.getClass().getName() + "is illegal object, CertificateParsingException");
    				}
            		break;
        		case 1:
            		// Cast without a type check, so a non-octet-string body fails with
            		// ClassCastException.
            		this.sn =(ASN1OctetString)((DERTaggedObject)obj).getObj();
            		break;
        		default:
        			break;
        		}
        	}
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
	public int getType(){
		return type.getValue().intValue();
	}
	public X509Certificate getCert(){
		return cert;
	}
	public byte[] getSN(){
		if(sn == null)
		{
			return null;
		}
		return sn.getOctets();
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
		v.add(type);
		// The certificate's DER bytes are reparsed as a SEQUENCE and tagged [0] with implicit
		// tagging, which the decoder reverses through X509CertificateStructure.
		if(cert!=null){
			try {
				v.add(new DERTaggedObject(false, 0, ASN1Sequence.getInstance(cert.getEncoded())));
			} catch (CertificateEncodingException e) {
				// the certificate is left out if it cannot be encoded
			}
			
		}
		if(sn!=null)
		{
			v.add(new DERTaggedObject(false, 1, sn));
		}
		v.add(indatalen);
		v.add(indata);
		v.add(verifylevel);
		return new DERSequence(v);
	} 
}
