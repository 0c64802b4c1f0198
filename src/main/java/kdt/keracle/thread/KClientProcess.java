package kdt.keracle.thread;

import com.kdt.util.Utilities;

import java.io.IOException;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

import kdt.keracle.command.KCommand;
import kdt.keracle.command.KCommandManager;
import kdt.keracle.communication.jdbc.KMessage;
import kdt.keracle.core.KCharset;
import kdt.keracle.event.KEventQueue;

/**
 * The Class KClientProcess.
 * <p>
 * Worker thread that takes ready selection keys from the event queue, reads a request
 * (header and body) from the client channel and runs the matching command.
 */
public class KClientProcess extends Thread {
	/**
	 * the event queue
	 */
	private KEventQueue queue = null;
	
	/**
	 * ByteBuffer is read and write
	 */
	private ByteBuffer buffer = null;
	
	/**
	 * looks up the command to run for a request
	 */
	private KCommandManager commandManager = new KCommandManager();
	
	/**
	 * charset used to encode and decode messages
	 */
	private KCharset charset = new KCharset(); 
	
	/**
	 * message used for error replies
	 */
	private KMessage sendMesg = new KMessage();
	 
	/** 
	 * constructor
	 * @param queue	target event queue(KEventQueue)
	 */
	public KClientProcess(KEventQueue queue) {
		this.queue = queue;
		this.buffer = ByteBuffer.allocateDirect(1000 * 1000 * 1);

		Utilities.trace("Keracle ClientProcess-%d Create...", getId());
	}

	/**
	 * This function of KClientProcess to the run execution
	 */
	public void run() {

		Utilities.trace("Keracle ClientProcess-%d Running...", getId());

		SelectionKey key = null;
		SocketChannel channel = null;
		while (true) {
			try {
				sleep(1);

				key = this.queue.pop();
				if (key == null)
					continue;

				channel = (SocketChannel) key.channel();
				
				if (channel == null)
				{
					finish(key);
					continue;
				}

				recvMessage(channel);
			}
			catch(IllegalArgumentException iex)
			{
				Utilities.trace("recvMessage[%03d] IllegalArgumentException  : %s", this.getId(), "BufferlimtOverflow");
				sendError(channel,buffer, 13, "Server : BufferOverflow");
				close(channel);
			}
			catch(BufferOverflowException bex)
			{
				Utilities.trace("recvMessage[%03d] BufferOverflowException: %s", this.getId(), "BufferOverflow");
				sendError(channel, buffer, 14, "BufferOverflow");
				close(channel);
			}
			catch(Exception ex)
			{
				Utilities.trace("recvMessage[%03d] Exception : %s", this.getId(),ex.getMessage());
				sendError(channel, buffer, 15, "Exception.....");
				close(channel);
			}
			finally {
				if (key != null)
					finish(key);
			}
		}
	}

	/**
	 * if the Server is not normal , it will send error message and close the connect
	 * 
	 * @param channel
	 * @param buffer
	 * @param respcode
	 * @param resmessage
	 */
	private void sendError(SocketChannel channel,ByteBuffer buffer, int respcode, String resmessage)
	{
		sendMesg.Command = "Error";	
		sendMesg.Type = KMessage.MTYPE_RES;
		sendMesg.RespCode  = respcode;
		sendMesg.ColCount  = 0;
		sendMesg.Data = "Server : " + resmessage;

		try{
			sendMessage(channel, buffer, sendMesg.getMessage());
		}catch(Exception ex)
		{
			ex.printStackTrace();
			Utilities.trace("ErrorMessage Send Error / %s",ex.getMessage());
		}
	}
	
	/**
	 * Send message of SocketChannel
	 * 
	 * @param channel
	 * @param buffer
	 * @param mesg
	 * @throws Exception
	 */
	private void sendMessage(SocketChannel channel, ByteBuffer buffer, String mesg) throws Exception {
		buffer.clear();
		buffer.put(charset.encode(CharBuffer.wrap(mesg)));
		buffer.flip();
		
		Utilities.trace("Send Before BufferInfo / %s", buffer.toString());
		
		channel.write(buffer);	// write the data at once
		Thread.sleep(30);
		
	}

	/**
	 * Reads the 32 byte header ("kind|length|command"), then the rest of the message,
	 * and runs the command named in the header.
	 */
	private void recvMessage(SocketChannel channel)
			throws BufferOverflowException, IllegalArgumentException, Exception {
		int len = 0;
		int headLeng = 0;
		String tmp = "";

			this.buffer.clear();
		
			// receive data of Socket buffer
			len = readBlock(channel, this.buffer, KMessage.HEADSIZE, 1000);
			if (len == 0)
			{
				return;
			}
				
			// then it we can ready to read in the effective data
			this.buffer.flip();
			tmp = charset.decode(this.buffer).toString();
		
			String[] header = tmp.split("\\|");
		    headLeng = Integer.parseInt(header[1]);
			
			Utilities.trace("Receive MsgHead Success   MsgKind(%s) size(%d) wantGetLength(%d)", header[0], len, headLeng);
		
			len = readBlock(channel, this.buffer, headLeng, 10000);
			Utilities.trace("Receive MsgBody Success  size(%d)", len);
			
			if (this.buffer.position() < headLeng)
			{
				return;
			}
			
			
			this.buffer.flip();
			
			KCommand command = this.commandManager.getCommand(header[2].trim());
		    command.execute(channel, this.buffer);
	}
	
	/**
	 * Reads from the channel until the buffer is filled up to the given size or the timeout passes.
	 * 
	 * @param size	limit to read the buffer up to
	 * 
	 * @param timeout	maximum wait time in milliseconds
	 * 
	 * @return number of bytes read
	 */
	private int readBlock(SocketChannel channel, ByteBuffer buffer, int size, int timeout)
			throws BufferOverflowException, IllegalArgumentException, Exception {
		int len = 0;
		
		long t = System.currentTimeMillis();
		
		buffer.limit(size);
	
		while(true)
		{
			int read = channel.read(buffer);
			if(read == -1)
			{
				throw new Exception("Socket Closed(read, -1)");
			}
			len += read;
				
			if (buffer.position() >= buffer.limit())
			{
				break;
			}
			else if(System.currentTimeMillis() - t > timeout)
			{
				Utilities.trace("Receive TimeOut");
				break;
			}
			sleep(1);		
		}
		
		return len;
	}

	/**
	 * Registers interest in read events on the key again, and wakes its selector to see it
	 */
	private void finish(SelectionKey key) {
		if (key.isValid()) {
			key.interestOps(key.interestOps() | SelectionKey.OP_READ);
			key.selector().wakeup();
		}
	}

	/**
	 * close SocketChannel, ignoring errors
	 */
	private void close(SocketChannel socket) {
		try {
			socket.close();
		} catch (IOException ex) {
		}
	}
}
