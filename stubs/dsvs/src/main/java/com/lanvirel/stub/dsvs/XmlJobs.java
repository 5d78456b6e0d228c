/*
 * Stand-in for the DS-VS server device, which cannot be had here: TODO the jobs of this class.
 */
package com.lanvirel.stub.dsvs;

class XmlJobs {

	static void register(DsvsServer server) {
	}
}
