/*
 * Shared constants (the provider name and numeric algorithm identifiers) plus two helpers for
 * building packed error codes that include the caller's line number.
 */
package com.lanvirel.Util;

//*************************************************************
// Constants
//*************************************************************
public class Constants {
	public static final  String PROVIDER = "FishermanJCE";
	public static final  int    AgreementVersion = 0;

	public static final  int    SGD_SM3_RSA    = 0x00010001;
	public static final  int    SGD_SHA1_RSA   = 0x00010002;
	public static final  int    SGD_SHA256_RSA = 0x00010004;
	public static final  int    SGD_SM3_SM2    = 0x00020201;

	public static final  int    SGD_SM3        = 0x00000001;
	public static final  int    SGD_SHA1       = 0x00000002;
	public static final  int    SGD_SHA256     = 0x00000004;

	/**
	 * Packs three values into one int: f goes in bit 23 and up, the low 12 bits of l go in bits 11
	 * to 22, and the low 11 bits of e go in bits 0 to 10. For example, f=1, l=5, e=3 gives 8388608
	 * | 10240 | 3 = 8398851. f is not masked, so its high bits shift out of the int.
	 */
	public static int SETERRO(int f, int l, int e) {
		int erro = (f << 23) | ((l&0xfff) << 11) | (e&0x7ff);
		return erro;
	}
	/**
	 * Index 0 of the stack trace is getStackTrace and index 1 is GETLINE itself, so index 2 is the
	 * method that called GETLINE, and its line is returned.
	 */
	public static int GETLINE(){
		return Thread.currentThread().getStackTrace()[2].getLineNumber();
	}
}
