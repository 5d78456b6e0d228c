/*
 * Stand-in for the DS-VS server device, which cannot be had here: random data (1113), SM4
 * encrypt/decrypt (106/107) and HMAC (108). Its symmetric keys, numbers 1 to 4, are random 16-byte
 * keys made at start, each with its own CBC IV (the request names no IV); the HMAC under key
 * number n uses the same 16 bytes. Modes ECB and CBC; paddings NoPadding, PKCS5Padding and
 * PKCS7Padding; hashes SM3, SHA-1 and SHA-256 (BouncyCastle).
 */
package com.lanvirel.stub.dsvs;

import com.lanvirel.asn1.DecryptSM4Req;
import com.lanvirel.asn1.DecryptSM4Resp;
import com.lanvirel.asn1.EncryptSM4Req;
import com.lanvirel.asn1.EncryptSM4Resp;
import com.lanvirel.asn1.GenRandomDataReq;
import com.lanvirel.asn1.GenRandomDataResp;
import com.lanvirel.asn1.HmacReq;
import com.lanvirel.asn1.HmacResp;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class CipherJobs {

	static final int KEYS = 4;
	static final List<String> MODES = Arrays.asList("ECB", "CBC");
	static final List<String> PADDINGS = Arrays.asList("NOPADDING", "PKCS5PADDING", "PKCS7PADDING");
	static final Map<String, String> HMACS = new HashMap<>();

	static {
		HMACS.put("SM3", "HMACSM3");
		HMACS.put("SHA1", "HMACSHA1");
		HMACS.put("SHA256", "HMACSHA256");
	}

	static void register(DsvsServer server) {
		byte[][] keys = new byte[KEYS + 1][];
		byte[][] ivs = new byte[KEYS + 1][];
		for (int i = 1; i <= KEYS; i++) {
			keys[i] = new byte[16];
			ivs[i] = new byte[16];
			server.keys.random.nextBytes(keys[i]);
			server.keys.random.nextBytes(ivs[i]);
		}

		server.register(1113, body -> {
			int len = new GenRandomDataReq(body).getLen();
			if (len <= 0) {
				throw new DsvsError(DsvsError.PARAM, "random length " + len);
			}
			byte[] random = new byte[len];
			server.keys.random.nextBytes(random);
			return new GenRandomDataResp(0, random);
		});
		server.register(106, body -> {
			EncryptSM4Req req = new EncryptSM4Req(body);
			return new EncryptSM4Resp(0, sm4(Cipher.ENCRYPT_MODE, req.getDataIn(), req.getKeyNum(), req.getMode(), req.getPadding(), keys, ivs));
		});
		server.register(107, body -> {
			DecryptSM4Req req = new DecryptSM4Req(body);
			return new DecryptSM4Resp(0, sm4(Cipher.DECRYPT_MODE, req.getDataIn(), req.getKeyNum(), req.getMode(), req.getPadding(), keys, ivs));
		});
		server.register(108, body -> {
			HmacReq req = new HmacReq(body);
			String hash = name(req.getHash()).replace("-", "");
			if (!HMACS.containsKey(hash)) {
				throw new DsvsError(DsvsError.UNSUPPORTED, "unknown hash " + hash);
			}
			byte[] key = key(keys, req.getKeyNum());
			DsvsError.nonEmpty(req.getDataIn());
			Mac mac = Mac.getInstance(HMACS.get(hash), DsvsKeys.BC);
			mac.init(new SecretKeySpec(key, HMACS.get(hash)));
			return new HmacResp(0, mac.doFinal(req.getDataIn()));
		});
	}

	static byte[] sm4(int op, byte[] data, int keyNum, byte[] modeName, byte[] paddingName, byte[][] keys, byte[][] ivs) throws Exception {
		String mode = name(modeName);
		String padding = name(paddingName);
		if (!MODES.contains(mode) || !PADDINGS.contains(padding)) {
			throw new DsvsError(DsvsError.UNSUPPORTED, "unknown mode or padding " + mode + "/" + padding);
		}
		SecretKeySpec key = new SecretKeySpec(key(keys, keyNum), "SM4");
		DsvsError.nonEmpty(data);
		Cipher cipher = Cipher.getInstance("SM4/" + mode + "/" + padding, DsvsKeys.BC);
		if (mode.equals("CBC")) {
			cipher.init(op, key, new IvParameterSpec(ivs[keyNum]));
		} else {
			cipher.init(op, key);
		}
		try {
			return cipher.doFinal(data);
		} catch (IllegalBlockSizeException e) {
			throw new DsvsError(DsvsError.PARAM, "data length " + data.length);
		} catch (BadPaddingException e) {
			throw new DsvsError(DsvsError.DECRYPT, "bad padding");
		}
	}

	static byte[] key(byte[][] keys, int keyNum) throws DsvsError {
		if (keyNum < 1 || keyNum > KEYS) {
			throw new DsvsError(DsvsError.KEY_INDEX, "no symmetric key " + keyNum);
		}
		return keys[keyNum];
	}

	static String name(byte[] bytes) {
		return new String(bytes, StandardCharsets.UTF_8).trim().toUpperCase(Locale.ROOT);
	}
}
