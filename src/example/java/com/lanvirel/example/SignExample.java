/*
 * Example: connects to a DS-VS server (the stand-in, see README), signs some data with the SM2 key
 * at index 1, verifies the signature by that key's certificate serial, verifies changed data, and
 * closes, printing each result. Arguments: address, port, PIN, certificate serial (hex).
 */
package com.lanvirel.example;

import com.lanvirel.Util.Constants;
import com.lanvirel.api.FmApi;
import com.lanvirel.constants.ByteArrayConvert;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

public class SignExample {

	public static void main(String[] args) {
		if (args.length < 4 || args[3] == null || !args[3].matches("[0-9a-fA-F]+")) {
			System.out.println("arguments: address port PIN serial (hex serial of key 1, as the stand-in prints it)");
			return;
		}
		byte[] sn = new BigInteger(args[3], 16).toByteArray();
		byte[] data = "pay 100 to Alice".getBytes(StandardCharsets.UTF_8);
		byte[] changed = "pay 900 to Alice".getBytes(StandardCharsets.UTF_8);

		FmApi api = FmApi.getDefaultInstance();
		System.out.println("connect: " + api.FM_DSVS_Connection(new String[] { args[0] }, Integer.parseInt(args[1]), 1));
		byte[] signature = api.FM_DSVS_SignData(Constants.SGD_SM3_SM2, 1, args[2], data);
		System.out.println("sign: " + (signature == null ? "failed, error 0x" + Integer.toHexString(api.FM_DSVS_GetErrorCode())
				: ByteArrayConvert.byteArrayToHexString(signature)));
		System.out.println("verify: 0x" + Integer.toHexString(api.FM_DSVS_VerifySignedData(2, null, sn, data, signature, 0)) + " (0 is good)");
		System.out.println("verify changed data: 0x" + Integer.toHexString(api.FM_DSVS_VerifySignedData(2, null, sn, changed, signature, 0)));
		api.FM_DSVS_CloseConnection();
		System.out.println("closed");
	}
}
