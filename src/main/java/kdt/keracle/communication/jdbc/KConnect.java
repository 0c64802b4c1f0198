package kdt.keracle.communication.jdbc;

import com.kdt.util.Utilities;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.SocketChannel;

import kdt.keracle.core.KCharset;

/**
 * One 1,000,000-byte direct buffer is shared by send and receive, so calls must not overlap.
 */
public class KConnect {
	private KCharset charset = new KCharset();

	private SocketChannel socket = null;
	private InetSocketAddress addr = null;

	private ByteBuffer buffer = null;
	
	private String FServerAddr = "";
	private int FServerPort = 9090;
	
	public KConnect(String ServerAddr, int ServerPort) throws IOException {
		buffer = ByteBuffer.allocateDirect( 1000000);
		
		FServerAddr = ServerAddr;
		FServerPort = ServerPort; 
	}
	
	public void connect() throws Exception {

		try {
						
			addr = new InetSocketAddress(FServerAddr,FServerPort);
			socket = SocketChannel.open(addr);
			// After connecting, the channel is non-blocking and reads return 0 when no data is
			// ready. readBlock therefore polls.
			socket.configureBlocking(false);
			
	        Utilities.trace("connect");
	    	
		} catch (SocketException e) {
			e.printStackTrace();
			throw e;
		} catch (UnknownHostException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {			
			e.printStackTrace();
			throw e;
		}
	}
	
	public boolean connected() {
		if( socket == null) return false;
		return socket.isConnected();
	}

	private void close(SocketChannel socket) {
        
		try {
			socket.close();
		} catch( IOException e1) {		
		}

	}
	
	public void close() {
		if( socket == null) return;
        
		try {
			socket.close();
	        
			Utilities.trace("Socket Close!! is isConnected() = %b" ,socket.isConnected());
			
		} catch( IOException e1) {		
		}
	}
	
	public void sendMessage(String mesg) throws Exception {
		// Connects lazily when no socket exists or it is not connected.
		if(connected() == false) connect();
		sendMessage(socket, mesg);
	}
	
	/**
	 * Errors are traced and the channel is closed, not rethrown. The caller sees the failure only
	 * on the following read.
	 */
	private void sendMessage(SocketChannel channel, String mesg) {
				
		try {
			
			buffer.clear();
			
			buffer.put( charset.encode( CharBuffer.wrap( mesg)));

			buffer.flip();

			Utilities.trace("sendMessage(%06d) : %s" , buffer.limit() , mesg);

			while( buffer.hasRemaining()) channel.write(buffer);

		} catch(Exception e) {
			Utilities.trace("sendMessage Exception: %s" , e.getMessage());
			Utilities.trace("sendMessage Exception: %s" , channel.socket().getRemoteSocketAddress().toString());
			close(channel);
		}
	}
	
	public String recvMessage(int timeout) throws Exception {
	
		int len = 0;
		int headLeng = 0;
		
		buffer.clear();
		// First reads the fixed 32-byte header. Field 1 of it holds the total message length.
		len = readBlock( buffer, KMessage.HEADSIZE, timeout);
		if( len <= 0) throw new Exception( "Header Read Timeout...");
		
		buffer.flip();
		String tmp = charset.decode( buffer).toString();
		
		String[] header = tmp.split("\\|");
		
		headLeng = Integer.parseInt(header[1]);
		// The total must cover at least the header and must fit in the shared buffer.
		if( headLeng < KMessage.HEADSIZE || headLeng > buffer.capacity()) {
			throw new Exception( "Header Length Error : " + headLeng);
		}

		// the header length field holds the full message length, header included; a message of
		// the header alone is already whole
		if( headLeng > buffer.position()) len = readBlock( buffer, headLeng, timeout);
		if( len <= 0) throw new Exception( "Data Read Timeout...");

		// The second read kept position 32 and only raised the limit. After flip, the buffer holds
		// header plus body, and the returned string includes the header.
		buffer.flip();
		tmp = charset.decode( buffer).toString();
		
		Utilities.trace("recvMessage(%06d) : %s" , buffer.limit() , tmp);
		
		return tmp;	
	}
	
	/**
	 * Polls every 1 ms until the buffer reaches size bytes, or until timeout ms have passed since
	 * the call began with no data arriving. Returns the count of the last read, not the total, so
	 * 0 (or -1 when the server closed) means the timeout hit. A timeout closes the connection, so
	 * a late reply is not read as the next one; the next send connects again.
	 */
	private int readBlock(ByteBuffer buffer, int size, int timeout) throws Exception {
		int len = 0;
		long t = System.currentTimeMillis();
		// Only the limit is set and the position is left alone, so a second call appends after
		// earlier bytes.
		buffer.limit( size);
		
		for( ; ; ) {
			
			len = socket.read(buffer);
						
			if( len > 0 ) {
				if( buffer.position() == buffer.limit()) break; 
			}
			else {
				if( System.currentTimeMillis() - t > timeout ) {
		            Utilities.trace("readBlock Time-Out : %d %d" , buffer.position() , buffer.limit());
					close(socket);
					break;
				}
			}
			Thread.sleep(1);
		}

		return len;
	}
}
