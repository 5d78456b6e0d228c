/*
 * Stand-in for the DS-VS server device, which cannot be had here: digital envelopes (1101, 1102) and
 * signed envelopes (1103, 1104, 109). An envelope is a ContentInfo around a CMS EnvelopedData, or
 * around the project's SignedAndEnvelopedData for the signed form. The data is encrypted with a
 * fresh key (SM4-CBC for an SM2 recipient, AES-128-CBC for an RSA one), and that key is encrypted
 * for the recipient's public key (SM2, or RSA PKCS#1). The signed form adds the signer's certificate
 * and a SignerInfo whose signature covers the data, with the digest the method's low byte names
 * (1 SM3, 2 SHA-1, 4 SHA-256). The method of 1101/1102 is not read: the recipient's key decides.
 */
package com.lanvirel.stub.dsvs;

import com.lanvirel.asn1.CertificateInfo;
import com.lanvirel.asn1.MakeDigitalEnvelopReq;
import com.lanvirel.asn1.MakeDigitalEnvelopResp;
import com.lanvirel.asn1.MakeSignDigitalEnvelopReq;
import com.lanvirel.asn1.MakeSignDigitalEnvelopResp;
import com.lanvirel.asn1.OpenDigitalEnvelopReq;
import com.lanvirel.asn1.OpenDigitalEnvelopResp;
import com.lanvirel.asn1.OpenSignDigitalEnvelopNewReq;
import com.lanvirel.asn1.OpenSignDigitalEnvelopNewResp;
import com.lanvirel.asn1.OpenSignDigitalEnvelopReq;
import com.lanvirel.asn1.OpenSignDigitalEnvelopResp;
import com.lanvirel.asn1.SignedAndEnvelopedData;

import fisher.man.asn1.ASN1Object;
import fisher.man.asn1.ASN1ObjectIdentifier;
import fisher.man.asn1.ASN1OctetString;
import fisher.man.asn1.ASN1Sequence;
import fisher.man.asn1.ASN1Set;
import fisher.man.asn1.DERInteger;
import fisher.man.asn1.DERNull;
import fisher.man.asn1.DERObject;
import fisher.man.asn1.DEROctetString;
import fisher.man.asn1.DERSet;
import fisher.man.asn1.cms.ContentInfo;
import fisher.man.asn1.cms.EncryptedContentInfo;
import fisher.man.asn1.cms.EnvelopedData;
import fisher.man.asn1.cms.IssuerAndSerialNumber;
import fisher.man.asn1.cms.KeyTransRecipientInfo;
import fisher.man.asn1.cms.RecipientIdentifier;
import fisher.man.asn1.cms.RecipientInfo;
import fisher.man.asn1.cms.SignerIdentifier;
import fisher.man.asn1.cms.SignerInfo;
import fisher.man.asn1.x500.X500Name;
import fisher.man.asn1.x509.AlgorithmIdentifier;
import fisher.man.asn1.x509.X509CertificateStructure;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class EnvelopeJobs {

	static final ASN1ObjectIdentifier DATA = new ASN1ObjectIdentifier("1.2.840.113549.1.7.1");
	static final ASN1ObjectIdentifier ENVELOPED = new ASN1ObjectIdentifier("1.2.840.113549.1.7.3");
	static final ASN1ObjectIdentifier SIGNED_ENVELOPED = new ASN1ObjectIdentifier("1.2.840.113549.1.7.4");
	static final ASN1ObjectIdentifier SM4_CBC = new ASN1ObjectIdentifier("1.2.156.10197.1.104.2");
	static final ASN1ObjectIdentifier AES128_CBC = new ASN1ObjectIdentifier("2.16.840.1.101.3.4.1.2");
	static final ASN1ObjectIdentifier SM2_ENCRYPT = new ASN1ObjectIdentifier("1.2.156.10197.1.301.3");
	static final ASN1ObjectIdentifier SM2_SIGN = new ASN1ObjectIdentifier("1.2.156.10197.1.301.1");
	static final ASN1ObjectIdentifier RSA = new ASN1ObjectIdentifier("1.2.840.113549.1.1.1");
	/** Digest OIDs by the method's low byte (1 SM3, 2 SHA-1, 4 SHA-256). */
	static final String[] DIGEST_OIDS = { null, "1.2.156.10197.1.401", "1.3.14.3.2.26", null, "2.16.840.1.101.3.4.2.1" };

	static void register(DsvsServer server) {
		DsvsKeys keys = server.keys;

		server.register(1101, body -> {
			MakeDigitalEnvelopReq req = new MakeDigitalEnvelopReq(body);
			X509Certificate to = req.getType() == MakeDigitalEnvelopReq.USE_CERT
					? DsvsKeys.toCert(req.getCert().getEncoded()) : keys.certBySerial(req.getSN());
			checkLevel(keys, to, req.getVerifyLevel());
			Object[] sealed = seal(keys, to, DsvsError.nonEmpty(req.getInData()));
			EnvelopedData envelope = new EnvelopedData(null, (ASN1Set) sealed[0], (EncryptedContentInfo) sealed[1], null);
			return new MakeDigitalEnvelopResp(0, new ContentInfo(ENVELOPED, envelope).getDEREncoded());
		});

		server.register(1102, body -> {
			OpenDigitalEnvelopReq req = new OpenDigitalEnvelopReq(body);
			PrivateKey key = keys.privateKey(req.getKeyID(), req.getKeyValue());
			EnvelopedData envelope = EnvelopedData.getInstance(content(req.getInData(), ENVELOPED));
			return new OpenDigitalEnvelopResp(0, open(envelope.getRecipientInfos(), envelope.getEncryptedContentInfo(),
					keys.cert(req.getKeyID()), key));
		});

		server.register(1103, body -> {
			MakeSignDigitalEnvelopReq req = new MakeSignDigitalEnvelopReq(body);
			PrivateKey key = keys.privateKey(req.getKeyID(), req.getKeyValue());
			X509Certificate signCert = DsvsKeys.toCert(req.getSignCert().getEncoded());
			X509Certificate encCert = DsvsKeys.toCert(req.getEncCert().getEncoded());
			checkLevel(keys, encCert, req.getVerifyLevel());
			byte[] data = DsvsError.nonEmpty(req.getInData());
			Signature signature = DsvsKeys.signature(req.getMethod(), key);
			signature.initSign(key, keys.random);
			signature.update(data);
			AlgorithmIdentifier digestId = new AlgorithmIdentifier(new ASN1ObjectIdentifier(DIGEST_OIDS[req.getMethod() & 0xFF]));
			SignerInfo signer = new SignerInfo(new SignerIdentifier(id(signCert)), digestId, null,
					isRsa(key) ? new AlgorithmIdentifier(RSA, DERNull.INSTANCE) : new AlgorithmIdentifier(SM2_SIGN),
					new DEROctetString(signature.sign()), null);
			Object[] sealed = seal(keys, encCert, data);
			SignedAndEnvelopedData envelope = new SignedAndEnvelopedData(new DERInteger(1), (ASN1Set) sealed[0],
					new DERSet(digestId), (EncryptedContentInfo) sealed[1],
					new DERSet(X509CertificateStructure.getInstance(ASN1Object.fromByteArray(signCert.getEncoded()))),
					null, new DERSet(signer));
			return new MakeSignDigitalEnvelopResp(0, new ContentInfo(SIGNED_ENVELOPED, envelope).getDEREncoded());
		});

		server.register(1104, body -> {
			OpenSignDigitalEnvelopReq req = new OpenSignDigitalEnvelopReq(body);
			PrivateKey key = keys.privateKey(req.getKeyID(), req.getKeyValue());
			ASN1Sequence envelope = ASN1Sequence.getInstance(content(req.getInData(), SIGNED_ENVELOPED));
			return new OpenSignDigitalEnvelopResp(0, (byte[]) openSigned(envelope, keys.cert(req.getKeyID()), key)[0]);
		});

		// This form carries no key index or PIN: the stand-in opens the envelope with its own key
		// whose certificate the envelope names. A non-empty subject must be the signer's serial
		// number or subject DN, as CertificateInfo gives them.
		server.register(109, body -> {
			OpenSignDigitalEnvelopNewReq req = new OpenSignDigitalEnvelopNewReq(body);
			ASN1Sequence envelope = ASN1Sequence.getInstance(content(req.getSignEncData(), SIGNED_ENVELOPED));
			KeyTransRecipientInfo recipient = KeyTransRecipientInfo.getInstance(
					RecipientInfo.getInstance(ASN1Set.getInstance(envelope.getObjectAt(1)).getObjectAt(0)).getInfo());
			int index = keys.indexBySerial(IssuerAndSerialNumber.getInstance(
					recipient.getRecipientIdentifier().getId()).getSerialNumber().getValue());
			X509Certificate encCert = keys.cert(index);
			Object[] opened = openSigned(envelope, encCert, keys.keyPair(index).getPrivate());
			CertificateInfo signer = new CertificateInfo((X509Certificate) opened[1]);
			String subject = new String(req.getSubject());
			if (!subject.isEmpty() && !subject.equals(signer.certSN) && !subject.equals(signer.certDN)) {
				throw new DsvsError(DsvsError.CERT_NOT_FOUND, "the envelope is not signed by " + subject);
			}
			return new OpenSignDigitalEnvelopNewResp(0, (byte[]) opened[0], signer, new CertificateInfo(encCert));
		});
	}

	static void checkLevel(DsvsKeys keys, X509Certificate cert, int level) throws DsvsError {
		if (level != 0 && !keys.isValid(cert)) {
			throw new DsvsError(DsvsError.CERT_INVALID, "recipient certificate not valid");
		}
	}

	static boolean isRsa(Key key) {
		return "RSA".equals(key.getAlgorithm());
	}

	static IssuerAndSerialNumber id(X509Certificate cert) throws Exception {
		return new IssuerAndSerialNumber(X500Name.getInstance(ASN1Object.fromByteArray(cert.getIssuerX500Principal().getEncoded())),
				cert.getSerialNumber());
	}

	static boolean matches(IssuerAndSerialNumber id, X509Certificate cert) {
		return id.getSerialNumber().getValue().equals(cert.getSerialNumber())
				&& Arrays.equals(id.getName().getDEREncoded(), cert.getIssuerX500Principal().getEncoded());
	}

	/** The content of a ContentInfo of the type given. */
	static DERObject content(byte[] envelope, ASN1ObjectIdentifier type) throws Exception {
		ContentInfo info = ContentInfo.getInstance(ASN1Object.fromByteArray(envelope));
		if (!type.equals(info.getContentType())) {
			throw new DsvsError(DsvsError.PARAM, "not an envelope of type " + type.getId());
		}
		return info.getContent().getDERObject();
	}

	/** Encrypts the data under a fresh key, encrypted in turn for the certificate: {RecipientInfos, EncryptedContentInfo}. */
	static Object[] seal(DsvsKeys keys, X509Certificate to, byte[] data) throws Exception {
		boolean rsa = isRsa(to.getPublicKey());
		byte[] secret = new byte[16];
		byte[] iv = new byte[16];
		keys.random.nextBytes(secret);
		keys.random.nextBytes(iv);
		Cipher cipher = Cipher.getInstance((rsa ? "AES" : "SM4") + "/CBC/PKCS5Padding", DsvsKeys.BC);
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secret, rsa ? "AES" : "SM4"), new IvParameterSpec(iv));
		EncryptedContentInfo content = new EncryptedContentInfo(DATA,
				new AlgorithmIdentifier(rsa ? AES128_CBC : SM4_CBC, new DEROctetString(iv)), new DEROctetString(cipher.doFinal(data)));
		Cipher wrap = Cipher.getInstance(rsa ? "RSA/ECB/PKCS1Padding" : "SM2", DsvsKeys.BC);
		wrap.init(Cipher.ENCRYPT_MODE, to.getPublicKey(), keys.random);
		KeyTransRecipientInfo recipient = new KeyTransRecipientInfo(new RecipientIdentifier(id(to)),
				rsa ? new AlgorithmIdentifier(RSA, DERNull.INSTANCE) : new AlgorithmIdentifier(SM2_ENCRYPT),
				new DEROctetString(wrap.doFinal(secret)));
		return new Object[] { new DERSet(new RecipientInfo(recipient)), content };
	}

	/** The data of an envelope, opened with the key of the certificate; an envelope for another key fails. */
	static byte[] open(ASN1Set recipients, EncryptedContentInfo content, X509Certificate cert, PrivateKey key) throws Exception {
		for (int i = 0; i < recipients.size(); i++) {
			KeyTransRecipientInfo recipient = KeyTransRecipientInfo.getInstance(RecipientInfo.getInstance(recipients.getObjectAt(i)).getInfo());
			if (!matches(IssuerAndSerialNumber.getInstance(recipient.getRecipientIdentifier().getId()), cert)) {
				continue;
			}
			String algorithm = content.getContentEncryptionAlgorithm().getObjectId().equals(SM4_CBC) ? "SM4" : "AES";
			byte[] iv = ASN1OctetString.getInstance(content.getContentEncryptionAlgorithm().getParameters()).getOctets();
			try {
				Cipher unwrap = Cipher.getInstance(isRsa(key) ? "RSA/ECB/PKCS1Padding" : "SM2", DsvsKeys.BC);
				unwrap.init(Cipher.DECRYPT_MODE, key);
				byte[] secret = unwrap.doFinal(recipient.getEncryptedKey().getOctets());
				Cipher cipher = Cipher.getInstance(algorithm + "/CBC/PKCS5Padding", DsvsKeys.BC);
				cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secret, algorithm), new IvParameterSpec(iv));
				return cipher.doFinal(content.getEncryptedContent().getOctets());
			} catch (GeneralSecurityException e) {
				throw new DsvsError(DsvsError.DECRYPT, "envelope does not open: " + e.getMessage());
			}
		}
		throw new DsvsError(DsvsError.DECRYPT, "the envelope is not for certificate " + cert.getSerialNumber());
	}

	/**
	 * Opens the SignedAndEnvelopedData with the key of the certificate and checks the signature
	 * with the signer's certificate carried in it: {data, signer certificate}.
	 */
	static Object[] openSigned(ASN1Sequence sequence, X509Certificate cert, PrivateKey key) throws Exception {
		SignedAndEnvelopedData envelope = new SignedAndEnvelopedData(sequence);
		byte[] data = open(envelope.getRecipientInfos(), envelope.getEncryptedContentInfo(), cert, key);
		SignerInfo signer = SignerInfo.getInstance(envelope.getSignerInfos().getObjectAt(0));
		IssuerAndSerialNumber sid = IssuerAndSerialNumber.getInstance(signer.getSID().getId());
		X509Certificate signCert = null;
		if (envelope.getCertificates() != null) {
			ASN1Set certs = envelope.getCertificates();
			for (int i = 0; i < certs.size() && signCert == null; i++) {
				X509Certificate c = DsvsKeys.toCert(certs.getObjectAt(i).getDERObject().getDEREncoded());
				signCert = matches(sid, c) ? c : null;
			}
		}
		if (signCert == null) {
			throw new DsvsError(DsvsError.CERT_NOT_FOUND, "no signer certificate in the envelope");
		}
		int digest = Arrays.asList(DIGEST_OIDS).indexOf(signer.getDigestAlgorithm().getObjectId().getId());
		if (digest < 0) {
			throw new DsvsError(DsvsError.UNSUPPORTED, "unknown digest " + signer.getDigestAlgorithm().getObjectId().getId());
		}
		Signature signature = DsvsKeys.signature(digest, signCert.getPublicKey());
		signature.initVerify(signCert.getPublicKey());
		signature.update(data);
		boolean ok;
		try {
			ok = signature.verify(signer.getEncryptedDigest().getOctets());
		} catch (GeneralSecurityException e) {
			ok = false;
		}
		if (!ok) {
			throw new DsvsError(DsvsError.VERIFY, "the signed envelope does not verify");
		}
		return new Object[] { data, signCert };
	}
}
