/*
 * Stand-in for the maker's library, which no registry serves: the exception the library throws on
 * socket and reply errors. Unchecked, since the methods that throw it declare nothing.
 */
package com.fmjce.crypto.dev;

public class FMException extends RuntimeException {

	public FMException(String message) {
		super(message);
	}
}
