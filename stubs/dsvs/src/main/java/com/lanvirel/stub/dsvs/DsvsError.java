/*
 * Stand-in for the DS-VS server device, which cannot be had here: a failed request. The server
 * answers it with a result-only body, SEQUENCE { INTEGER code }, and keeps the code for request 111.
 */
package com.lanvirel.stub.dsvs;

public class DsvsError extends Exception {

	/** Codes from 0x04000001 up, so the first content byte of the INTEGER is not 0. */
	public static final int PARAM = 0x04000001;          // malformed request or empty input
	public static final int UNSUPPORTED = 0x04000002;    // unknown request code, method or algorithm
	public static final int KEY_INDEX = 0x04000003;      // no key at that index
	public static final int PIN = 0x04000004;            // wrong private-key PIN
	public static final int CERT_NOT_FOUND = 0x04000005; // no certificate with that serial
	public static final int CERT_INVALID = 0x04000006;   // not issued by the CA, or out of its validity
	public static final int VERIFY = 0x04000007;         // signature does not verify
	public static final int DECRYPT = 0x04000008;        // envelope or ciphertext does not open

	public final int code;

	public DsvsError(int code, String message) {
		super(message);
		this.code = code;
	}

	/** The data, unless it is empty: empty input is a PARAM failure. */
	public static byte[] nonEmpty(byte[] data) throws DsvsError {
		if (data.length == 0) {
			throw new DsvsError(PARAM, "empty input");
		}
		return data;
	}
}
