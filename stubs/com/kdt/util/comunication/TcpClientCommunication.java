/*
 * Stand-in for the maker's com.kdt.util.comunication.TcpClientCommunication (not served by any
 * registry): holds the connection and hands a text request to the subclass's execute.
 */
package com.kdt.util.comunication;

import java.nio.ByteBuffer;

public abstract class TcpClientCommunication {

	private TcpClientConnection connection = null;

	public void setConnection(TcpClientConnection connection) {
		this.connection = connection;
	}

	public TcpClientConnection getConnection() {
		return connection;
	}

	/**
	 * Sends the text's bytes with the connection's timeout.
	 */
	public Object execute(String data) throws Exception {
		return execute(ByteBuffer.wrap(data.getBytes()), connection.timeout);
	}

	public abstract Object execute(ByteBuffer data, int timeout) throws Exception;
}
