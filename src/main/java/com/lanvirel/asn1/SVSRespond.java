/*
 * Models the response counterpart of SVSRequest: version, response type, response info and a
 * generalized time string. There are three ways to build one. The two-argument constructor checks
 * the type and stamps the current time through DateBuilder. The four-argument constructor requires
 * version 0, and the sequence constructor parses an encoded response. Encoding wraps the info in
 * an implicit tag whose number is the response type, and parsing accepts the info either tagged or
 * untagged.
 */
package com.lanvirel.asn1;

import com.lanvirel.Util.DateBuilder;

import fisher.man.asn1.ASN1EncodableVector;
import fisher.man.asn1.ASN1Sequence;
import fisher.man.asn1.DERGeneralizedTime;
import fisher.man.asn1.DERInteger;
import fisher.man.asn1.DERObject;
import fisher.man.asn1.DERSequence;
import fisher.man.asn1.DERTaggedObject;

import java.util.Date;
import java.util.Enumeration;

public class SVSRespond extends DERSequence {

	private int version = 0;
	private int RespType;
	private ASN1Sequence RespInfo;
	private String GeneralizedTime;

	/**
	 * Negative types are rejected and any type from 0 to 18 passes. Above 18, only the four
	 * digital envelope identifiers from ReqTypeID are accepted. The version keeps its default of 0
	 * and the time is taken at construction.
	 */
	public SVSRespond(int type, ASN1Sequence respinfo)
			throws IllegalArgumentException {
		boolean result = true;
		if (type < 0)
			result = false;
		if (type > 18) {
			switch (type) {
			case ReqTypeID.MakeDigitalEnvelopReq:
			case ReqTypeID.OpenDigitalEnvelopReq:
			case ReqTypeID.MakeSignDigitalEnvelopReq:
			case ReqTypeID.OpenSignDigitalEnvelopReq:
				break;
			default:
				result = false;
			}
		}
		if (!result) {
			throw new IllegalArgumentException("Unsupported type:" + type);
		}
		if (respinfo == null) {
			throw new IllegalArgumentException("RespInfo is null");
		}

		RespType = type;
		RespInfo = respinfo;
		GeneralizedTime = DateBuilder.getGeneralizedTime(new Date());
	}

	/**
	 * Unlike the two-argument constructor, this one performs no check on the type value.
	 */
	public SVSRespond(int ver, int type, ASN1Sequence respinfo, String time)
			throws IllegalArgumentException {
		if (ver != 0) {
			throw new IllegalArgumentException("version is error:" + ver);
		}
		if (respinfo == null || time == null) {
			throw new IllegalArgumentException("para is null");
		}

		version = ver;
		RespType = type;
		RespInfo = respinfo;
		GeneralizedTime = time;
	}

	/**
	 * Reads version, type, info and time in order, like SVSRequest. An untagged sequence is tried
	 * before the implicitly tagged form.
	 */
	public SVSRespond(ASN1Sequence seq) throws IllegalArgumentException {
		Enumeration e = seq.getObjects();
		Object obj = e.nextElement();
		if (obj == null || !(obj instanceof DERInteger)) {
			if (obj == null)
				throw new IllegalArgumentException("version is null");
			else {
				throw new IllegalArgumentException(obj.getClass().getName()
						+ "is illegal object, it should be DERInteger");
			}
		}
		version = ((DERInteger) obj).getValue().intValue();

		obj = e.nextElement();
		if (obj == null || !(obj instanceof DERInteger)) {
			if (obj == null)
				throw new IllegalArgumentException("type is null");
			else {
				throw new IllegalArgumentException(obj.getClass().getName()
						+ "is illegal object, it should be DERInteger");
			}
		}
		RespType = ((DERInteger) obj).getValue().intValue();

		obj = e.nextElement();
		if (obj != null && obj instanceof ASN1Sequence) {
			RespInfo = (ASN1Sequence) obj;
		} else if (obj != null && obj instanceof DERTaggedObject) {
			RespInfo = ASN1Sequence.getInstance((DERTaggedObject) obj, false);
		} else {
			if (obj == null)
				throw new IllegalArgumentException("info is null");
			else {
				throw new IllegalArgumentException(obj.getClass().getName()
						+ "is illegal object, it should be ASN1Sequence");
			}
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

	/**
	 * Returns the response type despite the request-style name; getReqInfo below likewise returns
	 * the response info.
	 */
	public int getReqType() {
		return RespType;
	}

	public ASN1Sequence getReqInfo() {
		return RespInfo;
	}

	public String getTime() {
		return GeneralizedTime;
	}

	@Override
	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(new DERInteger(version));
		v.add(new DERInteger(RespType));
		// The tag number is RespType itself; for example, type 5 encodes the info as [5] IMPLICIT.
		// The parsing constructor's tagged branch reads it back without checking the tag number.
		v.add(new DERTaggedObject(false, RespType, RespInfo));
		v.add(new DERGeneralizedTime(GeneralizedTime));
		return new DERSequence(v);
	}
}
