/*
 * Answers a read request from the KTree singleton. The request is decoded and parsed, then each
 * non-empty column entry is used as a tag name. The reply is all names followed by all values,
 * each ending in '|'. For example, columns A and B give "A|B|" followed by the value of A, '|',
 * the value of B and '|'.
 */
package kdt.keracle.command;

import com.kdt.util.Utilities;

import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

import kdt.keracle.communication.jdbc.KMessage;
import kdt.keracle.core.KTree;

public class KGetCommand extends KCommand {
	private KTree db = KTree.getInstance();
	
	@Override
	public void execute(SocketChannel channel, ByteBuffer buffer) throws Exception {
		super.execute(channel, buffer);
		
		// Decoding consumes the buffer from its position to its limit.
		String temp = charset.decode(buffer).toString();
		Utilities.trace("GetCommand : Recv Data=%d, %s", temp.length(), temp);
		recvMesg.parseMessage(temp);
		
		StringBuffer column = new StringBuffer();
		StringBuffer data = new StringBuffer();
		
		try {
			String str = null;
			for(int i = 0; i < recvMesg.ColCount; i++) {
				str = recvMesg.get(i);
				// Skipped entries still count in the reply's ColCount, because it is copied from
				// recvMesg.ColCount.
				if ( str == null || str.isEmpty() ) continue;
				column.append(str + "|");
				data.append(db.getTag(str) + "|");
			}
		} catch(NullPointerException e) {
			sendError(channel, buffer, 10, e.getMessage());
			return;
		}
		
		sendMesg.Command = recvMesg.Command;
		sendMesg.Type = KMessage.MTYPE_RES;
		sendMesg.RespCode = KMessage.RC_OK;
		sendMesg.ColCount = recvMesg.ColCount;
		sendMesg.Data = column.toString() + data.toString();
		Utilities.trace("GetCommand : Send Data=%d, %s", sendMesg.getMessage().length(), sendMesg.getMessage());
		sendMessage(channel, buffer, sendMesg.getMessage());
	}
}
