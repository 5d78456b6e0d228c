/*
 * Signs data into QR and PDF417 codes, delivered either as a PNG picture (form 0) or as Base64
 * text (form 1). The tests read the pictures back with zxing and check that verification returns
 * the original data in both forms. The read helper decodes a picture. The picture helper draws
 * text as a code. The changed helper alters one Base64 character. Together they let tampered codes
 * be fed to the verifiers both as text and as pictures.
 */
package com.lanvirel.api;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.Result;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.HybridBinarizer;
import com.lanvirel.Util.Constants;
import com.lanvirel.stub.dsvs.DsvsError;

import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import javax.imageio.ImageIO;

import static org.junit.jupiter.api.Assertions.*;

class CodeTest extends WithStandIn {

	static final byte[] DATA = "Invoice 2026-0042, 1280.00 CNY".getBytes(StandardCharsets.UTF_8);

	/** The code in a PNG picture, read with zxing: its format and text. */
	static Result read(byte[] png) throws Exception {
		// The PURE_BARCODE hint has zxing treat the image as nothing but an unrotated code. A
		// HybridBinarizer turns the luminance into black and white before decoding.
		return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(
				ImageIO.read(new ByteArrayInputStream(png))))), Collections.singletonMap(DecodeHintType.PURE_BARCODE, true));
	}

	static byte[] picture(String text, BarcodeFormat format) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// encode builds a BitMatrix for the text at the requested 400 by 400 size, and
		// MatrixToImageWriter writes it as PNG bytes.
		MatrixToImageWriter.writeToStream(new MultiFormatWriter().encode(text, format, 400, 400), "PNG", out);
		return out.toByteArray();
	}

	/** The text with the Base64 character at i changed: 40 falls in the data, the middle in the signature. */
	static byte[] changed(byte[] text, int i) {
		byte[] copy = text.clone();
		// Swapping to 'B' when the character is 'A', and to 'A' otherwise, guarantees a change and
		// keeps the result inside the Base64 alphabet.
		copy[i] = (byte) (copy[i] == 'A' ? 'B' : 'A');
		return copy;
	}

	@Test
	void signQrCodeAsPictureAndText() throws Exception {
		byte[] png = api.FM_DSVS_SignQrCode(Constants.SGD_SM3_SM2, 1, PIN, 0, DATA);
		Result code = read(png);
		assertEquals(BarcodeFormat.QR_CODE, code.getBarcodeFormat());
		// the picture carries the text form of the code
		assertArrayEquals(DATA, api.FM_DSVS_VerifySignedQrCode(code.getText().getBytes(StandardCharsets.US_ASCII)));
		// Form 1 yields only Base64 characters followed by optional '=' padding.
		assertTrue(new String(api.FM_DSVS_SignQrCode(Constants.SGD_SM3_SM2, 1, PIN, 1, DATA), StandardCharsets.US_ASCII).matches("[A-Za-z0-9+/]+=*"));
	}

	@Test
	void verifySignedQrCodeGivesTheDataInBothForms() {
		// Codes from SM2 key 2 decode back to DATA in picture form and in text form.
		assertArrayEquals(DATA, api.FM_DSVS_VerifySignedQrCode(api.FM_DSVS_SignQrCode(Constants.SGD_SM3_SM2, 2, PIN, 0, DATA)));
		assertArrayEquals(DATA, api.FM_DSVS_VerifySignedQrCode(api.FM_DSVS_SignQrCode(Constants.SGD_SM3_SM2, 2, PIN, 1, DATA)));
	}

	@Test
	void signBarCodeAsPictureAndText() throws Exception {
		// an RSA 2048 key: the 256-byte signature fits a PDF417 bar code
		byte[] png = api.FM_DSVS_SignBarCode(Constants.SGD_SHA256_RSA, 3, PIN, 0, DATA);
		// The picture must decode as PDF417, not QR, confirming that the bar-code request chose
		// that format.
		Result code = read(png);
		assertEquals(BarcodeFormat.PDF_417, code.getBarcodeFormat());
		// RSA PKCS#1 v1.5 signs alike each time: the text form is the picture's text
		assertEquals(code.getText(), new String(api.FM_DSVS_SignBarCode(Constants.SGD_SHA256_RSA, 3, PIN, 1, DATA), StandardCharsets.US_ASCII));
	}

	@Test
	void verifySignedBarCodeGivesTheDataInBothForms() {
		// Bar codes signed by SM2 key 1 also verify in both forms.
		assertArrayEquals(DATA, api.FM_DSVS_VerifySignedBarCode(api.FM_DSVS_SignBarCode(Constants.SGD_SM3_SM2, 1, PIN, 0, DATA)));
		assertArrayEquals(DATA, api.FM_DSVS_VerifySignedBarCode(api.FM_DSVS_SignBarCode(Constants.SGD_SM3_SM2, 1, PIN, 1, DATA)));
	}

	@Test
	void aChangedCodeGivesNull() throws Exception {
		byte[] qr = api.FM_DSVS_SignQrCode(Constants.SGD_SM3_SM2, 1, PIN, 1, DATA);
		byte[] bar = api.FM_DSVS_SignBarCode(Constants.SGD_SHA256_RSA, 3, PIN, 1, DATA);
		// Each tampered position goes to both the QR and the bar-code verifier. The error code is
		// read right after each null so that it belongs to that call.
		for (int i : new int[] { 40, qr.length / 2 }) {
			assertNull(api.FM_DSVS_VerifySignedQrCode(changed(qr, i)));
			assertEquals(DsvsError.VERIFY, api.FM_DSVS_GetErrorCode());
			assertNull(api.FM_DSVS_VerifySignedBarCode(changed(bar, i)));
			assertEquals(DsvsError.VERIFY, api.FM_DSVS_GetErrorCode());
		}
		// pictures of changed codes
		assertNull(api.FM_DSVS_VerifySignedQrCode(picture(new String(changed(qr, 40), StandardCharsets.US_ASCII), BarcodeFormat.QR_CODE)));
		// The picture route ends in the same VERIFY code as the text route.
		assertEquals(DsvsError.VERIFY, api.FM_DSVS_GetErrorCode());
		assertNull(api.FM_DSVS_VerifySignedBarCode(picture(new String(changed(bar, 40), StandardCharsets.US_ASCII), BarcodeFormat.PDF_417)));
		assertEquals(DsvsError.VERIFY, api.FM_DSVS_GetErrorCode());
	}
}
