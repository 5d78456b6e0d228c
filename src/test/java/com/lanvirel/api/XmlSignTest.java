/*
 * Signs DOC in each XML signature form through FmApi and checks every result the same way in
 * check. Each test builds its reference list with the helpers and passes the matching FmApi verify
 * method as a Verify. check reads the RSA certificate at index 3 straight from the in-process
 * server. It then expects success by certificate and by serial, and failure for changed text or an
 * unknown serial.
 */
package com.lanvirel.api;

import com.lanvirel.Util.Constants;
import com.lanvirel.asn1.XmlSignReference;
import com.lanvirel.asn1.XmlSignTransform;
import com.lanvirel.asn1.XmlSignTransformXpath;

import org.junit.jupiter.api.Test;

import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * XML signatures through FmApi against the stand-in: each form signs with the RSA key (index 3),
 * verifies untouched, and fails once a signed value is changed.
 */
class XmlSignTest extends WithStandIn {

	private static final String XPATH = "http://www.w3.org/TR/1999/REC-xpath-19991116";
	private static final String EXCLUSIVE_C14N = "http://www.w3.org/2001/10/xml-exc-c14n#";
	/**
	 * The Id i1 is what the #i1 references point to, and "apples" sits inside that element, so
	 * check's text change alters signed content.
	 */
	private static final byte[] DOC = "<order><item Id=\"i1\">ten apples</item><note>free</note></order>".getBytes(StandardCharsets.UTF_8);

	/**
	 * Has the shape of each FmApi XML verify method, so a method reference can be passed; check
	 * uses type 1 with a certificate and type 2 with a serial.
	 */
	private interface Verify {
		int run(int type, byte[] cert, byte[] certSN, byte[] signData, int verifyLevel);
	}

	/**
	 * Each reference digests with SHA-256 and keeps its transforms in the order given.
	 */
	private static XmlSignReference reference(String uri, XmlSignTransform... transforms) {
		XmlSignReference reference = new XmlSignReference();
		reference.setDataUri(uri.getBytes());
		reference.setDigestMethod(Constants.SGD_SHA256);
		for (XmlSignTransform transform : transforms) {
			reference.getTransformList().add(transform);
		}
		return reference;
	}

	private static XmlSignTransform transform(String alg) {
		XmlSignTransform transform = new XmlSignTransform();
		transform.setAlg(alg);
		return transform;
	}

	private static XmlSignTransform xPath() {
		XmlSignTransformXpath xPath = new XmlSignTransformXpath();
		// Selects every node outside a ds:Signature element; the ds prefix is bound just below so
		// the expression can resolve it.
		xPath.setxPath("not(ancestor-or-self::ds:Signature)");
		xPath.getNamespaceMap().put("ds", "http://www.w3.org/2000/09/xmldsig#");
		XmlSignTransform transform = transform(XPATH);
		transform.setXmlSignTransformContent(xPath);
		return transform;
	}

	/**
	 * A mutable one-element list, as the sign calls take a List of references.
	 */
	private static List<XmlSignReference> list(XmlSignReference reference) {
		List<XmlSignReference> references = new ArrayList<>();
		references.add(reference);
		return references;
	}

	/**
	 * Verifies by certificate and by serial, then with "apples" changed and with an unknown serial:
	 * must fail, with a negative result where the javadoc says a negative value fails.
	 */
	private static void check(byte[] signed, Verify verify, boolean negativeFails) throws Exception {
		assertNotNull(signed);
		// The server runs in this process, so its certificate is read directly rather than
		// exported.
		X509Certificate cert = server.keys.cert(3);
		assertEquals(0, verify.run(1, cert.getEncoded(), null, signed, 1));
		// The serial goes as BigInteger.toByteArray gives it, sign byte included.
		assertEquals(0, verify.run(2, null, cert.getSerialNumber().toByteArray(), signed, 1));
		byte[] changed = new String(signed, StandardCharsets.UTF_8).replace("apples", "pears").getBytes(StandardCharsets.UTF_8);
		// Both calls run while the array is built, before the loop asserts anything.
		for (int failed : new int[] { verify.run(1, cert.getEncoded(), null, changed, 1), verify.run(2, null, new byte[] { 9 }, signed, 1) }) {
			// For a form whose verify does not promise a negative failure, any nonzero result
			// counts as failing.
			assertTrue(negativeFails ? failed < 0 : failed != 0);
		}
	}

	@Test
	void detached() throws Exception {
		check(api.FM_DSVS_SignDetachedXml(Constants.SGD_SHA256_RSA, 3, PIN.getBytes(), "", list(reference("#i1")), true, DOC),
				api::FM_DSVS_VerifyDetachedXml, false);
	}

	@Test
	void detached2WithXPathThenExclusiveC14N() throws Exception {
		// Signs with SHA-1 and RSA, the only test not using SHA-256.
		byte[] signed = api.FM_DSVS_SignDetached2Xml(Constants.SGD_SHA1_RSA, 3, PIN.getBytes(), "",
				list(reference("#i1", xPath(), transform(EXCLUSIVE_C14N))), false, DOC);
		String text = new String(signed, StandardCharsets.UTF_8);
		// The transforms are written in list order, so the XPath URI must come before the
		// exclusive c14n URI.
		assertTrue(text.indexOf(XPATH) < text.indexOf(EXCLUSIVE_C14N), "transforms keep their order");
		check(signed, api::FM_DSVS_VerifyDetached2Xml, true);
	}

	@Test
	void envelopedWithEnvelopedSignatureThenExclusiveC14N() throws Exception {
		// An empty URI refers to the whole document; the enveloped-signature transform leaves the
		// signature itself out of what is digested.
		check(api.FM_DSVS_SignEnvelopedXml(Constants.SGD_SHA256_RSA, 3, PIN.getBytes(), EXCLUSIVE_C14N,
				list(reference("", transform("http://www.w3.org/2000/09/xmldsig#enveloped-signature"), transform(EXCLUSIVE_C14N))),
				true, DOC), api::FM_DSVS_VerifyEnvelopedXml, true);
	}

	@Test
	void enveloping() throws Exception {
		check(api.FM_DSVS_SignEnvelopingXml(Constants.SGD_SHA256_RSA, 3, PIN.getBytes(), "", list(reference("")), true, DOC),
				api::FM_DSVS_VerifyEnvelopingXml, true);
	}
}
