/*
 * Holds an algorithm code, an optional public key and key id, and input data, and converts them to
 * and from a DER SEQUENCE. The building constructor adds the key and id only for two algorithm
 * codes. toASN1Object writes them as implicitly tagged elements [0], [1] and [2] between the
 * method and the input length, and the parsing constructor reads them back from that slot.
 */
package com.lanvirel.asn1;

import com.lanvirel.Util.Constants;

import fisher.man.asn1.ASN1Encodable;
import fisher.man.asn1.ASN1EncodableVector;
import fisher.man.asn1.ASN1OctetString;
import fisher.man.asn1.ASN1Sequence;
import fisher.man.asn1.DERInteger;
import fisher.man.asn1.DERObject;
import fisher.man.asn1.DEROctetString;
import fisher.man.asn1.DERSequence;
import fisher.man.asn1.DERTaggedObject;

import java.util.Enumeration;

public class VerifySignedDataInitReq extends ASN1Encodable {

	// 算法标识
	private DERInteger method;
	// 公共密钥
	private ASN1OctetString publickey;
	// id的长度
	private DERInteger idlen;	//  可选
	// 密钥id
	private ASN1OctetString id;	//  可选
	// indata长度
	private DERInteger inlen;
	// 输入数据
	private ASN1OctetString indata;
	
	/**
	 * For SGD_SM3_RSA and SGD_SM3_SM2, id must be non-null because its length is read; for any
	 * other method, pubkey and id are ignored. data must be non-null in every case.
	 */
	public VerifySignedDataInitReq(int method, byte[] pubkey, byte[] id,byte[] data) {
		this.method = new DERInteger(method);
		// 仅这两种算法标识需要携带公钥和id
		if(method==Constants.SGD_SM3_RSA||method==Constants.SGD_SM3_SM2){
			this.publickey = new DEROctetString(pubkey);
			// idlen is the length of id; for example, a 16-byte id gives 16.
			this.idlen = new DERInteger(id.length);
			this.id = new DEROctetString(id);
		}
		this.inlen = new DERInteger(data.length);
		this.indata = new DEROctetString(data);
	}

	public VerifySignedDataInitReq(ASN1Sequence seq) throws IllegalArgumentException {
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

		// Three elements are fixed (method, inlen, indata) and the rest are the optional tagged
		// ones; for example, a 6-element sequence gives num 3, for tags 0, 1 and 2.
		int num = seq.size()-3;
		for(int i=0;i<num;i++){
			Object obj = e.nextElement();
			if(obj==null || !(obj instanceof DERTaggedObject))
				continue;
			switch(((DERTaggedObject)obj).getTagNo()){
			case 0:
				publickey = (ASN1OctetString) ((DERTaggedObject)obj).getObj();
				break;
			case 1:
				// The integer was written with implicit tagging, so getInstance with false reads
				// it back from the tagged object.
				idlen =  DERInteger.getInstance((DERTaggedObject)obj,false);
				break;
			case 2:
				id = (ASN1OctetString) ((DERTaggedObject)obj).getObj();
				break;
			default:
				break;
			}
		}

		Object len = e.nextElement();
		if (len != null && len instanceof DERInteger) {
			inlen = (DERInteger) len;
		} else {
			if (len == null)
				throw new IllegalArgumentException("indatalen is null");

			throw new IllegalArgumentException(len.getClass().getName()
					+ "is illegal object, it should be DERInteger");
		}

		Object data = e.nextElement();
		if (data != null) {
			this.indata = (ASN1OctetString) data;
		} else {
			throw new IllegalArgumentException("indata is null");
		}
	}

	public int getMethod() {
		return method.getValue().intValue();
	}
	
	public byte[] getPublickey(){
		return publickey==null?null:publickey.getOctets();
	}
	
	/**
	 * Returns 0 when no id length was set or parsed.
	 */
	public int getIdlen(){
		return idlen==null?0:idlen.getValue().intValue();
	}
	
	public byte[] getId(){
		return id==null?null:id.getOctets();
	}
	
	public int getInlen(){
		return inlen.getValue().intValue();
	}
	
	public byte[] getIndata() {
		return indata.getOctets();
	}

	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(method);
		// The building constructor sets publickey, idlen and id together, so the three tags are
		// written together or not at all.
		if(publickey!=null){
			v.add(new DERTaggedObject(false, 0, publickey));
			v.add(new DERTaggedObject(false, 1, idlen));
			v.add(new DERTaggedObject(false, 2, id));
		}
		v.add(inlen);
		v.add(indata);
		return new DERSequence(v);
	}
	
}
