/*
 * Wraps one KJBBConnect. Each execute method sends the buffer, checks the connection and then
 * returns the reply read by the matching receive method with an argument of 10000. The methods are
 * synchronized, so send and receive pairs on one instance do not interleave between threads.
 */
package kdt.keracle.communication.jbbc;

import com.kdt.util.Utilities;

import java.nio.ByteBuffer;

public class KJBBC_Byte {

	private KJBBConnect FConnect = null;

	/**
	 * Leaves FConnect null, so every other method here throws NullPointerException on this
	 * instance.
	 */
	public KJBBC_Byte() {
	}

	public KJBBC_Byte(String ServerAddr, int ServerPort) throws Exception {

		Utilities.trace("Setting %s  /  %s", ServerAddr, ServerPort);
		
		FConnect = new KJBBConnect(ServerAddr, ServerPort);
	}

	public synchronized ByteBuffer executeByte_MagicKen830(ByteBuffer sendBuffer) throws Exception {
		FConnect.sendMessage(sendBuffer);
		// The check runs after the send, so it only decides whether to wait for a reply.
		if (!isConnected()) {
			throw new Exception("No Conneted!!");
		}
		return FConnect.recvMessage_MagicKen830(10000);
	}

	public synchronized ByteBuffer executeByte_EKen820(ByteBuffer sendBuffer) throws Exception {
		FConnect.sendMessage(sendBuffer);
		if (!isConnected()) {
			throw new Exception("No Conneted!!");
		}
		return FConnect.recvMessage_EKen820(10000);
	}

	public synchronized ByteBuffer executeByte_BKen820(ByteBuffer sendBuffer) throws Exception {
		FConnect.sendMessage(sendBuffer);
		if (!isConnected()) {
			throw new Exception("No Conneted!!");
		}
		return FConnect.recvMessage_BKen820(10000);
	}

	public synchronized ByteBuffer executeByte_MKen820(ByteBuffer sendBuffer) throws Exception {
		FConnect.sendMessage(sendBuffer);
		if (!isConnected()) {
			throw new Exception("No Conneted!!");
		}
		return FConnect.recvMessage_MKen820(10000);
	}

	public boolean isConnected() {
		return FConnect.connected();
	}

	public void close() {
		Utilities.trace("KDBC.java   Call!!  Close()");
		FConnect.close();

	}

	@Override
	protected void finalize() throws Throwable {
		FConnect.close();
		super.finalize();
	}

}
