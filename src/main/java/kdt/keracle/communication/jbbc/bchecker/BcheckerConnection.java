/*
 * Frames messages as '[', a four-digit decimal length, the payload and ']'. The length counts the
 * payload plus its own four digits, but not the brackets. sendMessage writes one frame.
 * receiveMessage reads the frame one part at a time, checks both brackets and the length, and
 * returns a buffer that spans only the payload.
 */
package kdt.keracle.communication.jbbc.bchecker;

import com.kdt.util.Utilities;
import com.kdt.util.comunication.TcpClientConnection;

import java.io.IOException;
import java.nio.ByteBuffer;

public class BcheckerConnection extends TcpClientConnection {

	public static char  STX = '[', ETX = ']';
	public static int STX_LENGTH = 1;
	public static int LENGTH_LENGTH = 4;
	public static int ETX_LENGTH = 1;

	public BcheckerConnection(String ServerAddr, int ServerPort , int ServerTimeout) throws IOException {
		super(ServerAddr, ServerPort , ServerTimeout);
	}
	
	public BcheckerConnection(String ServerAddr, int ServerPort) throws IOException {
		super(ServerAddr, ServerPort);
	}

	
	@Override
	public synchronized void  sendMessage(ByteBuffer data) throws IOException 
	{		
		String lengthStr ;

		// Only the bytes between position and limit are sent. Example: a 10-byte payload gives
		// length 14, written as "0014", inside a 16-byte frame.
		int msgLength = data.limit() - data.position();		
		int length = msgLength + LENGTH_LENGTH;
		int fulllength = STX_LENGTH + LENGTH_LENGTH + msgLength + ETX_LENGTH;
		lengthStr = String.format("%04d", length);			
		
		ByteBuffer buffer = ByteBuffer.allocate(fulllength);

        buffer.put((byte)STX);
        buffer.put(lengthStr.getBytes());
        buffer.put(data);
        buffer.put((byte)ETX);
	
        // After the puts, the position sits at the end, so it is moved back to the opening bracket
        // before writing.
        buffer.rewind();
        
        Utilities.trace(buffer, "sendMessage");
        
		write(buffer);

		
	}

	@Override
	public synchronized ByteBuffer receiveMessage(int timeout) throws Exception {
		
		int len = 0;
		
		////////////////////////////////////////// header////////////////////////////////////////////////
		ByteBuffer stx_buffer = ByteBuffer.allocate(STX_LENGTH);		
		len = read( stx_buffer ,  timeout);
		// The byte is checked by absolute index, so the result does not depend on where read left
		// the position.
		if ( stx_buffer.get(0) != (byte)STX) {
			throw new Exception("Header Read  STX Not matching STX = " + STX);
		}

		ByteBuffer length_buffer = ByteBuffer.allocate(LENGTH_LENGTH);
		len = read( length_buffer , timeout);
				
		// clear() sets the position back to 0, so get copies the four digits from the start of the
		// buffer.
		length_buffer.clear();		
		byte[] length = new byte[LENGTH_LENGTH];
		length_buffer.get(length);
		// Removing the four length digits leaves the payload size: "0014" gives 10. A field that
		// is not a number throws NumberFormatException.
		int wantLength = Integer.parseInt(new String(length)) - LENGTH_LENGTH;
		if (wantLength < 0) {
			throw new Exception("Header Read  Length Not valid Length = " + new String(length));
		}
	
		ByteBuffer infomation = ByteBuffer.allocate(wantLength);		
		len = read( infomation , timeout);
	
		ByteBuffer etx_buffer = ByteBuffer.allocate(ETX_LENGTH);
		len = read( etx_buffer , timeout);
		if ( etx_buffer.get(0) != (byte)ETX) {
			throw new Exception("Header Read  ETX Not matching ETX = " + ETX);
		}


		// The whole frame is rebuilt only for the trace. Each part is cleared first so it is
		// copied from its first byte.
		ByteBuffer fullinfomation = ByteBuffer.allocate(STX_LENGTH + LENGTH_LENGTH + wantLength + ETX_LENGTH);
		stx_buffer.clear();		
		fullinfomation.put(stx_buffer);
		
		length_buffer.clear();		
		fullinfomation.put(length_buffer);
		
		infomation.clear();
		fullinfomation.put(infomation);
		etx_buffer.clear();
		fullinfomation.put(etx_buffer);
		fullinfomation.clear();
		

		Utilities.trace(fullinfomation, "full receiveMessage");
		
 		// The window is narrowed to the payload, so slice() returns a view that starts at index 0
 		// and shares content with the frame.
 		fullinfomation.position(STX_LENGTH + LENGTH_LENGTH );
		fullinfomation.limit(STX_LENGTH + LENGTH_LENGTH + wantLength );
		

		infomation.clear();
		infomation = fullinfomation.slice();
		return infomation;

	}	


  	
	
}
