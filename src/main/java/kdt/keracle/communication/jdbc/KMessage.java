/*
 * Encodes and decodes the "|"-separated text messages that KJDBC exchanges through KConnect.
 * getMessage writes the header fields and data after a "KDT|" prefix and a six-digit total length.
 * parseMessage splits a reply on "|" and loads the header fields. It then stores each token from
 * the seventh onward as the list contents, which KResultSet and the index getters read.
 */
package kdt.keracle.communication.jdbc;

import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.util.ArrayList;

import kdt.keracle.core.KCharset;

public class KMessage extends ArrayList<String>{

	private KCharset charset = new KCharset();
	
	public final static int MTYPE_REQ    = 0;
	public final static int MTYPE_RES    = 1;
	public final static int MTYPE_NOTIFY = 2;
	
	public final static int RC_OK        = 0;
	
	public final static String CMD_GET      = "Get";
	public final static String CMD_SET      = "Set";
	public final static String CMD_QUERY    = "Query";
	public final static String CMD_UPDATE   = "Update";
	
	/**
	 * KConnect reads this many bytes first when receiving, then parses the length out of them.
	 */
	public  final static int HEADSIZE = 32;
	public int Leng;
	public String Command;
	public int Type;
	public int RespCode;
	public int ColCount;
	public String RespMesg;
	public String Data;

	public KMessage() {
		Leng = 0;
		Command = "";
		Type = 0;
		RespCode = 0;
		ColCount = 0;
		RespMesg = "";
		Data = "";
	}

	
	public String getMessage() throws CharacterCodingException{		
		// The length counts encoded bytes, not characters. Example: Data "A|" gives
		// "KDT|000034|Get       |0|000|001|A|".
		// A response code of four digits (an SQL error code) makes the header longer than HEADSIZE;
		// the length counts the header as written, so the reader takes the whole message.
		byte[]  b = new byte[charset.encode( CharBuffer.wrap( Data)).remaining()];
		String head = String.format("|%-10s|%d|%03d|%03d|", Command, Type, RespCode, ColCount);
		// The 10 covers "KDT|" and the six length digits.
		return String.format("KDT|%06d%s%s", 10 + head.length() + b.length, head, Data);
	}

	public void parseMessage(String recvbuff) throws Exception {
		// Old contents are dropped first because the same object is reused for every reply.
		clear();
		String[] token = recvbuff.split("\\|");

		// The six header tokens (prefix, length, command, type, code, count) must be followed by
		// at least one data token. split drops trailing empty strings, so a reply ending in "|"
		// with no data is rejected.
		if( token.length > 6) {
			Leng = Integer.parseInt(token[1]);
			Command = token[2].trim();
			Type = Integer.parseInt(token[3]);
			RespCode = Integer.parseInt(token[4]);
			ColCount = Integer.parseInt(token[5]);
			// On an error reply, token 6 is the message text, and it is also added as the first
			// list element below.
			if( RespCode != RC_OK) RespMesg = token[6];
			for( int i=6; i<token.length; i++) {
				this.add(token[i]);
			}
		}
		else {
			throw new Exception("parseMessage Error : token.length <= 6");
		}
	}
	
	public String getData() {
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < this.size(); i++){
			// Entries are joined with no separator.
			sb.append( this.get(i));
		}
		return sb.toString();
	}
		
	public int getInt(int index) throws Exception {
        if( index < 0) throw new Exception("");
 
        int size = this.size();	        
        // An index outside the list throws an Exception with empty text before any parsing is
        // tried.
        if( index > size - 1) throw new Exception("");
		return Integer.parseInt(this.get(index));
	}
}
