/*
 * Stand-in for the maker's library, which no registry serves: it is BouncyCastle 1.46 relocated to
 * fisher.man, and this class replaces BouncyCastle's DERTaggedObject in the shaded jar to add
 * getObj(), which the library calls and BouncyCastle 1.46 lacks.
 */
package org.bouncycastle.asn1;

import java.io.IOException;

public class DERTaggedObject extends ASN1TaggedObject {

	public DERTaggedObject(int tagNo, DEREncodable obj) {
		super(tagNo, obj);
	}

	public DERTaggedObject(boolean explicit, int tagNo, DEREncodable obj) {
		super(explicit, tagNo, obj);
	}

	/** An empty tagged object: the tag with no content. */
	public DERTaggedObject(int tagNo) {
		super(false, tagNo, new DERSequence());
		empty = true;
	}

	/** The tagged content, as getObject() gives it. */
	public DERObject getObj() {
		return getObject();
	}

	void encode(DEROutputStream out) throws IOException {
		if (empty) {
			out.writeEncoded(CONSTRUCTED | TAGGED, tagNo, new byte[0]);
			return;
		}
		byte[] inner = obj.getDERObject().getEncoded(ASN1Encodable.DER);
		if (explicit) {
			out.writeEncoded(CONSTRUCTED | TAGGED, tagNo, inner);
		} else {
			// Implicit: the content's own tag byte gives way to this tag, its length and content stay.
			out.writeTag((inner[0] & CONSTRUCTED) | TAGGED, tagNo);
			out.write(inner, 1, inner.length - 1);
		}
	}
}
