/*
 * Stand-in for the DS-VS server device, which cannot be had here: XML signatures, made and checked
 * with the JDK's javax.xml.crypto.dsig from what SignXmlReq decodes (C14N method, references with
 * their transforms and digest method, KeyInfo with the signer's certificate). The JDK signs XML with
 * RSA keys only, so the key index must name an RSA key (3); the sign method maps SGD_SHA1_RSA to
 * RSA-SHA1 and SGD_SHA256_RSA, SGD_SM3_RSA and SGD_SM3_SM2 to RSA-SHA256 (the JDK has no SM3 or SM2
 * URI); a digest method SGD_SHA1 to SHA-1, SGD_SHA256, SGD_SM3 or none to SHA-256. Detached signs
 * elements of the same document named by "#id" and appends the Signature to its root element;
 * detached2 is answered as detached, as the code says no more of it. Enveloped puts the Signature
 * in the signed document's root element. Enveloping carries the data in an Object with Id "object",
 * which an empty reference URI names. The reply is the signed document, XML bytes. A reference's
 * transforms are applied in the order the request gives them.
 */
package com.lanvirel.stub.dsvs;

import com.lanvirel.Util.Constants;
import com.lanvirel.asn1.SVSResult;
import com.lanvirel.asn1.SignXmlReq;
import com.lanvirel.asn1.SignXmlResp;
import com.lanvirel.asn1.VerifyXmlReq;
import com.lanvirel.asn1.XmlSignReference;
import com.lanvirel.asn1.XmlSignTransform;
import com.lanvirel.asn1.XmlSignTransformXSLT;
import com.lanvirel.asn1.XmlSignTransformXpath;
import com.lanvirel.asn1.XmlSignTransformXpath2;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.crypto.AlgorithmMethod;
import javax.xml.crypto.KeySelector;
import javax.xml.crypto.KeySelectorException;
import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.dom.DOMStructure;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLObject;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.keyinfo.X509Data;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.crypto.dsig.spec.XPathFilter2ParameterSpec;
import javax.xml.crypto.dsig.spec.XPathFilterParameterSpec;
import javax.xml.crypto.dsig.spec.XSLTTransformParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

class XmlJobs {

	private static final XMLSignatureFactory FACTORY = XMLSignatureFactory.getInstance("DOM");
	private static final String OBJECT_ID = "object";
	/** Off, so the XSLT transform and SHA-1 the request may name are allowed. */
	private static final String SECURE_VALIDATION = "org.jcp.xml.dsig.secureValidation";

	static void register(DsvsServer server) {
		// 1105 detached, 1107 detached2, 1109 enveloped, 1111 enveloping; verify is the code after.
		for (int code : new int[] { 1105, 1107, 1109, 1111 }) {
			server.register(code, body -> new SignXmlResp(0, sign(server.keys, code == 1111, new SignXmlReq(body))));
			server.register(code + 1, body -> {
				verify(server.keys, new VerifyXmlReq(body));
				return new SVSResult(0);
			});
		}
	}

	private static byte[] sign(DsvsKeys keys, boolean enveloping, SignXmlReq req) throws Exception {
		PrivateKey key = keys.privateKey(req.getKeyIndex(), req.getKeyPass());
		if (!"RSA".equals(key.getAlgorithm())) {
			throw new DsvsError(DsvsError.UNSUPPORTED, "the JDK signs XML with RSA keys only");
		}
		String method;
		switch (req.getSignMethod()) {
		case Constants.SGD_SHA1_RSA:
			method = SignatureMethod.RSA_SHA1;
			break;
		case Constants.SGD_SHA256_RSA:
		case Constants.SGD_SM3_RSA:
		case Constants.SGD_SM3_SM2:
			method = SignatureMethod.RSA_SHA256;
			break;
		default:
			throw new DsvsError(DsvsError.UNSUPPORTED, "sign method " + req.getSignMethod());
		}
		String c14n = req.getCanonicalMethod().isEmpty() ? CanonicalizationMethod.INCLUSIVE : req.getCanonicalMethod();
		Document data = parse(req.getXmlData());
		registerIds(data.getDocumentElement());
		Document doc = data;
		Node parent = data.getDocumentElement();
		List<XMLObject> objects = null;
		if (enveloping) {
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			parent = doc;
			Element content = (Element) doc.importNode(data.getDocumentElement(), true);
			registerIds(content);
			if (content.getNamespaceURI() == null) {
				// no namespace, so it says so inside the Object as it will once serialized
				content.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, XMLConstants.XMLNS_ATTRIBUTE, "");
			}
			objects = Collections.singletonList(FACTORY.newXMLObject(
					Collections.singletonList(new DOMStructure(content)), OBJECT_ID, null, null));
		}
		List<Reference> references = new ArrayList<>();
		for (XmlSignReference reference : req.getReferences()) {
			String uri = new String(reference.getDataUri());
			if (enveloping && uri.isEmpty()) {
				uri = "#" + OBJECT_ID;
			}
			List<Transform> transforms = new ArrayList<>();
			for (XmlSignTransform transform : reference.getTransformList()) {
				transforms.add(transform(transform));
			}
			references.add(FACTORY.newReference(uri, FACTORY.newDigestMethod(digest(reference.getDigestMethod()), null), transforms, null, null));
		}
		KeyInfo keyInfo = null;
		if (req.getHasKeyInfo()) {
			KeyInfoFactory kif = FACTORY.getKeyInfoFactory();
			keyInfo = kif.newKeyInfo(Collections.singletonList(kif.newX509Data(Collections.singletonList(keys.cert(req.getKeyIndex())))));
		}
		DOMSignContext context = new DOMSignContext(key, parent);
		context.setProperty(SECURE_VALIDATION, Boolean.FALSE);
		FACTORY.newXMLSignature(FACTORY.newSignedInfo(
				FACTORY.newCanonicalizationMethod(c14n, (C14NMethodParameterSpec) null),
				FACTORY.newSignatureMethod(method, null), references), keyInfo, objects, null, null).sign(context);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
		return out.toByteArray();
	}

	/** Signer: the certificate sent (type 1) or the stand-in's with that serial (type 2), else the one in KeyInfo. */
	private static void verify(DsvsKeys keys, VerifyXmlReq req) throws Exception {
		X509Certificate cert = null;
		if (req.getType() == VerifyXmlReq.USE_CERT && req.getCert() != null) {
			cert = DsvsKeys.toCert(req.getCert().getEncoded());
		} else if (req.getType() == VerifyXmlReq.USE_CERT_SN) {
			cert = keys.certBySerial(req.getCertSN());
		}
		Document doc = parse(req.getSignData());
		registerIds(doc.getDocumentElement());
		NodeList found = doc.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature");
		if (found.getLength() == 0) {
			throw new DsvsError(DsvsError.PARAM, "no Signature element");
		}
		X509Certificate[] fromKeyInfo = new X509Certificate[1];
		KeySelector selector = cert != null ? KeySelector.singletonKeySelector(cert.getPublicKey())
				: new KeySelector() {
					public KeySelectorResult select(KeyInfo keyInfo, Purpose purpose, AlgorithmMethod method,
							XMLCryptoContext context) throws KeySelectorException {
						for (Object item : keyInfo == null ? Collections.emptyList() : keyInfo.getContent()) {
							if (item instanceof X509Data) {
								for (Object c : ((X509Data) item).getContent()) {
									if (c instanceof X509Certificate) {
										fromKeyInfo[0] = (X509Certificate) c;
										return () -> fromKeyInfo[0].getPublicKey();
									}
								}
							}
						}
						throw new KeySelectorException("no certificate in KeyInfo");
					}
				};
		DOMValidateContext context = new DOMValidateContext(selector, found.item(0));
		context.setProperty(SECURE_VALIDATION, Boolean.FALSE);
		if (!FACTORY.unmarshalXMLSignature(context).validate(context)) {
			throw new DsvsError(DsvsError.VERIFY, "XML signature does not verify");
		}
		if (cert == null) {
			cert = DsvsKeys.toCert(fromKeyInfo[0].getEncoded());
		}
		if (req.getVerifyLevel() != 0 && !keys.isValid(cert)) {
			throw new DsvsError(DsvsError.CERT_INVALID, "signer certificate not valid");
		}
	}

	private static Transform transform(XmlSignTransform transform) throws Exception {
		String alg = transform.getAlg();
		TransformParameterSpec spec = null;
		if (Transform.XPATH.equals(alg)) {
			XmlSignTransformXpath xPath = (XmlSignTransformXpath) transform.getXmlSignTransformContent();
			spec = new XPathFilterParameterSpec(xPath.getxPath(), xPath.getNamespaceMap());
		} else if (Transform.XPATH2.equals(alg)) {
			spec = new XPathFilter2ParameterSpec(((XmlSignTransformXpath2) transform.getXmlSignTransformContent()).getxPathTypeList());
		} else if (Transform.XSLT.equals(alg)) {
			byte[] xslt = ((XmlSignTransformXSLT) transform.getXmlSignTransformContent()).getXslt();
			spec = new XSLTTransformParameterSpec(new DOMStructure(parse(xslt).getDocumentElement()));
		}
		// base64, enveloped-signature and the C14N transforms take no parameters
		return FACTORY.newTransform(alg, spec);
	}

	private static String digest(int method) throws DsvsError {
		switch (method) {
		case Constants.SGD_SHA1:
			return DigestMethod.SHA1;
		case 0:
		case Constants.SGD_SM3:
		case Constants.SGD_SHA256:
			return DigestMethod.SHA256;
		default:
			throw new DsvsError(DsvsError.UNSUPPORTED, "digest method " + method);
		}
	}

	private static Document parse(byte[] xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
	}

	/** Makes Id, ID and id attributes DOM IDs, so "#id" references resolve. */
	private static void registerIds(Element element) {
		for (String name : new String[] { "Id", "ID", "id" }) {
			if (element.hasAttribute(name)) {
				element.setIdAttribute(name, true);
			}
		}
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				registerIds((Element) child);
			}
		}
	}
}
