/*
 * Connects to port 5407 on the keracle.host machine and sends one hand-built byte frame through
 * the byte client. It traces the reply buffer, then closes the connection if it is still open. A
 * failed exchange is traced and its stack trace printed instead of being thrown, so main always
 * reaches close.
 */
package kdt.keracle.server;

import com.kdt.util.Utilities;

import java.io.IOException;
import java.nio.ByteBuffer;

import kdt.keracle.communication.jbbc.KJBBC_Byte;

class TestClientBlackBoxByte {
	private KJBBC_Byte dbc = null;
	
	public TestClientBlackBoxByte() throws Exception {
		this.dbc = new KJBBC_Byte(System.getProperty("keracle.host", "203.0.113.106"), 5407);
	}

	public void run() throws IOException {
		// Raw request frame, sent as is
        ByteBuffer sendBuffer = ByteBuffer.allocate(1000);
        sendBuffer.put((byte)0x02);
        sendBuffer.put((byte)0x1c);
        sendBuffer.put((byte)0x00);
        sendBuffer.put((byte)0x00);
        sendBuffer.put((byte)0x00);

        sendBuffer.put((byte)0x04);
        sendBuffer.put((byte)0x00);
        sendBuffer.put((byte)0x00);
        sendBuffer.put((byte)0x00);
        sendBuffer.put((byte)0x00);

        sendBuffer.put((byte)0x56);
        sendBuffer.put((byte)0x2e);
        sendBuffer.put((byte)0x53);
        sendBuffer.put((byte)0x59);
        sendBuffer.put((byte)0x53);

        sendBuffer.put((byte)0x44);
        sendBuffer.put((byte)0x41);
        sendBuffer.put((byte)0x54);
        sendBuffer.put((byte)0x45);
        sendBuffer.put((byte)0x7c);

        sendBuffer.put((byte)0x56);
        sendBuffer.put((byte)0x2e);
        sendBuffer.put((byte)0x53);
        sendBuffer.put((byte)0x59);
        sendBuffer.put((byte)0x53);

        sendBuffer.put((byte)0x54);
        sendBuffer.put((byte)0x49);
        sendBuffer.put((byte)0x4d);
        sendBuffer.put((byte)0x45);
        sendBuffer.put((byte)0x03);
        // Thirty bytes were written into the 1000-byte buffer. flip sets the limit to 30 and the
        // position to 0, so a reader sees only those 30 bytes and not the 970 unused ones.
        sendBuffer.flip();
		ByteBuffer rs = null;
		try{
			// The reply comes back as a ByteBuffer, which is traced whole. Any exception is caught
			// here, so run only throws on failures outside this block.
			rs = this.dbc.executeByte_MagicKen830(sendBuffer);
			System.out.println("-----------------\n\n\n");
			Utilities.trace(rs, "완료");
		} catch(Exception e) {
			Utilities.trace("실패");
			e.printStackTrace();
		}		
	}
	
	public void close(){
		if( this.dbc.isConnected() ){
			this.dbc.close();
		}
	}
	
	public static void main(String[] args) throws Exception {
		TestClientBlackBoxByte t = new TestClientBlackBoxByte();
		t.run();
		t.close();
	}		
}
