/*
 * Models a four-field DER SEQUENCE of version, request type, request info and a generalized time
 * string. It is built either from values or by parsing a decoded sequence, then read through
 * getters and re-encoded by toASN1Object. The value constructor accepts only version 0 and
 * non-null info and time. The parsing constructor reads the four elements in order and throws
 * IllegalArgumentException naming the first missing or mistyped one. Encoding writes the info as a
 * plain sequence, while parsing also accepts it inside an implicitly tagged object.
 */
package com.lanvirel.asn1;

import fisher.man.asn1.ASN1EncodableVector;
import fisher.man.asn1.ASN1Sequence;
import fisher.man.asn1.DERGeneralizedTime;
import fisher.man.asn1.DERInteger;
import fisher.man.asn1.DERObject;
import fisher.man.asn1.DERSequence;
import fisher.man.asn1.DERTaggedObject;

import java.util.Enumeration;

public class SVSRequest extends DERSequence {
	private int version = 0;
	private int ReqType = 0;
	private ASN1Sequence ReqInfo = null;
	private String GeneralizedTime = null;
	/**
	 * The type is stored without any range check; only the version and the two object parameters
	 * are validated.
	 */
	public SVSRequest(int ver, int type, ASN1Sequence reqinfo, String time)
			throws IllegalArgumentException {
		if (ver != 0) {
			throw new IllegalArgumentException("version is error:" + ver);
		}
		if (reqinfo == null || time == null) {
			throw new IllegalArgumentException("para is null");
		}

		version = ver;
		ReqType = type;
		ReqInfo = reqinfo;
		GeneralizedTime = time;
	}
	
	/**
	 * Elements are read in order from one enumeration, so the sequence needs at least four and any
	 * extra trailing elements are ignored. Unlike the value constructor, a parsed version other
	 * than 0 is accepted as is.
	 */
	public SVSRequest(ASN1Sequence seq) throws IllegalArgumentException {
		Enumeration e = seq.getObjects();
		Object obj = e.nextElement();
		if (obj == null || !(obj instanceof DERInteger)) {
			if (obj == null)
				throw new IllegalArgumentException("version is null");
			{
				throw new IllegalArgumentException(obj.getClass().getName()
					+ "is illegal object, it should be DERInteger");
			}
		}
		version = ((DERInteger) obj).getValue().intValue();
		
		obj = e.nextElement();
		if (obj == null || !(obj instanceof DERInteger)) {
			if (obj == null)
				throw new IllegalArgumentException("type is null");
			{
				throw new IllegalArgumentException(obj.getClass().getName()
					+ "is illegal object, it should be DERInteger");
			}
		}
		ReqType = ((DERInteger) obj).getValue().intValue();
		
		obj = e.nextElement();
		// The false flag reads the tagged content as an implicitly tagged sequence.
		if (obj != null && obj instanceof DERTaggedObject) {
			ReqInfo = ASN1Sequence.getInstance((DERTaggedObject) obj, false);
		}
		else if(obj != null && obj instanceof ASN1Sequence){
			ReqInfo = (ASN1Sequence) obj;
		}
		else{
			if(obj == null)
				throw new IllegalArgumentException("reqinfo is null");
			throw new IllegalArgumentException(obj.getClass().getName()
					+ "is illegal object, it should be ASN1Sequence");
		}
		obj = e.nextElement();
		if (obj == null || !(obj instanceof DERGeneralizedTime)) {
			if (obj == null)
				throw new IllegalArgumentException("time is null");
			{
				throw new IllegalArgumentException(obj.getClass().getName()
					+ "is illegal object, it should be DERGeneralizedTime");
			}
		}
		GeneralizedTime = ((DERGeneralizedTime) obj).getTime();
	}

	public int getVersion() {
		return version;
	}

	public int getReqType() {
		return ReqType;
	}

	public ASN1Sequence getReqInfo() {
		return ReqInfo;
	}

	public String getTime() {
		return GeneralizedTime;
	}

	@Override
	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(new DERInteger(version));
		v.add(new DERInteger(ReqType));
		// The info is written with no tag, so a request parsed from the tagged form re-encodes
		// untagged.
		v.add(ReqInfo.toASN1Object());
		v.add(new DERGeneralizedTime(GeneralizedTime));
		return new DERSequence(v);
	}
}
