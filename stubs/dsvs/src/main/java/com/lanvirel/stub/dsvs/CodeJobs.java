/*
 * Stand-in for the DS-VS server device, which cannot be had here: signed QR codes (102/103) and
 * signed bar codes (104/105, PDF417, a 2D bar code so the signature fits). The code's text is the
 * Base64 of SEQUENCE { SEQUENCE { method INTEGER, signer certificate serial INTEGER, inData OCTET
 * STRING }, signature OCTET STRING }, the signature made over the inner SEQUENCE with the key at
 * keyId. picOrText 1 gives that text, 0 a PNG picture of the code (zxing); verifying reads either
 * form, checks the signature with the signer's certificate and gives back inData.
 */
package com.lanvirel.stub.dsvs;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.HybridBinarizer;
import com.lanvirel.asn1.SignBarCodeReq;
import com.lanvirel.asn1.SignBarCodeResp;
import com.lanvirel.asn1.SignQrCodeReq;
import com.lanvirel.asn1.SignQrCodeResp;
import com.lanvirel.asn1.VerifySignedBarCodeReq;
import com.lanvirel.asn1.VerifySignedBarCodeResp;
import com.lanvirel.asn1.VerifySignedQrCodeReq;
import com.lanvirel.asn1.VerifySignedQrCodeResp;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.util.encoders.Base64;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import javax.imageio.ImageIO;

class CodeJobs {

	private static final byte[] PNG = { (byte) 0x89, 'P', 'N', 'G' };

	static void register(DsvsServer server) {
		server.register(102, body -> {
			SignQrCodeReq req = new SignQrCodeReq(body);
			return new SignQrCodeResp(0, sign(server, req.getMethod(), req.getKeyID(), req.getKeyValue(),
					req.getPicOrText(), req.getInData(), BarcodeFormat.QR_CODE));
		});
		server.register(103, body -> new VerifySignedQrCodeResp(0,
				verify(server, new VerifySignedQrCodeReq(body).getSigndata(), BarcodeFormat.QR_CODE)));
		server.register(104, body -> {
			SignBarCodeReq req = new SignBarCodeReq(body);
			return new SignBarCodeResp(0, sign(server, req.getMethod(), req.getKeyID(), req.getKeyValue(),
					req.getPicOrText(), req.getInData(), BarcodeFormat.PDF_417));
		});
		server.register(105, body -> new VerifySignedBarCodeResp(0,
				verify(server, new VerifySignedBarCodeReq(body).getSignData(), BarcodeFormat.PDF_417)));
	}

	/** The signed code, as text (picOrText 1) or as a PNG picture (0). */
	static byte[] sign(DsvsServer server, int method, int keyId, byte[] pin, int picOrText, byte[] inData,
			BarcodeFormat format) throws Exception {
		if (inData.length == 0 || (picOrText != 0 && picOrText != 1)) {
			throw new DsvsError(DsvsError.PARAM, "empty input or picOrText not 0 or 1");
		}
		PrivateKey key = server.keys.privateKey(keyId, pin);
		DERSequence signed = new DERSequence(new ASN1Encodable[] { new ASN1Integer(method),
				new ASN1Integer(server.keys.cert(keyId).getSerialNumber()), new DEROctetString(inData) });
		Signature signer = DsvsKeys.signature(method, key);
		signer.initSign(key, server.keys.random);
		signer.update(signed.getEncoded());
		String text = Base64.toBase64String(
				new DERSequence(new ASN1Encodable[] { signed, new DEROctetString(signer.sign()) }).getEncoded());
		if (picOrText == 1) {
			return text.getBytes(StandardCharsets.US_ASCII);
		}
		Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
		hints.put(EncodeHintType.MARGIN, format == BarcodeFormat.QR_CODE ? 4 : 30);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		MatrixToImageWriter.writeToStream(new MultiFormatWriter().encode(text, format, 400, 400, hints), "PNG", out);
		return out.toByteArray();
	}

	/** The signed data of a code (text or PNG picture) whose signature verifies. */
	static byte[] verify(DsvsServer server, byte[] code, BarcodeFormat format) throws Exception {
		String text = Arrays.equals(Arrays.copyOf(code, PNG.length), PNG) ? read(code, format)
				: new String(code, StandardCharsets.US_ASCII);
		ASN1Sequence signed;
		byte[] signature;
		try {
			ASN1Sequence seq = ASN1Sequence.getInstance(Base64.decode(text));
			signed = ASN1Sequence.getInstance(seq.getObjectAt(0));
			signature = ASN1OctetString.getInstance(seq.getObjectAt(1)).getOctets();
		} catch (Exception e) {
			throw new DsvsError(DsvsError.PARAM, "not a signed code: " + e.getMessage());
		}
		int method = ASN1Integer.getInstance(signed.getObjectAt(0)).intValueExact();
		X509Certificate cert = server.keys.cert(server.keys.indexBySerial(
				ASN1Integer.getInstance(signed.getObjectAt(1)).getValue()));
		Signature verifier = DsvsKeys.signature(method, cert.getPublicKey());
		verifier.initVerify(cert);
		verifier.update(signed.getEncoded());
		boolean good;
		try {
			good = verifier.verify(signature);
		} catch (GeneralSecurityException e) {
			good = false;
		}
		if (!good) {
			throw new DsvsError(DsvsError.VERIFY, "the code's signature does not verify");
		}
		return ASN1OctetString.getInstance(signed.getObjectAt(2)).getOctets();
	}

	/** The text of the code of this format in a PNG picture. */
	private static String read(byte[] png, BarcodeFormat format) throws DsvsError {
		Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(format));
		hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
		try {
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(png));
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
					new BufferedImageLuminanceSource(image))), hints).getText();
		} catch (Exception e) {
			throw new DsvsError(DsvsError.PARAM, "no " + format + " in the picture");
		}
	}
}
