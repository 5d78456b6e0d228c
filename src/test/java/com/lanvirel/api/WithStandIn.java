package com.lanvirel.api;

import com.lanvirel.stub.dsvs.DsvsServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Starts the stand-in DS-VS server in-process on a free port and connects an FmApi to it.
 */
abstract class WithStandIn {
	static final String PIN = "11111111";
	static DsvsServer server;
	static int port;
	static FmApi api;

	@BeforeAll
	static void startStandIn() throws Exception {
		server = new DsvsServer("127.0.0.1", 0, PIN);
		port = server.start();
		api = new FmApi();
		assertTrue(api.FM_DSVS_Connection(new String[] { "127.0.0.1" }, port, 2));
	}

	@AfterAll
	static void stopStandIn() {
		api.FM_DSVS_CloseConnection();
		server.stop();
	}
}
