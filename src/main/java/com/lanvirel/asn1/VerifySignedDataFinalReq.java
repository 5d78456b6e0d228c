/*
 * Holds the fields of one request and converts them to and from a DER SEQUENCE. Built from Java
 * values, the object checks the mode and required inputs and wraps each value in a DER type. Built
 * from a parsed sequence, it reads the elements in a fixed order. The order is method, mode, an
 * optional implicitly tagged certificate [0] or serial-number octet string [1], context length,
 * context, signature bytes and verify level. toASN1Object writes that same order, so both sides
 * must agree on it.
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

public class VerifySignedDataFinalReq extends ASN1Encodable {

	/**
	 * Mode values for type: 1 selects the certificate and 2 the serial number; the building
	 * constructor accepts no other value.
	 */
	public static final int USE_CERT = 1;
	public static final int USE_CERT_SN = 2;
	
	// 算法标识
	private DERInteger method;
	// 使用模式  包括证书模式或证书序列号模式
	private DERInteger type;
	// 证书模式时，证书
	private X509Certificate cert;
	// 证书序列号模式时，证书序列号
	private ASN1OctetString sn;
	// 上下文长度
	private DERInteger ctxlen;
	// 上下文
	private ASN1OctetString ctx;
	// 签名数据
	private ASN1OctetString signdata;
	// 验证等级
	private DERInteger verifyLevel;

	public VerifySignedDataFinalReq(int method,int type, 
			X509Certificate ct, byte[] sn, byte[] ctx, byte[] signdata, int level) throws IllegalArgumentException {
		// With type 1 only ct is checked, and with type 2 only sn; the other one is ignored and
		// may be null. A type such as 3 passes this test and is rejected by the next one.
		if((type==USE_CERT&&ct==null)||(type==USE_CERT_SN&&sn==null)){
			throw new IllegalArgumentException("has no cert or sn");
		}
		if(type!=USE_CERT&&type!=USE_CERT_SN){
			throw new IllegalArgumentException("type illegal "+type);
		}
		if(ctx==null||signdata==null){
			throw new IllegalArgumentException("para is null");
		}
		this.method = new DERInteger(method);
		this.type = new DERInteger(type);
		if(type == USE_CERT)
			this.cert = ct;
		if(type == USE_CERT_SN)
			this.sn = new DEROctetString(sn);
		// The length is taken from ctx, so here ctxlen matches the context; for example, a 32-byte
		// ctx stores 32.
		this.ctxlen = new DERInteger(ctx.length);
		this.ctx = new DEROctetString(ctx);
		this.signdata = new DEROctetString(signdata);
		this.verifyLevel = new DERInteger(level);
	}
	
	/**
	 * Parsing does not compare the decoded type with which tagged element is present, and does not
	 * check ctxlen against the context bytes.
	 */
	public VerifySignedDataFinalReq(ASN1Sequence seq) throws IllegalArgumentException {
		Enumeration e = seq.getObjects();

		Object alg = e.nextElement();
		if (alg != null && alg instanceof DERInteger) {
			method = (DERInteger) alg;
		} else {
			if (alg == null)
				throw new IllegalArgumentException("alg is null");

			throw new IllegalArgumentException(alg.getClass().getName()
					+ "is illegal object, it should be DERInteger");
		}
		
		Object type = e.nextElement();
		if (type != null && type instanceof DERInteger) {
			this.type = (DERInteger) type;
		} else {
			if (type == null)
				throw new IllegalArgumentException("type is null");

			throw new IllegalArgumentException(type.getClass().getName()
					+ "is illegal object, it should be DERInteger");
		}
		
		// Six elements are fixed (method, type, ctxlen, ctx, signdata, level), so the rest between
		// type and ctxlen are the optional tagged ones; for example, a 7-element sequence gives
		// num 1.
		int num = seq.size()-6;
		for(int i=0;i<num;i++){
			Object obj = e.nextElement();
			// An element that is not tagged still uses up one slot of num and is dropped.
			if(obj==null || !(obj instanceof DERTaggedObject))
				continue;
			switch(((DERTaggedObject)obj).getTagNo()){
			case 0:
				// Tag 0 holds the certificate structure, which is rebuilt into an X509Certificate;
				// a parse error becomes IllegalArgumentException.
				X509CertificateStructure v3CertStructure = X509CertificateStructure.getInstance(((DERTaggedObject)obj).getObj());
				try {
					cert = new X509CertificateObject(v3CertStructure);
				} catch (CertificateParsingException e2) {
					throw new IllegalArgumentException(obj.getClass().getName()
							+ "is illegal object, CertificateParsingException");
				}
				break;
			case 1:
				sn = (ASN1OctetString)((DERTaggedObject)obj).getObj();
				break;
			default:
				break;
			}
		}

		Object len = e.nextElement();
		if (len != null && len instanceof DERInteger) {
			ctxlen = (DERInteger) len;
		} else {
			if (len == null)
				throw new IllegalArgumentException("ctxlen is null");

			throw new IllegalArgumentException(len.getClass().getName()
					+ "is illegal object, it should be DERInteger");
		}
		// ctx and signdata are cast without an instanceof test, so an element of another type
		// raises ClassCastException instead of IllegalArgumentException.
		Object ctx = e.nextElement();
		if (ctx != null) {
			this.ctx = (ASN1OctetString) ctx;
		} else {
			throw new IllegalArgumentException("ctx is null");
		}

		Object sign = e.nextElement();
		if (sign != null) {
			this.signdata = (ASN1OctetString) sign;
		} else {
			throw new IllegalArgumentException("signdata is null");
		}

		Object level = e.nextElement();
		if (level != null && level instanceof DERInteger) {
			this.verifyLevel = (DERInteger) level;
		} else {
			if (level == null)
				throw new IllegalArgumentException("level is null");

			throw new IllegalArgumentException(level.getClass().getName()
					+ "is illegal object, it should be DERInteger");
		}
	}

	public int getMethod() {
		return method.getValue().intValue();
	}

	public int getType(){
		return type.getValue().intValue();
	}
	
	public X509Certificate getCert(){
		return cert;
	}
	
	/**
	 * Returns null when no serial number was set or parsed, as in certificate mode.
	 */
	public byte[] getSn(){
		return sn==null?null:sn.getOctets();
	}
	
	public int getCtxlen(){
		return ctxlen.getValue().intValue();
	}
	
	public byte[] getCtx() {
		return ctx.getOctets();
	}

	public byte[] getSigndata() {
		return signdata.getOctets();
	}

	public int getVerifyLevel() {
		return verifyLevel.getValue().intValue();
	}
	
	/**
	 * Element order matches the parsing constructor. The tags are implicit (false), so tag 0
	 * replaces the certificate's own SEQUENCE tag and tag 1 replaces the octet string tag.
	 */
	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(method);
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
		v.add(ctxlen);
		v.add(ctx);
		v.add(signdata);
		v.add(verifyLevel);
		return new DERSequence(v);
	}
}
