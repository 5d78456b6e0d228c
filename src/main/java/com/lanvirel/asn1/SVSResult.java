/*
 * Wraps a single integer result code that encodes as a one-element SEQUENCE. isErrorResult can
 * replace the stored code with one read from a decoded sequence.
 */
package com.lanvirel.asn1;

import fisher.man.asn1.ASN1Encodable;
import fisher.man.asn1.ASN1EncodableVector;
import fisher.man.asn1.ASN1Sequence;
import fisher.man.asn1.DERInteger;
import fisher.man.asn1.DERObject;
import fisher.man.asn1.DERSequence;

import java.util.Enumeration;

public class SVSResult extends ASN1Encodable {

	private DERInteger result;

	public SVSResult(int res) {
		result = new DERInteger(res);
	}

	/**
	 * Stores the first element of seq as the new result, so getResult reflects it afterwards.
	 * Returns true for any nonzero code: 0 gives false and 3 gives true. A null or non-integer
	 * first element throws instead.
	 */
	public boolean isErrorResult(ASN1Sequence seq)
			throws IllegalArgumentException {
		Enumeration e = seq.getObjects();
		Object obj = e.nextElement();
		if (obj != null && obj instanceof DERInteger) {
			result = (DERInteger) obj;
			if (result.getValue().intValue() != 0)
				return true;

			return false;
		}
		if (null == obj)
			throw new IllegalArgumentException("obj is null");
		else {
			throw new IllegalArgumentException(
					"illegal object in getInstance: "
							+ obj.getClass().getName());
		}
	}

	public int getResult() {
		return result.getValue().intValue();
	}

	@Override
	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(result);
		return new DERSequence(v);
	}
}
