/*
 * Base class for the socket command handlers. execute only stores the channel and buffer; each
 * subclass decodes the request into recvMesg, fills sendMesg and replies through sendMessage.
 * sendMessage encodes the text into the same buffer and writes it to the channel. recvMesg,
 * sendMesg and connection are instance fields, so one cached instance reuses them on every
 * request.
 */
package kdt.keracle.command;

import com.kdt.util.Utilities;
import com.kdt.util.db.pool.KConnection;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.SocketChannel;

import kdt.keracle.communication.jdbc.KMessage;
import kdt.keracle.core.KCharset;

public class KCommand {
	protected SocketChannel channel = null;
	protected ByteBuffer buffer = null;
	protected KCharset charset = new KCharset();
	
	protected KMessage recvMesg = new KMessage();
	protected KMessage sendMesg = new KMessage(); 
	
	protected KConnection connection = null;
	
	public void execute(SocketChannel channel, ByteBuffer buffer) throws Exception {
		this.channel = channel;
		this.buffer = buffer;
	}
	
	/**
	 * Clearing the buffer discards whatever request bytes it still held, so the request must be
	 * decoded before replying. The loop sleeps 10 ms before each write and repeats until the
	 * buffer has no bytes left.
	 */
	protected void sendMessage(SocketChannel channel, ByteBuffer buffer, String mesg) throws Exception {
		try {
			buffer.clear();
			buffer.put(charset.encode(CharBuffer.wrap(mesg)));
			buffer.flip();
		} catch(Exception e) {
			sendError(channel, buffer, 999, "ETC Error  " + e.getMessage());
		}
		
		int slen = 0;
		do {
			Thread.sleep(10);
			Utilities.trace("sendMessage Buffer Info  %s ", buffer.toString());
			slen += channel.write(buffer);
		} while ( buffer.hasRemaining() );
		
		Utilities.trace("sendMessage : slen=%d, size=%d", slen, buffer.limit());
	}
	
	/**
	 * The reply's Command is copied from recvMesg, so this must run after parseMessage, or the
	 * command from the previous request is echoed back.
	 */
	protected void sendError(SocketChannel channel, ByteBuffer buffer, int respcode, String respmesg) throws Exception {
		sendMesg.Command = recvMesg.Command;
		sendMesg.Type = KMessage.MTYPE_RES;
		sendMesg.RespCode = respcode;
		sendMesg.ColCount = 0;
		sendMesg.Data = respmesg;
		Utilities.trace("QueryCommand Err  (%06d) : %s", sendMesg.getMessage().length(), sendMesg.getMessage());
		sendMessage(channel, buffer, sendMesg.getMessage());
	}
}
