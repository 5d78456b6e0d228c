/*
 * Holds a request that carries data, signature bytes, a verify level and the signer's certificate
 * or serial number, and converts it to and from a DER SEQUENCE. The sequence is mode, then an
 * implicitly tagged certificate [0] or serial number [1], then data length, data, signature bytes
 * and verify level. toASN1Object writes this order and the parsing constructor reads it.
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

public class VerifySignedDataReq extends ASN1Encodable {

	/**
	 * Mode values: 1 for certificate and 2 for serial number; the building constructor accepts no
	 * other.
	 */
	public static final int USE_CERT = 1;
	public static final int USE_CERT_SN = 2;
	
	// 使用模式  包括证书模式或证书序列号模式
	private DERInteger type;
	// 证书模式时，证书
	private X509Certificate cert;
	// 证书序列号模式时，证书序列号
	private ASN1OctetString sn;
	// 待验证的数据长度
	private DERInteger indatalen;
	// 待验证的数据
	private ASN1OctetString data;
	// 签名数据
	private ASN1OctetString signdata;
	// 验证等级
	private DERInteger verifylevel;

	public VerifySignedDataReq(int type, 
			X509Certificate cert, byte[] sn, byte[] indata, byte[] signdata, int level) throws IllegalArgumentException {
		// Only the input that the chosen mode needs is checked; the other may be null and is not
		// stored.
		if((type==USE_CERT&&cert==null)||(type==USE_CERT_SN&&sn==null)){
			throw new IllegalArgumentException("has no cert or sn");
		}
		if(type!=USE_CERT&&type!=USE_CERT_SN){
			throw new IllegalArgumentException("type illegal "+type);
		}
		if(indata==null||signdata==null){
			throw new IllegalArgumentException("para is null");
		}
		this.type = new DERInteger(type);
		if(type == USE_CERT)
			this.cert = cert;
		if(type == USE_CERT_SN)
			this.sn = new DEROctetString(sn);
		// indatalen is derived from indata; for example, 100 bytes of data store 100.
		this.indatalen = new DERInteger(indata.length);
		this.data = new DEROctetString(indata);
		this.signdata = new DEROctetString(signdata);
		this.verifylevel = new DERInteger(level);
	}
	
	/**
	 * The decoded type is not compared with the tagged element found, and indatalen is not checked
	 * against the data.
	 */
	public VerifySignedDataReq(ASN1Sequence seq) throws IllegalArgumentException {
		Enumeration e = seq.getObjects();

		Object type = e.nextElement();
		if (type != null && type instanceof DERInteger) {
			this.type = (DERInteger) type;
		} else {
			if (type == null)
				throw new IllegalArgumentException("type is null");

			throw new IllegalArgumentException(type.getClass().getName()
					+ "is illegal object, it should be DERInteger");
		}
		
		// Five elements are fixed (type, indatalen, data, signdata, verifylevel), so the others
		// between type and indatalen are optional tagged ones; for example, 6 elements give num 1.
		int num = seq.size()-5;
		for(int i=0;i<num;i++){
			Object obj = e.nextElement();
			// A non-tagged element in this range is skipped, yet it still counts toward num.
			if(obj==null || !(obj instanceof DERTaggedObject))
				continue;
			switch(((DERTaggedObject)obj).getTagNo()){
			case 0:
				// Rebuild the certificate from its structure; parse errors surface as
				// IllegalArgumentException.
				X509CertificateStructure v3CertStructure = X509CertificateStructure.getInstance(((DERTaggedObject)obj).getObj());
				try {
					cert = new X509CertificateObject(v3CertStructure);
				} catch (CertificateParsingException e2) {
					throw new IllegalArgumentException(obj.getClass().getName()
							+ "is illegal object, CertificateParsingException");
				}
				break;
			case 1:
				sn = (ASN1OctetString) ((DERTaggedObject)obj).getObj();
				break;
			default:
				break;
			}
		}

		Object len = e.nextElement();
		if (len != null && len instanceof DERInteger) {
			indatalen = (DERInteger) len;
		} else {
			if (len == null)
				throw new IllegalArgumentException("len is null");

			throw new IllegalArgumentException(len.getClass().getName()
					+ "is illegal object, it should be DERInteger");
		}

		// data and signdata are cast without a type test, so another element type raises
		// ClassCastException.
		Object data = e.nextElement();
		if (data != null) {
			this.data = (ASN1OctetString) data;
		} else {
			throw new IllegalArgumentException("data is null");
		}

		Object sign = e.nextElement();
		if (sign != null) {
			this.signdata = (ASN1OctetString) sign;
		} else {
			throw new IllegalArgumentException("signdata is null");
		}

		Object level = e.nextElement();
		if (level != null && level instanceof DERInteger) {
			this.verifylevel = (DERInteger) level;
		} else {
			if (level == null)
				throw new IllegalArgumentException("level is null");

			throw new IllegalArgumentException(level.getClass().getName()
					+ "is illegal object, it should be DERInteger");
		}
	}
	
	public int getType(){
		return type.getValue().intValue();
	}
	
	public X509Certificate getCert(){
		return cert;
	}
	
	/**
	 * Null when the object was neither built in serial-number mode nor parsed with tag 1.
	 */
	public byte[] getSN(){
		return sn==null?null:sn.getOctets();
	}
	
	public int getIndatalen(){
		return indatalen.getValue().intValue();
	}
	
	public byte[] getIndata(){
		return data.getOctets();
	}
	
	public byte[] getSigndata(){
		return signdata.getOctets();
	}
	
	public int getVerifyLevel() {
		return verifylevel.getValue().intValue();
	}
	/**
	 * Order matches the parsing constructor; false marks implicit tagging, so tag 0 and tag 1
	 * replace the tags of the inner elements.
	 */
	public DERObject toASN1Object() throws IllegalArgumentException{
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(type);
		if(cert!=null){
			try {
				v.add(new DERTaggedObject(false, 0,ASN1Sequence.getInstance(cert.getEncoded())));
			} catch (CertificateEncodingException e1) {
			}
		}
		if(sn!=null){
			v.add(new DERTaggedObject(false, 1,sn));
		}
		v.add(indatalen);
		v.add(data);
		v.add(signdata);
		v.add(verifylevel);
		return new DERSequence(v);
	}
}
