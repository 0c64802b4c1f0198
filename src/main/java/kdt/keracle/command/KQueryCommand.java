/*
 * Runs the request's data as an SQL query on a pooled connection. The reply holds every column
 * name, then every row's values flattened in row order, each ending in '|'. ColCount is set to the
 * number of columns. For example, two columns and two rows give "ID|NAME|1|a|2|b|".
 */
package kdt.keracle.command;

import com.kdt.util.Utilities;
import com.kdt.util.db.pool.KConnectionPool;

import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import kdt.keracle.communication.jdbc.KMessage;

public class KQueryCommand extends KCommand {
	private Statement stmt = null;
	private ResultSet rset = null;
	private ResultSetMetaData rsmd = null;
	@Override
	public void execute(SocketChannel channel, ByteBuffer buffer) throws Exception {
		super.execute(channel, buffer);
		String temp = charset.decode(buffer).toString();
		Utilities.trace("QueryCommand Recv (%06d) : %s", temp.getBytes().length, temp);
		recvMesg.parseMessage(temp);
		
		StringBuffer column = new StringBuffer();
		StringBuffer data = new StringBuffer();
		
		int colcount = 0;
		try {
			connection = KConnectionPool.getInstance().getConnection();
			stmt = connection.createStatement();
			rset = stmt.executeQuery(recvMesg.getData());
			rsmd = rset.getMetaData();
			
			colcount = rsmd.getColumnCount();
			for(int i = 1; i <= colcount; i++) {
				column.append(rsmd.getColumnName(i) + "|");
			}
			
			while( rset.next() ) {	
				for(int i = 1; i <= colcount; i++) {
					// A SQL NULL comes back from getString as null and is appended as the text
					// "null".
					data.append(rset.getString(i) + "|");
				}
			}
		} catch(SQLException e) {
			// The driver's error code is passed on, or 999 when the driver reports 0. The error
			// reply is sent before the finally block releases the statement and connection.
			sendError(channel, buffer, e.getErrorCode() != 0 ? e.getErrorCode() : 999, e.getMessage());
			return;
		} catch(Exception ee) {
			// not an SQLException here, so there is no SQL error code to report
			sendError(channel, buffer, 999, ee.getMessage());
			return;
		} finally {
			// rset and stmt are still null if an earlier step failed, so the empty catches also
			// absorb those cases.
			try { rset.close(); } catch(Exception e) {}
			try { stmt.close(); } catch(Exception e) {}
			// The field is reset because this instance is cached and reused for later requests.
			if ( connection != null ) { connection.close(); connection = null; }
		}
		
		sendMesg.Command = recvMesg.Command;
		sendMesg.Type = KMessage.MTYPE_RES;
		sendMesg.RespCode = KMessage.RC_OK;
		sendMesg.ColCount = colcount;
		sendMesg.Data = column.toString() + data.toString();
		Utilities.trace("QueryCommand Send (%06d) : %s", sendMesg.getMessage().length(), sendMesg.getMessage());
		sendMessage(channel, buffer, sendMesg.getMessage());
	}
}
