/*
 * Keeps one non-blocking SocketChannel to a fixed address and port, and connects in the
 * constructor. sendMessage reconnects when not connected, writes the whole message, and closes the
 * socket if the write fails. recvMessage polls until it has the requested byte count or the
 * timeout passes. Both methods reuse the same direct buffer, so a send and a receive running at
 * the same time would overwrite each other's data.
 */
package kdt.keracle.connection;

import com.kdt.util.Utilities;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

import kdt.keracle.core.KCharset;

public class KConnectHandle {
	private KCharset charset = new KCharset();
	
	private SocketChannel 		socket = null;
	private InetSocketAddress 	addr = null;
	private ByteBuffer 			buffer = null;
	
	private String FServerAddr = "";
	private int FServerPort = 9090;
	
	public KConnectHandle(String ServerAddr, int ServerPort) throws Exception {
		// The buffer holds 1,000,000 bytes. A larger message makes put throw
		// BufferOverflowException, and a larger receive size makes limit throw
		// IllegalArgumentException.
		this.buffer = ByteBuffer.allocateDirect(100000*10);
		this.FServerAddr = ServerAddr;
		this.FServerPort = ServerPort;
		connect();
	}
	public void connect() throws Exception {
		try {
			addr = new InetSocketAddress(FServerAddr, FServerPort);
			// open(addr) waits until the connection is made. After that the channel is
			// non-blocking, so read returns 0 at once when no data is waiting.
			socket	= SocketChannel.open(addr);
			socket.configureBlocking(false);
			Utilities.trace("connect sucess");
		} catch(SocketException e) {
			e.printStackTrace();
			throw e;
		} catch(UnknownHostException e) {
			e.printStackTrace();
			throw e;
		} catch(IOException e) {
			e.printStackTrace();
			throw e;
		}  catch (Exception e){
			e.printStackTrace();
			throw e;
		}
	}
	
	public boolean connected() {
		if(socket == null) return false;
		return socket.isConnected();
	}

	public void close() throws Exception {
		try {
			socket.close();
			Utilities.trace("Socket Close!! is isConnected() = %b", socket.isConnected());
		} catch (IOException e1) {
			throw new IOException("Socket don't Close! T_T");
		} catch (Exception e1) {
			throw e1;
		}
	}
	
	public void sendMessage(byte[] mesg) throws Exception {
		if(!connected()) {
			connect();
			
		}
		try {
			// clear, put, then flip leave limit equal to the message length, so only those bytes
			// are written.
			buffer.clear();
			buffer.put(mesg);
			buffer.flip();
			Utilities.trace("sendMessage(%06d)  ", buffer.limit());
			while(buffer.hasRemaining()) socket.write(buffer);
		} catch(Exception e) {
			Utilities.trace("sendMessage Exception: %s", e.getMessage() );
			Utilities.trace("sendMessage Exception: %s", socket.socket().getRemoteSocketAddress().toString() );
			// After a failed write the socket is closed and the error is rethrown to the caller.
			close();
			throw e;
		}
	}
	/**
	 * message read
	 * @param size : message size
	 * @param timeout : timeout millisecond
	 * @return message; on timeout, the bytes read so far
	 * @throws Exception
	 */
	public byte[] recvMessage(int size, int timeout) throws Exception {
		// limit is set to size so reads can never go past the requested length. The timeout is
		// measured from the start of the call, not from the last data received. A read of -1 (peer
		// closed) keeps polling until the timeout. For example, size 100 with only 60 bytes
		// arriving and a 500 ms timeout returns those 60 bytes after about 500 ms.
		int len = 0;
		buffer.clear();
		long t = System.currentTimeMillis();
		buffer.limit(size);
		while(true) {
			len = socket.read(buffer);
			
			if(len > 0) {
				if(buffer.position() == buffer.limit()) {
					buffer.flip();
					byte[] by = new byte[buffer.remaining()];
					buffer.get(by);
					return by; 
				}
			} else if(System.currentTimeMillis() - t > timeout){
				Utilities.trace("readBlock Time-Out : %d %d", buffer.position(), buffer.limit());
				buffer.flip();
				byte[] by = new byte[buffer.remaining()];
				buffer.get(by);
				return by;
			} 
			
			Thread.sleep(1);
		}
	}
}
