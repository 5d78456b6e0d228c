/*
 * Encodes requests and replies and reads them back through their ASN1Sequence constructors. The
 * reply test works by reflection over a fixed list of class names. It builds each reply from a
 * failure code alone and expects that code back from getResult. The request test fills a few
 * request types, including nested XML references and transforms, and checks chosen fields and
 * their order after the round trip.
 */
package com.lanvirel.asn1;

import fisher.man.asn1.ASN1Encodable;
import fisher.man.asn1.ASN1Sequence;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * Requests and replies read back what they write.
 */
class CodingTest {

	/**
	 * Each reply class writes a failure as its result alone; its own sequence constructor must read
	 * that back.
	 */
	@Test
	void eachReplyReadsItsOwnResultOnlyFailure() throws Exception {
		// Simple class names in com.lanvirel.asn1; a misspelt or moved class makes the test fail
		// with ClassNotFoundException.
		String[] replies = { "DecryptSM4Resp", "EncryptSM4Resp", "ExportCertResp", "GenRandomDataResp", "HmacResp",
				"MakeDigitalEnvelopResp", "MakeSignDigitalEnvelopResp", "OpenDigitalEnvelopResp",
				"OpenSignDigitalEnvelopNewResp", "OpenSignDigitalEnvelopResp", "ParseCertResp",
				"SM9MakeDigitalEnvelopResp", "SM9MakeSignDigitalEnvelopResp", "SM9OpenDigitalEnvelopResp",
				"SM9OpenSignDigitalEnvelopResp", "SM9SignDataFinalResp", "SM9SignDataInitResp", "SM9SignDataResp",
				"SM9SignDataUpdateResp", "SM9VerifyDataInitResp", "SM9VerifyDataUpdateResp", "SignBarCodeResp",
				"SignDataFinalResp", "SignDataInitResp", "SignDataResp", "SignDataUpdateResp", "SignMessageFinalResp",
				"SignMessageInitResp", "SignMessageWithPfxResp", "SignQrCodeResp", "ValidateCertResp",
				"VerifyAttachSignResp", "VerifySignedBarCodeResp", "VerifySignedDataInitResp",
				"VerifySignedDataUpdateResp", "VerifySignedMessageInitResp", "VerifySignedMessageUpdateResp",
				"VerifySignedQrCodeResp" };
		for (String name : replies) {
			Class<?> type = Class.forName("com.lanvirel.asn1." + name);
			// The int constructor builds a reply holding only a result code; any nonzero code
			// would do.
			byte[] failure = ((ASN1Encodable) type.getConstructor(int.class).newInstance(0x04000005)).getDEREncoded();
			Object read = type.getConstructor(ASN1Sequence.class).newInstance(ASN1Sequence.getInstance(failure));
			// invoke boxes the result, so this passes only if getResult returns an int equal to
			// the code; a long would not compare equal.
			assertEquals(0x04000005, type.getMethod("getResult").invoke(read), name);
		}
	}

	@Test
	void requestsReadBackTheirFields() {
		// the signed envelope leaves out absent certificates
		byte[] envelope = new MakeSignDigitalEnvelopReq(1, null, null, 7, "pin".getBytes(), "data".getBytes(), 1).getDEREncoded();
		MakeSignDigitalEnvelopReq envelopeRead = new MakeSignDigitalEnvelopReq(ASN1Sequence.getInstance(envelope));
		// An absent certificate reads back as null rather than as an empty value.
		assertNull(envelopeRead.getEncCert());
		assertEquals(7, envelopeRead.getKeyID());
		assertArrayEquals("data".getBytes(), envelopeRead.getInData());

		// the sign-init request is written from its fields
		byte[] init = new SignDataInitReq(131585, "key".getBytes(), "id".getBytes(), "data".getBytes()).getDEREncoded();
		SignDataInitReq initRead = new SignDataInitReq(ASN1Sequence.getInstance(init));
		assertArrayEquals("id".getBytes(), initRead.getId());
		assertArrayEquals("data".getBytes(), initRead.getIndata());

		// references and their transforms keep their order
		List<XmlSignReference> references = new ArrayList<>();
		// Out of alphabetical order, so sorting the references would be caught.
		for (String uri : new String[] { "#z", "#a" }) {
			XmlSignReference reference = new XmlSignReference();
			reference.setDataUri(uri.getBytes());
			for (String alg : new String[] { "http://www.w3.org/2001/10/xml-exc-c14n#", "http://www.w3.org/2000/09/xmldsig#base64" }) {
				XmlSignTransform transform = new XmlSignTransform();
				transform.setAlg(alg);
				reference.getTransformList().add(transform);
			}
			references.add(reference);
		}
		// Wraps the two references, each with two transforms, in an XML signing request.
		byte[] xml = new SignXmlReq(1, 3, "pin".getBytes(), "", references, false, "<a/>".getBytes()).getDEREncoded();
		List<XmlSignReference> read = new SignXmlReq(ASN1Sequence.getInstance(xml)).getReferences();
		assertEquals("#z", new String(read.get(0).getDataUri()));
		// The first transform of the second reference checks that nested lists also keep their
		// order after decoding.
		assertEquals("http://www.w3.org/2001/10/xml-exc-c14n#", read.get(1).getTransformList().get(0).getAlg());
	}
}
