/*
 * Tests the connection layer without the inherited setup. Each test starts its own DsvsServer
 * instances or raw ServerSocket fakes and drives FmApi or FmSocket directly. Covered cases:
 * connecting, reconnecting, and reading errors back; spreading requests over two servers and
 * carrying on when one stops; a log entry when nothing listens; joining a reply that arrives in
 * pieces; decoding a result code whose DER starts with a zero byte; closing the check socket;
 * freeing a failed connection; repair while another opener remains; and interruption.
 */
package com.lanvirel.api;

import com.lanvirel.Socket.FmSocket;
import com.lanvirel.asn1.GenRandomDataReq;
import com.lanvirel.asn1.SVSRespond;
import com.lanvirel.asn1.SVSResult;
import com.lanvirel.data.FmDataAnalysis;
import com.lanvirel.data.FmPackage;
import com.lanvirel.stub.dsvs.DsvsError;
import com.lanvirel.stub.dsvs.DsvsServer;

import fisher.man.asn1.ASN1Sequence;
import fisher.man.asn1.DERSequence;

import org.junit.jupiter.api.Test;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import static org.junit.jupiter.api.Assertions.*;

class ConnectionTest {


	static byte[] request(int type) {
		// Wraps a random-data request of length 0 under any type code, so tests can send codes the
		// server does not support, such as 9999.
		return FmPackage.structSVSRequest(type, (ASN1Sequence) new GenRandomDataReq(0).getDERObject());
	}

	@Test
	void connectCheckSendPackageErrorCodeAndClose() throws Exception {
		// Port 0 lets the server choose a free port, which start returns for the client to use.
		DsvsServer server = new DsvsServer("127.0.0.1", 0, "11111111");
		int port = server.start();
		FmApi api = new FmApi();
		assertTrue(api.FM_DSVS_Connection(new String[] { "127.0.0.1" }, port, 2));
		assertTrue(api.FM_DSVS_CheckDeviceConnection());

		// an unknown request code is a failure, read back by getSVSResult and by request 111
		byte[] reply = api.FM_DSVS_SendPackage(request(9999));
		// getSVSResult reads the code from the reply bytes themselves, while GetErrorCode asks the
		// server for its last failure. Both report UNSUPPORTED.
		assertEquals(DsvsError.UNSUPPORTED, new FmDataAnalysis().getSVSResult(reply));
		assertEquals(DsvsError.UNSUPPORTED, api.FM_DSVS_GetErrorCode());

		api.FM_DSVS_CloseConnection();
		// connect again on the same FmApi
		assertTrue(api.FM_DSVS_Connection(new String[] { "127.0.0.1" }, port, 2));
		// The server keeps its last failure across connections, so the new connection still reads
		// UNSUPPORTED.
		assertEquals(DsvsError.UNSUPPORTED, api.FM_DSVS_GetErrorCode());

		server.stop();
		// Once the server has stopped, the connection check reports false.
		assertFalse(api.FM_DSVS_CheckDeviceConnection());
		api.FM_DSVS_CloseConnection();
	}

	@Test
	void twoServersShareTheRequestsAndOneMayGo() throws Exception {
		DsvsServer first = new DsvsServer("127.0.0.1", 0, "11111111");
		int port = first.start();
		// The second server uses the same port on another loopback address, so the one port given
		// to the client reaches two servers.
		DsvsServer second = new DsvsServer("127.0.0.2", port, "11111111");
		second.start();
		FmApi api = new FmApi();
		assertTrue(api.FM_DSVS_Connection(new String[] { "127.0.0.1", "127.0.0.2" }, port, 1));
		// each server answers 111 with its own last failure: a failure sent to one leaves the other at 0
		api.FM_DSVS_SendPackage(request(9999));
		boolean sawFirst = false, sawSecond = false;
		// Each request goes to whichever server takes it. Up to 40 error reads are allowed to see
		// both answers: UNSUPPORTED from the server that got 9999 and 0 from the other.
		for (int i = 0; i < 40 && !(sawFirst && sawSecond); i++) {
			int code = api.FM_DSVS_GetErrorCode();
			sawFirst |= code == DsvsError.UNSUPPORTED;
			sawSecond |= code == 0;
		}
		assertTrue(sawFirst && sawSecond, "requests reach both servers");

		first.stop();
		// After the first server stops, five requests in a row must each get a reply, so a dead
		// server must not make requests fail.
		for (int i = 0; i < 5; i++) {
			assertNotNull(api.FM_DSVS_SendPackage(request(9999)), "the other server answers");
		}
		// Only the second server is left, and it has just answered 9999 requests, so its last
		// failure is UNSUPPORTED.
		assertEquals(DsvsError.UNSUPPORTED, api.FM_DSVS_GetErrorCode());

		// back again: the repair thread reconnects, and the new instance (last failure 0) answers too
		first = new DsvsServer("127.0.0.1", port, "11111111");
		first.start();
		boolean back = false;
		// A fresh instance starts with last failure 0, so reading 0 shows a request reached it.
		// Polling allows 100 tries 100 ms apart, about ten seconds, for the reconnect.
		for (int i = 0; i < 100 && !back; i++) {
			back = api.FM_DSVS_GetErrorCode() == 0;
			Thread.sleep(100);
		}
		assertTrue(back, "requests reach the server that came back");
		api.FM_DSVS_CloseConnection();
		first.stop();
		second.stop();
	}

	@Test
	void noServerMeansNoConnectionAndALogEntry() throws Exception {
		int port;
		// Binding port 0 and closing at once yields a port with nothing listening, so the connect
		// attempt is refused.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		assertFalse(new FmApi().FM_DSVS_Connection(new String[] { "127.0.0.1" }, port, 1));
		// The log is read from the working directory, where the failed connect must have written
		// its message.
		String log = new String(Files.readAllBytes(Paths.get(System.getProperty("user.dir"), "fm_dsvs_api.log")), StandardCharsets.UTF_8);
		assertTrue(log.contains("Create Socket Connect Error"));
	}

	@Test
	void aReplySplitOverSeveralReadsIsJoined() throws Exception {
		DsvsServer standIn = new DsvsServer("127.0.0.1", 0, "11111111");
		// the fake server sends the stand-in's reply header (tag and length) in one write, pauses,
		// then sends the content a byte at a time
		byte[] whole = standIn.answer(request(9999));
		// A DER length byte below 0x80 is the length itself, giving a 2-byte header. Otherwise its
		// low 7 bits count the length bytes that follow; for example 0x82 gives a header of 2 + 2
		// = 4 bytes.
		int header = (whole[1] & 0x80) == 0 ? 2 : 2 + (whole[1] & 0x7F);
		try (ServerSocket fake = new ServerSocket(0)) {
			Thread t = new Thread(() -> {
				try (Socket s = fake.accept()) {
					InputStream in = s.getInputStream();
					// The request is read and discarded before any reply is sent.
					in.read(new byte[4096]);
					OutputStream out = s.getOutputStream();
					out.write(whole, 0, header);
					out.flush();
					Thread.sleep(200);
					for (int i = header; i < whole.length; i++) {
						out.write(whole[i]);
						out.flush();
					}
					// The socket stays open for a while so the client can finish reading before
					// the close.
					Thread.sleep(500);
				} catch (Exception e) {
				}
			});
			t.start();
			FmApi api = new FmApi();
			assertTrue(api.FM_DSVS_Connection(new String[] { "127.0.0.1" }, fake.getLocalPort(), 1));
			// The client must join the header write and the single-byte writes into the whole
			// reply.
			assertArrayEquals(whole, api.FM_DSVS_SendPackage(request(9999)));
			api.FM_DSVS_CloseConnection();
			t.join();
		}
	}

	@Test
	void aCodeWhoseFirstByteIsZeroIsStillAFailure() {
		// 0x80 is encoded 02 02 00 80
		byte[] reply = new SVSRespond(0, 12, (DERSequence) new SVSResult(0x80).toASN1Object(), "20261216000000Z")
				.toASN1Object().getDEREncoded();
		// Both readers must take the content bytes 00 80 as 0x80 and treat it as a failure rather
		// than as 0.
		assertEquals(0x80, new FmDataAnalysis().getSVSResult(reply));
		assertEquals(0x80, new FmDataAnalysis().verifyDetachedXml(reply));
	}

	@Test
	void theConnectionCheckClosesItsTestSocket() throws Exception {
		try (ServerSocket fake = new ServerSocket(0)) {
			FmSocket socket = new FmSocket();
			socket.SetSockIP(new String[] { "127.0.0.1" }, fake.getLocalPort(), 1);
			// The accepted socket must see end of stream (-1) within 2 s, which shows the check
			// closed its test connection.
			assertTrue(socket.CheckDeviceConnection());
			try (Socket s = fake.accept()) {
				s.setSoTimeout(2000);
				assertEquals(-1, s.getInputStream().read());
			}
		}
	}

	@Test
	void aFailedSingleAttemptFreesItsOnlyConnection() throws Exception {
		// the fake server closes every connection at once, so each attempt fails
		try (ServerSocket fake = new ServerSocket(0)) {
			new Thread(() -> {
				try {
					while (true) {
						// Closing each accepted connection at once makes every request sent over
						// it fail.
						fake.accept().close();
					}
				} catch (Exception e) {
				}
			}).start();
			FmSocket socket = new FmSocket();
			socket.SetSockIP(new String[] { "127.0.0.1" }, fake.getLocalPort(), 1);
			socket.CreateSocketConnect();
			// Both single attempts must return null within 5 s. The second one can only proceed if
			// the first released the one connection allowed by the count of 1.
			assertTimeoutPreemptively(Duration.ofSeconds(5), () -> {
				assertNull(socket.FMInputData_once(request(9999)));
				assertNull(socket.FMInputData_once(request(9999)));
			});
			socket.ClosetSocketConnect();
		}
	}

	@Test
	void theRepairGoesOnWhileAnotherOpenerRemains() throws Exception {
		DsvsServer server = new DsvsServer("127.0.0.1", 0, "11111111");
		int port = server.start();
		FmSocket socket = new FmSocket();
		socket.SetSockIP(new String[] { "127.0.0.1" }, port, 1);
		socket.CreateSocketConnect();
		// Two opens and one close leave an opener in place, so the socket and its repair remain
		// active for the request below.
		socket.CreateSocketConnect();
		socket.ClosetSocketConnect();
		// the server goes and comes back: the next request fails once, and the repair reconnects
		server.stop();
		server = new DsvsServer("127.0.0.1", port, "11111111");
		server.start();
		// FMInputData, unlike FMInputData_once, must still return a reply after the server
		// restarts on the same port.
		assertNotNull(socket.FMInputData(request(9999)));
		socket.ClosetSocketConnect();
		server.stop();
	}

	@Test
	void anInterruptedRequestStopsWaitingForADevice() throws Exception {
		DsvsServer server = new DsvsServer("127.0.0.1", 0, "11111111");
		FmApi api = new FmApi();
		assertTrue(api.FM_DSVS_Connection(new String[] { "127.0.0.1" }, server.start(), 1));
		server.stop();
		// With the interrupt flag set, the request to the stopped server must return null.
		// Thread.interrupted then confirms the flag was kept, and clears it.
		Thread.currentThread().interrupt();
		long start = System.currentTimeMillis();
		assertNull(api.FM_DSVS_SendPackage(request(9999)));
		assertTrue(Thread.interrupted());
		assertTrue(System.currentTimeMillis() - start < 5000, "returns before the 10 s limit");
		api.FM_DSVS_CloseConnection();
	}
}
