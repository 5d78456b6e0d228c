/*
 * Stand-in for the DS-VS server device, which cannot be had here: the SM9 jobs (2101-2112). No served
 * Java package implements SM9, so this SM9 is a plain stand-in, not SM9: each user's key is an SM3
 * HMAC of the user ID under a master secret made at start; a signature is an SM3 HMAC, under the
 * signer's key, of SM3(ID length, ID, data); an envelope is SM4-GCM under the recipient's key (nonce,
 * then ciphertext and tag); a signed envelope is the envelope of the signature followed by the data.
 * Key index i (1-3) holds the key of USERS[i - 1], unlocked by the stand-in's PIN. The steps keep
 * their SM3 state here, under a handle that each step hands on. The method is not looked at.
 */
package com.lanvirel.stub.dsvs;

import com.lanvirel.asn1.SM9MakeDigitalEnvelopReq;
import com.lanvirel.asn1.SM9MakeDigitalEnvelopResp;
import com.lanvirel.asn1.SM9MakeSignDigitalEnvelopReq;
import com.lanvirel.asn1.SM9MakeSignDigitalEnvelopResp;
import com.lanvirel.asn1.SM9OpenDigitalEnvelopReq;
import com.lanvirel.asn1.SM9OpenDigitalEnvelopResp;
import com.lanvirel.asn1.SM9OpenSignDigitalEnvelopReq;
import com.lanvirel.asn1.SM9OpenSignDigitalEnvelopResp;
import com.lanvirel.asn1.SM9SignDataFinalReq;
import com.lanvirel.asn1.SM9SignDataFinalResp;
import com.lanvirel.asn1.SM9SignDataInitReq;
import com.lanvirel.asn1.SM9SignDataInitResp;
import com.lanvirel.asn1.SM9SignDataReq;
import com.lanvirel.asn1.SM9SignDataResp;
import com.lanvirel.asn1.SM9SignDataUpdateReq;
import com.lanvirel.asn1.SM9SignDataUpdateResp;
import com.lanvirel.asn1.SM9VerifyDataFinalReq;
import com.lanvirel.asn1.SM9VerifyDataFinalResp;
import com.lanvirel.asn1.SM9VerifyDataInitReq;
import com.lanvirel.asn1.SM9VerifyDataInitResp;
import com.lanvirel.asn1.SM9VerifyDataUpdateReq;
import com.lanvirel.asn1.SM9VerifyDataUpdateResp;
import com.lanvirel.asn1.SM9VerifySignedDataReq;
import com.lanvirel.asn1.SM9VerifySignedDataResp;

import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.Arrays;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class Sm9Jobs {

	/** The user ID whose key each key index holds, from index 1. */
	static final String[] USERS = { "alice@sm9.test", "bob@sm9.test", "carol@sm9.test" };

	private static final int NONCE = 12;
	private static final int MAC = 32;

	private final DsvsServer server;
	private final byte[] master = new byte[32];
	private final StepContexts<SM3Digest> contexts;

	private Sm9Jobs(DsvsServer server) {
		this.server = server;
		this.contexts = new StepContexts<>(server.keys.random);
		server.keys.random.nextBytes(master);
	}

	static void register(DsvsServer server) {
		Sm9Jobs sm9 = new Sm9Jobs(server);
		server.register(2101, body -> {
			SM9SignDataReq req = new SM9SignDataReq(body);
			String signer = sm9.user(req.getKeyIndex(), req.getKeyValue());
			return new SM9SignDataResp(0, sm9.sign(signer, DsvsError.nonEmpty(req.getInData())));
		});
		server.register(2102, body -> {
			SM9VerifySignedDataReq req = new SM9VerifySignedDataReq(body);
			sm9.verify(req.getUserID(), req.getInData(), req.getSignature());
			return new SM9VerifySignedDataResp(0);
		});
		server.register(2103, body -> {
			SM9SignDataInitReq req = new SM9SignDataInitReq(body);
			return new SM9SignDataInitResp(0, sm9.init(new String(req.getUserID()), req.getInData()));
		});
		server.register(2104, body -> {
			SM9SignDataUpdateReq req = new SM9SignDataUpdateReq(body);
			return new SM9SignDataUpdateResp(0, sm9.update(req.getHashValue(), req.getInData()));
		});
		server.register(2105, body -> {
			SM9SignDataFinalReq req = new SM9SignDataFinalReq(body);
			String signer = sm9.user(req.getKeyIndex(), req.getKeyValue());
			return new SM9SignDataFinalResp(0, mac(sm9.key("sign", signer), sm9.digest(req.getHashValue())));
		});
		server.register(2106, body -> {
			SM9VerifyDataInitReq req = new SM9VerifyDataInitReq(body);
			return new SM9VerifyDataInitResp(0, sm9.init(new String(req.getUserID()), req.getInData()));
		});
		server.register(2107, body -> {
			SM9VerifyDataUpdateReq req = new SM9VerifyDataUpdateReq(body);
			return new SM9VerifyDataUpdateResp(0, sm9.update(req.getHashValue(), req.getInData()));
		});
		server.register(2108, body -> {
			SM9VerifyDataFinalReq req = new SM9VerifyDataFinalReq(body);
			sm9.check(req.getUserID(), sm9.digest(req.getHashValue()), req.getSignedData());
			return new SM9VerifyDataFinalResp(0);
		});
		server.register(2109, body -> {
			SM9MakeDigitalEnvelopReq req = new SM9MakeDigitalEnvelopReq(body);
			return new SM9MakeDigitalEnvelopResp(0, sm9.seal(req.getUserID(), DsvsError.nonEmpty(req.getInData())));
		});
		server.register(2110, body -> {
			SM9OpenDigitalEnvelopReq req = new SM9OpenDigitalEnvelopReq(body);
			String recipient = sm9.user(req.getKeyIndex(), req.getKeyValue());
			return new SM9OpenDigitalEnvelopResp(0, sm9.open(recipient, req.getEnvelopedData()));
		});
		server.register(2111, body -> {
			SM9MakeSignDigitalEnvelopReq req = new SM9MakeSignDigitalEnvelopReq(body);
			String signer = sm9.user(req.getKeyIndex(), req.getKeyValue());
			byte[] data = DsvsError.nonEmpty(req.getInData());
			return new SM9MakeSignDigitalEnvelopResp(0, sm9.seal(req.getUserID(), Arrays.concatenate(sm9.sign(signer, data), data)));
		});
		server.register(2112, body -> {
			SM9OpenSignDigitalEnvelopReq req = new SM9OpenSignDigitalEnvelopReq(body);
			String recipient = sm9.user(req.getKeyIndex(), req.getKeyValue());
			byte[] signed = sm9.open(recipient, req.getEnvelopedData());
			if (signed.length < MAC) {
				throw new DsvsError(DsvsError.DECRYPT, "no signature in the envelope");
			}
			byte[] data = Arrays.copyOfRange(signed, MAC, signed.length);
			sm9.verify(req.getSignerID(), data, Arrays.copyOf(signed, MAC));
			return new SM9OpenSignDigitalEnvelopResp(0, data);
		});
	}

	/** The user ID whose key is at the index, once the PIN unlocks it. */
	private String user(int index, byte[] pin) throws DsvsError {
		if (index < 1 || index > USERS.length) {
			throw new DsvsError(DsvsError.KEY_INDEX, "no SM9 key at index " + index);
		}
		server.keys.privateKey(index, pin);
		return USERS[index - 1];
	}

	/** The user's key for one use ("sign" or "enc"), from the master secret and the ID. */
	private byte[] key(String use, String id) throws DsvsError {
		if (id.isEmpty()) {
			throw new DsvsError(DsvsError.PARAM, "empty user ID");
		}
		return mac(master, (use + ":" + id).getBytes(StandardCharsets.UTF_8));
	}

	private static byte[] mac(byte[] key, byte[] data) {
		HMac hmac = new HMac(new SM3Digest());
		hmac.init(new KeyParameter(key));
		hmac.update(data, 0, data.length);
		byte[] out = new byte[hmac.getMacSize()];
		hmac.doFinal(out, 0);
		return out;
	}

	/** SM3 started on the signer's ID (2-byte length, then UTF-8 bytes), as SM2 starts on Z. */
	private static SM3Digest start(String id) {
		byte[] bytes = id.getBytes(StandardCharsets.UTF_8);
		SM3Digest sm3 = new SM3Digest();
		sm3.update((byte) (bytes.length >> 8));
		sm3.update((byte) bytes.length);
		sm3.update(bytes, 0, bytes.length);
		return sm3;
	}

	private byte[] sign(String signer, byte[] data) throws DsvsError {
		return mac(key("sign", signer), SignJobs.finish(start(signer), data));
	}

	private void verify(String id, byte[] data, byte[] signature) throws DsvsError {
		check(id, SignJobs.finish(start(id), data), signature);
	}

	private void check(String id, byte[] digest, byte[] signature) throws DsvsError {
		if (!MessageDigest.isEqual(mac(key("sign", id), digest), signature)) {
			throw new DsvsError(DsvsError.VERIFY, "SM9 signature does not verify for " + id);
		}
	}

	/** A new step context over the ID and the first data; gives its handle. */
	private byte[] init(String id, byte[] data) throws DsvsError {
		if (id.isEmpty()) {
			throw new DsvsError(DsvsError.PARAM, "empty user ID");
		}
		SM3Digest sm3 = start(id);
		sm3.update(data, 0, data.length);
		return contexts.keep(sm3);
	}

	/** Takes the context of the handle on over the data; gives its new handle. */
	private byte[] update(byte[] handle, byte[] data) throws DsvsError {
		SM3Digest sm3 = contexts.take(handle);
		sm3.update(data, 0, data.length);
		return contexts.keep(sm3);
	}

	/** The digest of the context of the handle, which ends it. */
	private byte[] digest(byte[] handle) throws DsvsError {
		return SignJobs.finish(contexts.take(handle), new byte[0]);
	}

	/** SM4-GCM under the recipient's key: nonce, then ciphertext and tag. */
	private byte[] seal(String recipient, byte[] data) throws Exception {
		byte[] nonce = new byte[NONCE];
		server.keys.random.nextBytes(nonce);
		return Arrays.concatenate(nonce, cipher(Cipher.ENCRYPT_MODE, recipient, nonce).doFinal(data));
	}

	private byte[] open(String recipient, byte[] envelope) throws Exception {
		if (envelope.length <= NONCE) {
			throw new DsvsError(DsvsError.PARAM, "envelope too short");
		}
		Cipher cipher = cipher(Cipher.DECRYPT_MODE, recipient, Arrays.copyOf(envelope, NONCE));
		try {
			return cipher.doFinal(envelope, NONCE, envelope.length - NONCE);
		} catch (Exception e) {
			throw new DsvsError(DsvsError.DECRYPT, "the envelope is not for " + recipient);
		}
	}

	private Cipher cipher(int mode, String id, byte[] nonce) throws Exception {
		Cipher cipher = Cipher.getInstance("SM4/GCM/NoPadding", DsvsKeys.BC);
		cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key("enc", id), 16), "SM4"), new GCMParameterSpec(128, nonce));
		return cipher;
	}
}
