/*
 * Stand-in for the DS-VS server device, which cannot be had here: its keys, made at start. A CA
 * (SM2) issues a certificate for the key pair at each index (1 and 2: SM2, 3: RSA), each with its
 * own serial and a key-usage extension; the private keys are unlocked by one PIN, a setting.
 */
package com.lanvirel.stub.dsvs;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class DsvsKeys {

	static {
		Security.addProvider(new BouncyCastleProvider());
	}

	public static final String BC = BouncyCastleProvider.PROVIDER_NAME;
	private static final long DAY = 24L * 3600 * 1000;
	/** Digest names by a method's low byte (1 SM3, 2 SHA-1, 4 SHA-256). */
	private static final String[] DIGESTS = { null, "SM3", "SHA1", null, "SHA256" };

	public final SecureRandom random = new SecureRandom();
	public final KeyPair caKey;
	public final X509Certificate caCert;
	private final Map<Integer, KeyPair> keyPairs = new LinkedHashMap<>();
	private final Map<Integer, X509Certificate> certs = new LinkedHashMap<>();
	private final byte[] pin;
	private final AtomicLong serial = new AtomicLong(System.currentTimeMillis());

	public DsvsKeys(String pin) {
		this.pin = pin.getBytes();
		try {
			caKey = newKeyPair("SM2");
			caCert = issue(new X500Name("CN=DSVS Stand-in CA"), caKey.getPublic(),
					new Date(System.currentTimeMillis() - DAY), new Date(System.currentTimeMillis() + 3650 * DAY), true);
			String[] algorithms = { "SM2", "SM2", "RSA" };
			for (int i = 0; i < algorithms.length; i++) {
				KeyPair pair = newKeyPair(algorithms[i]);
				keyPairs.put(i + 1, pair);
				certs.put(i + 1, issue("Key " + (i + 1), pair.getPublic()));
			}
		} catch (Exception e) {
			throw new IllegalStateException("stand-in keys: " + e.getMessage(), e);
		}
	}

	public KeyPair newKeyPair(String algorithm) throws Exception {
		KeyPairGenerator generator;
		if ("SM2".equals(algorithm)) {
			generator = KeyPairGenerator.getInstance("EC", BC);
			generator.initialize(new ECGenParameterSpec("sm2p256v1"), random);
		} else {
			generator = KeyPairGenerator.getInstance("RSA", BC);
			generator.initialize(2048, random);
		}
		return generator.generateKeyPair();
	}

	/** A certificate from the CA for the key, valid from yesterday for a year. */
	public X509Certificate issue(String commonName, PublicKey key) throws Exception {
		return issue(new X500Name("CN=" + commonName + ", O=DSVS Stand-in"), key,
				new Date(System.currentTimeMillis() - DAY), new Date(System.currentTimeMillis() + 365 * DAY), false);
	}

	/** A certificate from the CA for the key, with the validity given. */
	public X509Certificate issue(X500Name subject, PublicKey key, Date notBefore, Date notAfter, boolean ca) throws Exception {
		JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(
				ca ? subject : X500Name.getInstance(caCert.getSubjectX500Principal().getEncoded()),
				BigInteger.valueOf(serial.incrementAndGet()), notBefore, notAfter, subject, key);
		builder.addExtension(Extension.keyUsage, true, ca ? new KeyUsage(KeyUsage.keyCertSign | KeyUsage.cRLSign)
				: new KeyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation | KeyUsage.keyEncipherment | KeyUsage.dataEncipherment));
		builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(ca));
		return new JcaX509CertificateConverter().setProvider(BC).getCertificate(
				builder.build(new JcaContentSignerBuilder("SM3withSM2").setProvider(BC).build(caKey.getPrivate())));
	}

	/** The private key at the index, unlocked by the PIN. */
	public PrivateKey privateKey(int index, byte[] keyPin) throws DsvsError {
		KeyPair pair = keyPair(index);
		if (keyPin == null || !Arrays.equals(pin, keyPin)) {
			throw new DsvsError(DsvsError.PIN, "wrong PIN for key " + index);
		}
		return pair.getPrivate();
	}

	public KeyPair keyPair(int index) throws DsvsError {
		KeyPair pair = keyPairs.get(index);
		if (pair == null) {
			throw new DsvsError(DsvsError.KEY_INDEX, "no key at index " + index);
		}
		return pair;
	}

	public X509Certificate cert(int index) throws DsvsError {
		keyPair(index);
		return certs.get(index);
	}

	/** The key index whose certificate has this serial number. */
	public int indexBySerial(BigInteger sn) throws DsvsError {
		for (Map.Entry<Integer, X509Certificate> entry : certs.entrySet()) {
			if (entry.getValue().getSerialNumber().equals(sn)) {
				return entry.getKey();
			}
		}
		throw new DsvsError(DsvsError.CERT_NOT_FOUND, "no certificate with serial " + sn);
	}

	/** The certificate whose serial number has these bytes (as BigInteger.toByteArray gives them). */
	public X509Certificate certBySerial(byte[] sn) throws DsvsError {
		if (sn == null || sn.length == 0) {
			throw new DsvsError(DsvsError.PARAM, "empty serial");
		}
		return certs.get(indexBySerial(new BigInteger(1, sn)));
	}

	/** The signature of the digest that the method's low byte names, with SM2 or RSA as the key is. */
	public static Signature signature(int method, Key key) throws DsvsError {
		String digest = (method & 0xFF) < DIGESTS.length ? DIGESTS[method & 0xFF] : null;
		try {
			if (digest != null) {
				return Signature.getInstance(digest + "with" + ("RSA".equals(key.getAlgorithm()) ? "RSA" : "SM2"), BC);
			}
		} catch (GeneralSecurityException e) {
		}
		throw new DsvsError(DsvsError.UNSUPPORTED, "no signature for method " + method);
	}

	/** Reads DER certificate bytes (SM2 or RSA). */
	public static X509Certificate toCert(byte[] der) throws DsvsError {
		try {
			return (X509Certificate) CertificateFactory.getInstance("X.509", BC).generateCertificate(new ByteArrayInputStream(der));
		} catch (Exception e) {
			throw new DsvsError(DsvsError.PARAM, "not a certificate: " + e.getMessage());
		}
	}

	/** Whether the CA issued the certificate and it is within its validity now. */
	public boolean isValid(X509Certificate cert) {
		try {
			cert.verify(caKey.getPublic(), BC);
			cert.checkValidity();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
