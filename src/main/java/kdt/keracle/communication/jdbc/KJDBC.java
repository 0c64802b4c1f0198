/*
 * Client for a tag and SQL server that pairs one KConnect with one reused KMessage. Each execute
 * method fills in the message header and data, sends it, waits for one reply and parses that reply
 * back into the same KMessage. It then throws unless the reply is a response with code 0. Tags
 * queued with setTag and getTag form the data of executeGet() and executeSet(), while executeQuery
 * and executeUpdate clear that queue. The calls share the message object and the connection, so
 * they must not overlap.
 */
package kdt.keracle.communication.jdbc;

import com.kdt.util.Utilities;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;

public class KJDBC {
	private KConnect  FConnect = null ;
	private KMessage  FMessage  = null;
	private ArrayList<String> FTagList = new ArrayList<String>() ;
	
	/**
	 * The connection and message stay null here, so the execute methods and close throw
	 * NullPointerException on an instance built this way.
	 */
	public KJDBC( ) 	{ 
	}

	public KJDBC( String ServerAddr, int ServerPort) throws IOException {
		FConnect = new KConnect(ServerAddr,ServerPort);
		FMessage  = new KMessage();
	}
	
	public void clearTag() {
		FTagList.clear();
	}

	/**
	 * Queues a bare tag name. setTag queues name=value pairs into the same list.
	 */
	public void getTag( String tagName) {
		FTagList.add(tagName);	
	}
	
	public void setTag( String tagName, int tagValue) {
		this.setTag(tagName, Integer.toString(tagValue));
	}

	public void setTag( String tagName, long tagValue) {
		this.setTag(tagName, Long.toString(tagValue));
	}	

	public void setTag( String tagName, float tagValue) {
		this.setTag(tagName, Float.toString(tagValue));
	}

	public void setTag( String tagName, double tagValue) {
		this.setTag(tagName, Double.toString(tagValue));
	}

	public void setTag( String tagName, String tagValue) {
		FTagList.add(tagName + "=" + tagValue);	
	}

	/**
	 * Every entry is followed by "|": tags "A" and "B=1" give "A|B=1|". An empty queue gives an
	 * empty string.
	 */
	public String getTagList() {
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < FTagList.size(); i++){
			sb.append( FTagList.get(i) + "|");
		}
		
		return sb.toString();
	}

	public KResultSet executeGet() throws Exception { 
		 
		FMessage.Command  = KMessage.CMD_GET;
		FMessage.Type     = KMessage.MTYPE_REQ;
		FMessage.RespCode = KMessage.RC_OK;
		// The column count is the number of queued tags.
		FMessage.ColCount = FTagList.size();
		FMessage.Data     = this.getTagList();

		FConnect.sendMessage(FMessage.getMessage());
		
		String recvbuff;
		// recvMessage throws once 10 000 ms pass with no data, so the wait is bounded.
		recvbuff = FConnect.recvMessage(10000);
		if( recvbuff == null) throw( new Exception( "receive error"));

		FMessage.parseMessage(recvbuff);

		if ( FMessage.Type == KMessage.MTYPE_RES) {
			// A non-zero response code is raised using the server's message text.
			if( FMessage.RespCode != KMessage.RC_OK) { 
				throw new Exception( FMessage.RespMesg)  ;
			}	
		}
		else {
			throw new Exception("Message Type is Error, Not Response");
		}
		
		// The tag queue is not cleared here, so the same tags go out with the next executeGet() or
		// executeSet() unless clearTag is called first.
		return new KResultSet(FMessage);		
	}

	public String executeGet( String tagName) throws Exception { 
		 
		FMessage.Command  = KMessage.CMD_GET;
		FMessage.Type     = KMessage.MTYPE_REQ;
		FMessage.RespCode = KMessage.RC_OK;
		FMessage.ColCount = 1;
		FMessage.Data     = tagName + "|";

		FConnect.sendMessage(FMessage.getMessage());
		
		String recvbuff;
		recvbuff = FConnect.recvMessage(10000);
		if( recvbuff == null) throw( new Exception( "receive error"));

		FMessage.parseMessage(recvbuff);

		if ( FMessage.Type == KMessage.MTYPE_RES) {
			if( FMessage.RespCode != KMessage.RC_OK) { 
				throw new Exception( FMessage.RespMesg)  ;
			}	
		}
		else {
			throw new Exception("Message Type is Error, Not Response");
		}
		
		// Returns the second data entry of the reply, which is token 7 of the split message.
		return FMessage.get(1);		
	}
  

	public int executeSet( String tagName, String tagValue) throws Exception {
		// The queue is cleared first so this single pair is the only data sent.
		this.clearTag();
		this.setTag(tagName, tagValue);
		return executeSet();
	}
	
	public int executeSet() throws Exception { 
		 
		FMessage.Command  = KMessage.CMD_SET;
		FMessage.Type     = KMessage.MTYPE_REQ;
		FMessage.RespCode = KMessage.RC_OK;
		FMessage.ColCount = FTagList.size();
		FMessage.Data     = this.getTagList();

		FConnect.sendMessage(FMessage.getMessage());
		
		String recvbuff;
		recvbuff = FConnect.recvMessage(10000);
		if( recvbuff == null) throw( new Exception( "receive error"));

		FMessage.parseMessage(recvbuff);

		if ( FMessage.Type == KMessage.MTYPE_RES) {
			if( FMessage.RespCode != KMessage.RC_OK) { 
				throw new Exception( FMessage.RespMesg)  ;
			}	
		}
		else {
			throw new Exception("Message Type is Error, Not Response");
		}
		
		// The first data entry is parsed as the result. A missing or non-numeric entry throws.
		return FMessage.getInt(0);		
	}
	
	public KResultSet executeQuery( String sql) throws Exception {
		return this.executeQuery(sql, 10000);
	}
	
	public KResultSet executeQuery( String sql, int timeout) throws Exception {

		// The queue is cleared before and after, so earlier tags do not carry over into a later
		// executeGet or executeSet.
		clearTag();
		
		FMessage.Command  = KMessage.CMD_QUERY;
		FMessage.Type     = KMessage.MTYPE_REQ;
		FMessage.RespCode = KMessage.RC_OK;
		FMessage.ColCount = 0;
		FMessage.Data = sql;

		FConnect.sendMessage(FMessage.getMessage());
		
		String recvbuff;
		recvbuff = FConnect.recvMessage(timeout);
		
		if ( recvbuff == null) throw new Exception( "receive error");
		FMessage.parseMessage(recvbuff);
		
		if ( FMessage.Type == KMessage.MTYPE_RES) {
			if( FMessage.RespCode != KMessage.RC_OK) {
				// Failures here are SQLException, while the tag calls throw plain Exception.
				throw new SQLException(FMessage.RespMesg);
			}
		}
		else {
			throw new SQLException("Message Type is Error, Not Response");
		}

		clearTag();
		return new KResultSet(FMessage);
	}

	public int executeUpdate( String sql) throws Exception {
		
		clearTag();
		FMessage.Command  = KMessage.CMD_UPDATE;
		FMessage.Type     = KMessage.MTYPE_REQ;
		FMessage.RespCode = KMessage.RC_OK;
		FMessage.ColCount = 0;
		FMessage.Data = sql;
		
		FConnect.sendMessage(FMessage.getMessage());
		
		String recvbuff;
		// Waits only 3000 ms for the reply, shorter than the 10 000 ms used by the other calls.
		recvbuff = FConnect.recvMessage(3000);
		
		if ( recvbuff == null) { throw new Exception( "receive error"); }		
		FMessage.parseMessage(recvbuff);
		
		if ( FMessage.Type == KMessage.MTYPE_RES) {
			if( FMessage.RespCode != KMessage.RC_OK) {
				throw new SQLException(FMessage.RespMesg);
			}
		}
		else {
			throw new SQLException("Message Type is Error, Not Response");
		}
		
		clearTag();
		
		// The column count field of the reply header is returned as the update result.
		return FMessage.ColCount;
	}
	
	public void close() {
		
		Utilities.trace("KDBC.java   Call!!  Close()");
		FConnect.close();
	};
	
	
	@Override
	protected void finalize() throws Throwable {
    	FConnect.close();		
    	
		super.finalize();
	}


	
	

}
