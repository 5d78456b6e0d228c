/*
 * Stand-in for the DS-VS server device, which cannot be had here. It listens on an address and port
 * (settings), reads one DER SEQUENCE per request, decodes it with the project's SVSRequest, runs the
 * job registered for its type code and answers SVSRespond(0, type, body, time). Every answer is
 * computed from the request with the stand-in's own keys (DsvsKeys); a failure is a result-only body
 * with a non-zero code, and the last failure's code is what request 111 gives back. The verify
 * requests whose FmApi methods read a negative result as a failure (12, 18, 1108, 1110, 1112, 2102,
 * 2108) are answered with the negated code.
 */
package com.lanvirel.stub.dsvs;

import com.lanvirel.Util.DateBuilder;
import com.lanvirel.asn1.SVSRequest;
import com.lanvirel.asn1.SVSRespond;

import fisher.man.asn1.ASN1Encodable;
import fisher.man.asn1.ASN1EncodableVector;
import fisher.man.asn1.ASN1Object;
import fisher.man.asn1.ASN1Sequence;
import fisher.man.asn1.DERInteger;
import fisher.man.asn1.DERSequence;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DsvsServer {

	/** One request code's work: reads the body with the project's request class, gives the reply body. */
	public interface Job {
		ASN1Encodable run(ASN1Sequence body) throws Exception;
	}

	/** Verify requests that fail with a negative code; every other request fails with a positive one. */
	private static final Set<Integer> NEGATIVE_FAILURES = new HashSet<>(Arrays.asList(12, 18, 1108, 1110, 1112, 2102, 2108));

	public final DsvsKeys keys;
	private final Map<Integer, Job> jobs = new ConcurrentHashMap<>();
	private final Set<Socket> clients = ConcurrentHashMap.newKeySet();
	private final String address;
	private final int port;
	private volatile int lastError = 0;
	private ServerSocket serverSocket;

	/** Port 0 takes a free port; start() tells which. */
	public DsvsServer(String address, int port, String pin) {
		this.address = address;
		this.port = port;
		this.keys = new DsvsKeys(pin);
		register(111, body -> result(lastError));
		CertJobs.register(this);
		SignJobs.register(this);
		MessageJobs.register(this);
		EnvelopeJobs.register(this);
		XmlJobs.register(this);
		Sm9Jobs.register(this);
		CipherJobs.register(this);
		CodeJobs.register(this);
	}

	public void register(int type, Job job) {
		jobs.put(type, job);
	}

	/** A result-only body, SEQUENCE { INTEGER code }. */
	public static ASN1Sequence result(int code) {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(new DERInteger(code));
		return new DERSequence(v);
	}

	/** Binds and starts accepting; gives the port listened on. */
	public synchronized int start() throws IOException {
		serverSocket = new ServerSocket();
		serverSocket.setReuseAddress(true);
		serverSocket.bind(new InetSocketAddress(InetAddress.getByName(address), port));
		Thread acceptor = new Thread(this::accept, "dsvs-accept-" + port);
		acceptor.setDaemon(true);
		acceptor.start();
		return serverSocket.getLocalPort();
	}

	/** Stops listening and drops every connection, as a device that goes away. */
	public synchronized void stop() {
		try {
			serverSocket.close();
		} catch (IOException e) {
		}
		for (Socket s : clients) {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
		clients.clear();
	}

	private void accept() {
		ServerSocket listening = serverSocket;
		while (!listening.isClosed()) {
			try {
				Socket s = listening.accept();
				clients.add(s);
				if (listening.isClosed()) {
					// accepted while stop() ran: a stopped server keeps no connection
					s.close();
					return;
				}
				Thread t = new Thread(() -> serve(s), "dsvs-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket s) {
		try (Socket socket = s) {
			InputStream in = socket.getInputStream();
			OutputStream out = socket.getOutputStream();
			byte[] request;
			while ((request = readSequence(in)) != null) {
				out.write(answer(request));
				out.flush();
			}
		} catch (IOException e) {
			// the client went away
		} finally {
			clients.remove(s);
		}
	}

	/** The reply to one DER-encoded request. */
	public byte[] answer(byte[] request) {
		int type = -1;
		ASN1Sequence body;
		try {
			SVSRequest req = new SVSRequest((ASN1Sequence) ASN1Object.fromByteArray(request));
			type = req.getReqType();
			Job job = jobs.get(type);
			if (job == null) {
				throw new DsvsError(DsvsError.UNSUPPORTED, "unknown request code " + type);
			}
			body = ASN1Sequence.getInstance(job.run(req.getReqInfo()).getDERObject());
		} catch (Exception e) {
			lastError = e instanceof DsvsError ? ((DsvsError) e).code : DsvsError.PARAM;
			body = result(NEGATIVE_FAILURES.contains(type) ? -lastError : lastError);
		}
		return new SVSRespond(0, type, body, DateBuilder.getGeneralizedTime(new Date())).toASN1Object().getDEREncoded();
	}

	/** One DER SEQUENCE (tag 0x30, short or long length), or null at the end of the stream. */
	static byte[] readSequence(InputStream in) throws IOException {
		int tag = in.read();
		if (tag < 0) {
			return null;
		}
		if (tag != 0x30) {
			throw new IOException("not a SEQUENCE");
		}
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		header.write(tag);
		int first = in.read();
		if (first < 0) {
			throw new EOFException();
		}
		header.write(first);
		int length = first;
		if ((first & 0x80) != 0) {
			int count = first & 0x7F;
			if (count == 0 || count > 4) {
				throw new IOException("bad length");
			}
			length = 0;
			for (int i = 0; i < count; i++) {
				int b = in.read();
				if (b < 0) {
					throw new EOFException();
				}
				header.write(b);
				length = (length << 8) | b;
			}
			if (length < 0) {
				throw new IOException("bad length");
			}
		}
		byte[] content = new byte[length];
		new DataInputStream(in).readFully(content);
		header.write(content);
		return header.toByteArray();
	}

	/** Starts the stand-in: [address [port [PIN]]], by default 127.0.0.1 8008 11111111. */
	public static void main(String[] args) throws Exception {
		String address = args.length > 0 ? args[0] : "127.0.0.1";
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8008;
		String pin = args.length > 2 ? args[2] : "11111111";
		DsvsServer server = new DsvsServer(address, port, pin);
		System.out.println("DS-VS stand-in listening on " + address + ":" + server.start());
		for (int index = 1; index <= 3; index++) {
			System.out.println("key " + index + ": certificate serial " + server.keys.cert(index).getSerialNumber().toString(16));
		}
		Thread.currentThread().join();
	}
}
