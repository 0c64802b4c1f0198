/*
 * Stand-in for the maker's com.kdt.util.comunication.TcpClientConnection (not served by any
 * registry): a TCP client socket; the subclass frames the messages.
 */
package com.kdt.util.comunication;

import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;

public abstract class TcpClientConnection {

	private Socket socket = new Socket();

	/**
	 * connect and read timeout in milliseconds
	 */
	int timeout = 10000;

	public TcpClientConnection(String ServerAddr, int ServerPort) throws IOException {
		this(ServerAddr, ServerPort, 10000);
	}

	public TcpClientConnection(String ServerAddr, int ServerPort, int ServerTimeout) throws IOException {
		this.timeout = ServerTimeout;
		socket.connect(new InetSocketAddress(ServerAddr, ServerPort), ServerTimeout);
	}

	public abstract void sendMessage(ByteBuffer data) throws IOException;

	public abstract ByteBuffer receiveMessage(int timeout) throws Exception;

	/**
	 * Writes the bytes between position and limit.
	 */
	public void write(ByteBuffer buffer) throws IOException {
		byte[] b = new byte[buffer.remaining()];
		buffer.get(b);
		socket.getOutputStream().write(b);
		socket.getOutputStream().flush();
	}

	/**
	 * Reads until the buffer is full; throws SocketTimeoutException when no byte comes for timeout
	 * ms, EOFException when the peer closes.
	 */
	public int read(ByteBuffer buffer, int timeout) throws IOException {
		socket.setSoTimeout(timeout);
		byte[] b = new byte[buffer.remaining()];
		int len = 0;
		while (len < b.length) {
			int n = socket.getInputStream().read(b, len, b.length - len);
			if (n < 0)
				throw new EOFException("Socket Closed(read, -1)");
			len += n;
		}
		buffer.put(b);
		return len;
	}
}
