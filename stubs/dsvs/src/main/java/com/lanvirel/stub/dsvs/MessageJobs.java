/*
 * Stand-in for the DS-VS server device, which cannot be had here: PKCS#7 (CMS) signed messages, made
 * and checked with BouncyCastle's CMS. Methods: SM3withSM2 (0x20201), SHA1withRSA (0x10002),
 * SHA256withRSA (0x10004). A message always carries its signer certificate; the certificate chain
 * flag adds the CA certificate. No CRL exists here, so the CRL flag adds none. A hash given as input
 * (hash flag, or the steps) is signed through the messageDigest attribute, so signed attributes are
 * then always there. The steps keep their digest here, under a handle that is the context the
 * caller holds; each step gives a new handle. A public key given at the first step must be the
 * signer's; the signer ID is not used (SM2 signatures in a message use the standard default ID).
 */
package com.lanvirel.stub.dsvs;

import com.lanvirel.asn1.SVSResult;
import com.lanvirel.asn1.SignMessageFinalReq;
import com.lanvirel.asn1.SignMessageFinalResp;
import com.lanvirel.asn1.SignMessageInitReq;
import com.lanvirel.asn1.SignMessageInitResp;
import com.lanvirel.asn1.SignMessageReq;
import com.lanvirel.asn1.SignMessageResp;
import com.lanvirel.asn1.SignMessageUpdateReq;
import com.lanvirel.asn1.SignMessageUpdateResp;
import com.lanvirel.asn1.SignMessageWithPfxReq;
import com.lanvirel.asn1.SignMessageWithPfxResp;
import com.lanvirel.asn1.VerifyAttachSignReq;
import com.lanvirel.asn1.VerifyAttachSignResp;
import com.lanvirel.asn1.VerifySignedMessageFinalReq;
import com.lanvirel.asn1.VerifySignedMessageInitReq;
import com.lanvirel.asn1.VerifySignedMessageInitResp;
import com.lanvirel.asn1.VerifySignedMessageReq;
import com.lanvirel.asn1.VerifySignedMessageUpdateReq;
import com.lanvirel.asn1.VerifySignedMessageUpdateResp;

import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSAbsentContent;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.operator.DigestCalculator;
import org.bouncycastle.operator.DigestCalculatorProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

class MessageJobs {

	/** A signing method: the signature algorithm, for an EC (SM2) or an RSA key. */
	private static final class Method {
		final String signature;
		final String keyAlgorithm;

		Method(String signature, String keyAlgorithm) {
			this.signature = signature;
			this.keyAlgorithm = keyAlgorithm;
		}
	}

	/** The state of a message signed or checked in steps: its method, digest so far, signer key if given. */
	private static final class Context {
		final int method;
		final Digest digest;
		final byte[] publicKey;

		Context(int method, Digest digest, byte[] publicKey) {
			this.method = method;
			this.digest = digest;
			this.publicKey = publicKey;
		}
	}

	private final DsvsServer server;
	private final StepContexts<Context> contexts;

	private MessageJobs(DsvsServer server) {
		this.server = server;
		this.contexts = new StepContexts<>(server.keys.random);
	}

	static void register(DsvsServer server) {
		MessageJobs jobs = new MessageJobs(server);
		server.register(11, body -> {
			SignMessageReq req = new SignMessageReq(body);
			DsvsError.nonEmpty(req.getInData());
			PrivateKey key = server.keys.privateKey(req.getKeyID(), req.getKeyValue());
			return new SignMessageResp(0, jobs.sign(req.getMethod(), key, chain(server.keys.cert(req.getKeyID()), req.getcertificateChain(), server),
					req.getInData(), req.gethashFlag(), req.getoriginalText(), req.authenticationAttributes()));
		});
		server.register(12, body -> {
			VerifySignedMessageReq req = new VerifySignedMessageReq(body);
			byte[] data = req.getIndata();
			jobs.verify(req.getSignedMessage(), data.length == 0 ? null : data, req.isHashFlag(), null);
			return new SVSResult(0);
		});
		server.register(13, body -> {
			SignMessageInitReq req = new SignMessageInitReq(body);
			return new SignMessageInitResp(0, jobs.start(req.getMethod(), req.getPublickey(), req.getIndata()));
		});
		server.register(14, body -> {
			SignMessageUpdateReq req = new SignMessageUpdateReq(body);
			return new SignMessageUpdateResp(0, jobs.update(req.getCtx(), req.getIndata()));
		});
		server.register(15, body -> {
			SignMessageFinalReq req = new SignMessageFinalReq(body);
			PrivateKey key = server.keys.privateKey(req.getKeyid(), req.getKeyValue());
			X509Certificate cert = server.keys.cert(req.getKeyid());
			Context ctx = jobs.contexts.take(req.getCtx());
			samePublicKey(ctx, cert, DsvsError.KEY_INDEX);
			return new SignMessageFinalResp(0, jobs.sign(ctx.method, key, chain(cert, false, server), SignJobs.finish(ctx.digest, new byte[0]), true, false, true));
		});
		server.register(16, body -> {
			VerifySignedMessageInitReq req = new VerifySignedMessageInitReq(body);
			return new VerifySignedMessageInitResp(0, jobs.start(req.getMethod(), req.getPublickey(), req.getIndata()));
		});
		server.register(17, body -> {
			VerifySignedMessageUpdateReq req = new VerifySignedMessageUpdateReq(body);
			return new VerifySignedMessageUpdateResp(0, jobs.update(req.getCtx(), req.getIndata()));
		});
		server.register(18, body -> {
			VerifySignedMessageFinalReq req = new VerifySignedMessageFinalReq(body);
			Context ctx = jobs.contexts.take(req.getCtx());
			jobs.verify(req.getSigndata(), SignJobs.finish(ctx.digest, new byte[0]), true, ctx);
			return new SVSResult(0);
		});
		server.register(1114, body -> {
			SignMessageWithPfxReq req = new SignMessageWithPfxReq(body);
			DsvsError.nonEmpty(req.getInData());
			KeyStore pfx = KeyStore.getInstance("PKCS12", DsvsKeys.BC);
			try {
				pfx.load(new ByteArrayInputStream(req.getPfxData()), req.getPfxPin().toCharArray());
			} catch (Exception e) {
				throw new DsvsError(DsvsError.PIN, "the PFX does not open with this PIN: " + e.getMessage());
			}
			for (Enumeration<String> aliases = pfx.aliases(); aliases.hasMoreElements();) {
				String alias = aliases.nextElement();
				if (pfx.isKeyEntry(alias)) {
					List<X509Certificate> certs = new ArrayList<>();
					for (Certificate c : pfx.getCertificateChain(alias)) {
						certs.add((X509Certificate) c);
					}
					PrivateKey key = (PrivateKey) pfx.getKey(alias, req.getPfxPin().toCharArray());
					return new SignMessageWithPfxResp(0, jobs.sign(req.getMethod(), key, certs, req.getInData(), req.getHashFlag(),
							req.getOriginalText(), req.getAuthenticationAttributes()));
				}
			}
			throw new DsvsError(DsvsError.PARAM, "no private key in the PFX");
		});
		server.register(110, body -> {
			VerifyAttachSignReq req = new VerifyAttachSignReq(body);
			Object[] checked = jobs.verify(req.getSignature(), null, false, null);
			if (checked[0] == null) {
				throw new DsvsError(DsvsError.PARAM, "the message has no original text attached");
			}
			return new VerifyAttachSignResp(0, (byte[]) checked[0], (X509Certificate) checked[1]);
		});
	}

	private static Method method(int method) throws DsvsError {
		switch (method) {
			case 0x20201:
				return new Method("SM3withSM2", "EC");
			case 0x10002:
				return new Method("SHA1withRSA", "RSA");
			case 0x10004:
				return new Method("SHA256withRSA", "RSA");
			default:
				throw new DsvsError(DsvsError.UNSUPPORTED, "no message signing method " + method);
		}
	}

	/** The signer certificate, and the CA certificate after it when the chain is asked for. */
	private static List<X509Certificate> chain(X509Certificate cert, boolean withChain, DsvsServer server) {
		return withChain ? Arrays.asList(cert, server.keys.caCert) : Collections.singletonList(cert);
	}

	/**
	 * A SignedData over data (or over the hash of it, when isHash), by key, with certs (the signer's
	 * first). Original text attached when attach; signed attributes when attributes or isHash.
	 */
	private byte[] sign(int methodId, PrivateKey key, List<X509Certificate> certs, byte[] data, boolean isHash, boolean attach,
			boolean attributes) throws Exception {
		Method method = method(methodId);
		if (!key.getAlgorithm().startsWith(method.keyAlgorithm)) {
			throw new DsvsError(DsvsError.UNSUPPORTED, method.signature + " does not go with a " + key.getAlgorithm() + " key");
		}
		if (isHash && attach) {
			throw new DsvsError(DsvsError.PARAM, "a hash cannot be attached as the original text");
		}
		DigestCalculatorProvider digests = new JcaDigestCalculatorProviderBuilder().setProvider(DsvsKeys.BC).build();
		JcaSignerInfoGeneratorBuilder signer = new JcaSignerInfoGeneratorBuilder(isHash ? given(digests, data) : digests);
		signer.setDirectSignature(!attributes && !isHash);
		CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
		generator.addSignerInfoGenerator(signer.build(new JcaContentSignerBuilder(method.signature).setProvider(DsvsKeys.BC).build(key), certs.get(0)));
		generator.addCertificates(new JcaCertStore(certs));
		return generator.generate(isHash ? new CMSAbsentContent() : new CMSProcessableByteArray(data), attach).getEncoded("DER");
	}

	/** Digest calculators that give the hash already made instead of hashing what they are fed. */
	private static DigestCalculatorProvider given(DigestCalculatorProvider digests, byte[] hash) {
		return algorithm -> {
			DigestCalculator real = digests.get(algorithm);
			return new DigestCalculator() {
				public AlgorithmIdentifier getAlgorithmIdentifier() {
					return real.getAlgorithmIdentifier();
				}

				public OutputStream getOutputStream() {
					return new ByteArrayOutputStream();
				}

				public byte[] getDigest() {
					return hash.clone();
				}
			};
		};
	}

	/**
	 * Checks a SignedData: against data (the original text, or its hash when isHash), or against the
	 * attached text when data is null. Gives {attached text or null, signer certificate}.
	 */
	private Object[] verify(byte[] message, byte[] data, boolean isHash, Context ctx) throws DsvsError {
		try {
			CMSSignedData signed = new CMSSignedData(message);
			byte[] attached = signed.getSignedContent() == null ? null : (byte[]) signed.getSignedContent().getContent();
			if (data == null && attached == null) {
				throw new DsvsError(DsvsError.PARAM, "a detached message needs its original data");
			}
			SignerInformation si = signed.getSignerInfos().getSigners().iterator().next();
			if (isHash) {
				signed = new CMSSignedData(Collections.singletonMap(si.getDigestAlgOID(), data), message);
			} else if (data != null) {
				if (attached != null && !Arrays.equals(attached, data)) {
					throw new DsvsError(DsvsError.VERIFY, "the data is not the attached original text");
				}
				signed = new CMSSignedData(new CMSProcessableByteArray(data), message);
			}
			si = signed.getSignerInfos().getSigners().iterator().next();
			Collection<X509CertificateHolder> matches = signed.getCertificates().getMatches(si.getSID());
			if (matches.isEmpty()) {
				throw new DsvsError(DsvsError.CERT_NOT_FOUND, "the message carries no signer certificate");
			}
			X509Certificate cert = new JcaX509CertificateConverter().setProvider(DsvsKeys.BC).getCertificate(matches.iterator().next());
			if (!server.keys.isValid(cert)) {
				throw new DsvsError(DsvsError.CERT_INVALID, "the signer certificate is not valid");
			}
			if (ctx != null) {
				samePublicKey(ctx, cert, DsvsError.VERIFY);
			}
			if (!si.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(DsvsKeys.BC).build(cert))) {
				throw new DsvsError(DsvsError.VERIFY, "the signature does not verify");
			}
			return new Object[] { attached, cert };
		} catch (DsvsError e) {
			throw e;
		} catch (Exception e) {
			throw new DsvsError(DsvsError.VERIFY, "the message does not verify: " + e.getMessage());
		}
	}

	/** A new context over the first data; its handle is what the caller keeps. */
	private byte[] start(int methodId, byte[] publicKey, byte[] data) throws Exception {
		method(methodId);
		// the method's plain digest: the SM2 signer of the message adds Z itself
		Digest digest = SignJobs.start(methodId & 0xFF, null, null);
		digest.update(data, 0, data.length);
		return contexts.keep(new Context(methodId, digest, publicKey));
	}

	private byte[] update(byte[] handle, byte[] data) throws DsvsError {
		Context ctx = contexts.take(handle);
		ctx.digest.update(data, 0, data.length);
		return contexts.keep(ctx);
	}

	/** When the steps began with a signer public key, the signer certificate must hold that key. */
	private static void samePublicKey(Context ctx, X509Certificate cert, int code) throws DsvsError {
		if (ctx.publicKey != null && !Arrays.equals(SubjectPublicKeyInfo.getInstance(ctx.publicKey).getPublicKeyData().getBytes(),
				SubjectPublicKeyInfo.getInstance(cert.getPublicKey().getEncoded()).getPublicKeyData().getBytes())) {
			throw new DsvsError(code, "the signer is not the holder of the public key given at the first step");
		}
	}
}
