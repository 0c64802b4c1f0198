/*
 * Stores tag values in the KTree singleton. Each non-empty column entry of the request is split at
 * its first '=' into a tag name and a value. The reply echoes the number of entries received.
 */
package kdt.keracle.command;

import com.kdt.util.Utilities;

import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

import kdt.keracle.communication.jdbc.KMessage;
import kdt.keracle.core.KTree;

public class KSetCommand extends KCommand {
	private KTree db = KTree.getInstance();
	
	@Override
	public void execute(SocketChannel channel, ByteBuffer buffer) throws Exception {
		super.execute(channel, buffer);
		
		String temp = charset.decode(buffer).toString();
		Utilities.trace("SetCommand : Recv Data=%d, %s", temp.length(), temp);
		recvMesg.parseMessage(temp);
		
		try {
			String str = null;
			String[] tmp = null;
			for(int i = 0; i < recvMesg.ColCount; i++) {
				str = recvMesg.get(i);
				if ( str == null || str.isEmpty() ) continue;
				// The limit of 2 keeps any later '=' in the value, so "T1=a=b" stores "a=b" under
				// T1. An entry with no '=' yields one element, so tmp[1] throws and the reply uses
				// code 11. Entries stored before the failure stay stored.
				tmp = str.split("=", 2);
				db.setTag(tmp[0], tmp[1]);
			}
		} catch(Exception e) {
			sendError(channel, buffer, 11, e.getMessage());
			return;
		}
		
		sendMesg.Command = recvMesg.Command;
		sendMesg.Type = KMessage.MTYPE_RES;
		sendMesg.RespCode = KMessage.RC_OK;
		sendMesg.ColCount = recvMesg.ColCount;
		// The count includes skipped empty entries, so three entries give "3|".
		sendMesg.Data = Integer.toString(recvMesg.ColCount) + "|";
		Utilities.trace("SetCommand : Send Data=%d, %s", sendMesg.getMessage().length(), sendMesg.getMessage());
		sendMessage(channel, buffer, sendMesg.getMessage());
	}
}
