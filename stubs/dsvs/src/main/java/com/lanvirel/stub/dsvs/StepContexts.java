/*
 * Stand-in for the DS-VS server device, which cannot be had here: the state of jobs done in steps.
 * Each step takes the state under the handle the caller carries (the step context) and keeps the
 * new state under a new random handle, which the caller carries to the next step.
 */
package com.lanvirel.stub.dsvs;

import org.bouncycastle.util.encoders.Hex;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class StepContexts<T> {

	private final Map<String, T> states = new ConcurrentHashMap<>();
	private final SecureRandom random;

	StepContexts(SecureRandom random) {
		this.random = random;
	}

	/** Keeps the state; gives its handle. */
	byte[] keep(T state) {
		byte[] handle = new byte[16];
		random.nextBytes(handle);
		states.put(Hex.toHexString(handle), state);
		return handle;
	}

	/** The state under the handle, which ends that handle. */
	T take(byte[] handle) throws DsvsError {
		T state = handle == null ? null : states.remove(Hex.toHexString(handle));
		if (state == null) {
			throw new DsvsError(DsvsError.PARAM, "unknown or used step context");
		}
		return state;
	}
}
