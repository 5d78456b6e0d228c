/*
 * Stand-in for the DS-VS server device, which cannot be had here: raw signatures, one-shot (3, 4)
 * and in steps (5-7, 8-10). The method's low byte picks the digest (1 SM3, 2 SHA-1, 4 SHA-256); the
 * key picks SM2 or RSA (PKCS#1 v1.5). For SGD_SM3_SM2 the digest starts with the SM2 Z value of the
 * public key and signer ID (the default ID when none is given). The context handed back between
 * steps is a handle to a digest state kept here (StepContexts).
 */
package com.lanvirel.stub.dsvs;

import com.lanvirel.Util.Constants;
import com.lanvirel.asn1.SVSResult;
import com.lanvirel.asn1.SignDataFinalReq;
import com.lanvirel.asn1.SignDataFinalResp;
import com.lanvirel.asn1.SignDataInitReq;
import com.lanvirel.asn1.SignDataInitResp;
import com.lanvirel.asn1.SignDataReq;
import com.lanvirel.asn1.SignDataResp;
import com.lanvirel.asn1.SignDataUpdateReq;
import com.lanvirel.asn1.SignDataUpdateResp;
import com.lanvirel.asn1.VerifySignedDataFinalReq;
import com.lanvirel.asn1.VerifySignedDataInitReq;
import com.lanvirel.asn1.VerifySignedDataInitResp;
import com.lanvirel.asn1.VerifySignedDataReq;
import com.lanvirel.asn1.VerifySignedDataUpdateReq;
import com.lanvirel.asn1.VerifySignedDataUpdateResp;

import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.Signer;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.ECKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.RSADigestSigner;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.crypto.util.PrivateKeyFactory;
import org.bouncycastle.crypto.util.PublicKeyFactory;
import org.bouncycastle.math.ec.ECFieldElement;
import org.bouncycastle.math.ec.ECPoint;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;

class SignJobs {

	static final byte[] DEFAULT_ID = "1234567812345678".getBytes();
	private final DsvsServer server;
	private final StepContexts<Digest> contexts;

	private SignJobs(DsvsServer server) {
		this.server = server;
		this.contexts = new StepContexts<>(server.keys.random);
	}

	static void register(DsvsServer server) {
		SignJobs jobs = new SignJobs(server);
		server.register(3, body -> {
			SignDataReq req = new SignDataReq(body);
			PrivateKey key = server.keys.privateKey(req.getKeyID(), req.getKeyValue());
			Digest d = start(req.getMethod(), server.keys.keyPair(req.getKeyID()).getPublic().getEncoded(), null);
			return new SignDataResp(0, jobs.sign(req.getMethod(), PrivateKeyFactory.createKey(key.getEncoded()), finish(d, req.getInData())));
		});
		server.register(4, body -> {
			VerifySignedDataReq req = new VerifySignedDataReq(body);
			X509Certificate cert = jobs.cert(req.getType(), req.getCert(), req.getSN(), req.getVerifyLevel());
			boolean sm2 = cert.getPublicKey().getAlgorithm().startsWith("EC");
			int[] methods = sm2 ? new int[] { Constants.SGD_SM3_SM2 }
					: new int[] { Constants.SGD_SHA256_RSA, Constants.SGD_SHA1_RSA, Constants.SGD_SM3_RSA };
			for (int method : methods) {
				byte[] e = finish(start(method, cert.getPublicKey().getEncoded(), null), req.getIndata());
				if (verify(method, cert.getPublicKey(), e, req.getSigndata())) {
					return new SVSResult(0);
				}
			}
			throw new DsvsError(DsvsError.VERIFY, "signature does not verify");
		});
		server.register(5, body -> {
			SignDataInitReq req = new SignDataInitReq(body);
			return new SignDataInitResp(0, jobs.keep(start(req.getMethod(), req.getPublickey(), req.getId()), req.getIndata()));
		});
		server.register(6, body -> {
			SignDataUpdateReq req = new SignDataUpdateReq(body);
			return new SignDataUpdateResp(0, jobs.keep(jobs.contexts.take(req.getCtx()), req.getIndata()));
		});
		server.register(7, body -> {
			SignDataFinalReq req = new SignDataFinalReq(body);
			PrivateKey key = server.keys.privateKey(req.getKeyid(), req.getKeyValue());
			return new SignDataFinalResp(0, jobs.sign(req.getMethod(), PrivateKeyFactory.createKey(key.getEncoded()),
					finish(jobs.contexts.take(req.getCtx()), new byte[0])));
		});
		server.register(8, body -> {
			VerifySignedDataInitReq req = new VerifySignedDataInitReq(body);
			return new VerifySignedDataInitResp(0, jobs.keep(start(req.getMethod(), req.getPublickey(), req.getId()), req.getIndata()));
		});
		server.register(9, body -> {
			VerifySignedDataUpdateReq req = new VerifySignedDataUpdateReq(body);
			return new VerifySignedDataUpdateResp(0, jobs.keep(jobs.contexts.take(req.getCtx()), req.getIndata()));
		});
		server.register(10, body -> {
			VerifySignedDataFinalReq req = new VerifySignedDataFinalReq(body);
			X509Certificate cert = jobs.cert(req.getType(), req.getCert(), req.getSn(), req.getVerifyLevel());
			if (!verify(req.getMethod(), cert.getPublicKey(), finish(jobs.contexts.take(req.getCtx()), new byte[0]), req.getSigndata())) {
				throw new DsvsError(DsvsError.VERIFY, "signature does not verify");
			}
			return new SVSResult(0);
		});
	}

	/** A digest for the method, started with the SM2 Z value for SGD_SM3_SM2. */
	static Digest start(int method, byte[] publicKey, byte[] id) throws Exception {
		Digest d;
		switch (method & 0xFF) {
		case Constants.SGD_SM3:
			d = new SM3Digest();
			break;
		case Constants.SGD_SHA1:
			d = new SHA1Digest();
			break;
		case Constants.SGD_SHA256:
			d = new SHA256Digest();
			break;
		default:
			throw new DsvsError(DsvsError.UNSUPPORTED, "unknown method " + method);
		}
		if (method == Constants.SGD_SM3_SM2) {
			if (publicKey == null) {
				throw new DsvsError(DsvsError.PARAM, "no public key");
			}
			ECPublicKeyParameters key = (ECPublicKeyParameters) PublicKeyFactory.createKey(publicKey);
			byte[] userId = id == null || id.length == 0 ? DEFAULT_ID : id;
			d.update((byte) (userId.length >> 5));
			d.update((byte) (userId.length << 3));
			d.update(userId, 0, userId.length);
			ECPoint g = key.getParameters().getG().normalize();
			ECPoint q = key.getQ().normalize();
			for (ECFieldElement f : new ECFieldElement[] { key.getParameters().getCurve().getA(), key.getParameters().getCurve().getB(),
					g.getAffineXCoord(), g.getAffineYCoord(), q.getAffineXCoord(), q.getAffineYCoord() }) {
				byte[] b = f.getEncoded();
				d.update(b, 0, b.length);
			}
			byte[] z = new byte[d.getDigestSize()];
			d.doFinal(z, 0);
			d.update(z, 0, z.length);
		}
		return d;
	}

	/** The digest value over what was fed and then data, which ends the digest. */
	static byte[] finish(Digest d, byte[] data) {
		d.update(data, 0, data.length);
		byte[] e = new byte[d.getDigestSize()];
		d.doFinal(e, 0);
		return e;
	}

	/** Feeds data to the state and keeps it under a new handle, which it gives. */
	byte[] keep(Digest d, byte[] data) {
		d.update(data, 0, data.length);
		return contexts.keep(d);
	}

	/** Type 1: the certificate sent; type 2: the stand-in's certificate with that serial. Level > 0 checks it too. */
	X509Certificate cert(int type, X509Certificate sent, byte[] sn, int level) throws Exception {
		X509Certificate cert = type == 1 ? DsvsKeys.toCert(sent.getEncoded()) : server.keys.certBySerial(sn);
		if (level > 0 && !server.keys.isValid(cert)) {
			throw new DsvsError(DsvsError.CERT_INVALID, "certificate not valid");
		}
		return cert;
	}

	byte[] sign(int method, AsymmetricKeyParameter key, byte[] e) throws Exception {
		Signer signer = signer(method, key, e);
		signer.init(true, new ParametersWithRandom(key, server.keys.random));
		return signer.generateSignature();
	}

	static boolean verify(int method, PublicKey publicKey, byte[] e, byte[] signature) throws Exception {
		AsymmetricKeyParameter key = PublicKeyFactory.createKey(publicKey.getEncoded());
		Signer signer = signer(method, key, e);
		signer.init(false, key);
		return signer.verifySignature(signature);
	}

	/** SM2 or RSA as the key is, over the digest value e already computed. */
	static Signer signer(int method, CipherParameters key, byte[] e) throws DsvsError {
		boolean sm2 = key instanceof ECKeyParameters;
		if ((method >> 16) != 0 && (method >> 16 == 2) != sm2) {
			throw new DsvsError(DsvsError.UNSUPPORTED, "method " + method + " does not fit the key");
		}
		if (sm2) {
			return new SM2Signer(new KnownDigest(e));
		}
		int digest = method & 0xFF;
		return new RSADigestSigner(new KnownDigest(e), digest == Constants.SGD_SM3 ? GMObjectIdentifiers.sm3
				: digest == Constants.SGD_SHA1 ? OIWObjectIdentifiers.idSHA1 : NISTObjectIdentifiers.id_sha256);
	}

	/** A digest whose value is already known: the signers take e from it and feed it nothing that counts. */
	static class KnownDigest implements Digest {
		private final byte[] e;

		KnownDigest(byte[] e) {
			this.e = e;
		}

		public String getAlgorithmName() {
			return "known";
		}

		public int getDigestSize() {
			return e.length;
		}

		/**
		 * Unlike a Bouncy Castle digest, which hashes what it is fed, both update methods drop
		 * their input, so nothing SM2Signer or RSADigestSigner feeds in changes the result.
		 */
		public void update(byte in) {
		}

		public void update(byte[] in, int inOff, int len) {
		}

		/**
		 * A real digest returns the hash of its input and then resets; this one copies the same e
		 * on every call and has nothing to reset. So when SM2Signer works out its own Z at init,
		 * that Z comes out as e and is fed back and dropped, and the value signed or checked is e
		 * exactly as finish produced it.
		 */
		public int doFinal(byte[] out, int outOff) {
			System.arraycopy(e, 0, out, outOff, e.length);
			return e.length;
		}

		public void reset() {
		}
	}
}
