/*
 * Runs the request's data as an SQL update on a pooled connection. The reply puts the affected row
 * count in both ColCount and Data.
 */
package kdt.keracle.command;

import com.kdt.util.Utilities;
import com.kdt.util.db.pool.KConnectionPool;

import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.sql.SQLException;
import java.sql.Statement;

import kdt.keracle.communication.jdbc.KMessage;

public class KUpdateCommand extends KCommand {
	private Statement stmt = null;
	
	@Override
	public void execute(SocketChannel channel, ByteBuffer buffer) throws Exception {
		super.execute(channel, buffer);
		String temp = charset.decode(buffer).toString();
		Utilities.trace("UpdateCommand Recv (%06d) : %s", temp.getBytes().length, temp);
		recvMesg.parseMessage(temp);
		
		int rc = 0;
		
		try {
			connection = KConnectionPool.getInstance().getConnection();
			stmt = connection.createStatement();
			rc = stmt.executeUpdate(recvMesg.getData());
		} catch(SQLException e) {
			// The driver's error code is used, or 999 when it is 0. Exceptions other than
			// SQLException propagate to the caller after the finally block runs.
			sendError(channel, buffer, e.getErrorCode() != 0 ? e.getErrorCode() : 999, e.getMessage());
			return;
		} finally {
			// stmt is null if getting the connection or creating the statement failed; the empty
			// catch absorbs that.
			try { stmt.close(); } catch(Exception e) {}
			if ( connection != null ) { connection.close(); connection = null; }
		}
		
		sendMesg.Command = recvMesg.Command;
		sendMesg.Type = KMessage.MTYPE_RES;
		sendMesg.RespCode = KMessage.RC_OK;
		sendMesg.ColCount = rc;
		sendMesg.Data = Integer.toString(rc);
		Utilities.trace("QueryCommand Send (%06d) : %s", sendMesg.getMessage().length(), sendMesg.getMessage());
		sendMessage(channel, buffer, sendMesg.getMessage());
	}
}
