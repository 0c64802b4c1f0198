/*
 * Builds one result row from a KJBBC_UMSMessage. The message payload is copied into a
 * 1,000,000-byte little-endian buffer, and the request string is split on '|' into column names.
 * For each name that matches a Taginfo in the message's container, the next TAG_SIZE bytes of the
 * payload are sliced into a new Taginfo and appended to this list. The list itself is the column
 * store: getters select a column by list index or by name and decode its bytes according to
 * TAG_TYPE. close empties the list.
 */
package kdt.keracle.communication.jbbc;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import kdt.keracle.communication.jdbc.FResultSet_InterFace;

public class KJBBCResultSet extends ArrayList<Taginfo> implements FResultSet_InterFace{
	private ByteBuffer DATA = null;
	private String[] columnName = null;
	private Taginfo_Container taginfo_container = null;
	private int FRecordPosition = -1;
	
	public KJBBCResultSet(KJBBC_UMSMessage fMessage){
		// The put below throws BufferOverflowException if the payload exceeds this capacity.
		DATA = ByteBuffer.allocate(1000000);
		DATA.order(ByteOrder.LITTLE_ENDIAN);
		taginfo_container = fMessage.getTaginfo_container();
		columnName = fMessage.getRequestMsg().split("\\|");
		// Rewinding copies the message payload from its start, whatever reads were made on it
		// before.
		fMessage.getDATA().rewind();
		DATA.put(fMessage.getDATA());
		DATA.flip();
		
		Taginfo[] taginfo = taginfo_container.getTagInfo();	
		
		// Payload bytes are consumed in requested-name order, one slice per match, so the sender
		// must lay values out in that order. A name that matches no Taginfo consumes nothing.
		// TAG_INDEX records the position in the request, not in this list: for request "A|X|B"
		// with X unknown, B has TAG_INDEX 2 but list index 1.
		for(int i = 0 ; i < columnName.length ; i++){
			for(int y = 0 ; y < taginfo.length ; y ++){ 
				if(columnName[i].equals(taginfo[y].getTAG_NAME())){
					Taginfo found = taginfo[y];
					Taginfo atTaginfo = new Taginfo();
					atTaginfo.setTAG_NAME(columnName[i]);
					atTaginfo.setTAG_TYPE(found.getTAG_TYPE());
					atTaginfo.setTAG_SIZE(found.getTAG_SIZE());
					atTaginfo.setTAG_TIME(found.getTAG_TIME());
					atTaginfo.setTAG_INDEX(i);
					byte[] bytetemp = new byte[found.getTAG_SIZE()];
					
					// Throws BufferUnderflowException if the payload is shorter than the sum of
					// the matched tag sizes.
					getDATA().get(bytetemp);
					ByteBuffer buff = ByteBuffer.wrap(bytetemp);
					buff.order(ByteOrder.LITTLE_ENDIAN);
					// The position is moved to the limit so the slice reads as fully written.
					// Every typed getter calls clear() first to read it from byte 0.
					buff.position(buff.limit());
					atTaginfo.setTAG_DATA(buff);
					add(atTaginfo);
				}
			}
		}
		
		getDATA().rewind();
	}

	private ByteBuffer getDATA() {
		return DATA;
	}
	
	public void close(){
		while( this.size() > 0){
			remove(0);
		}	
	}
	
	public int columnCount(){
		return this.size();
	}
	
	/**
	 * The loop does not stop at a match, so with duplicate names the last index wins. With no
	 * match it returns -1, and the getters' get(-1) then throws IndexOutOfBoundsException.
	 */
	public int columnIndex(String incolumnName){
	    int index = -1; 

		for (int i = 0; i < columnCount(); i++) {
			if(incolumnName.equals(get(i).getTAG_NAME())) index = i;
		}
		
		return index;
	}
	
	public String columnName(int index){
		
		return get(index).getTAG_NAME();
	}
	
	/**
	 * Types 0 and 1 read a 4-byte int and type 2 a 4-byte float. Type 3 parses the bytes as text
	 * in the platform charset, so a slot holding "12.5" returns 12.5. Any other type reads an
	 * 8-byte double.
	 */
	public double getDouble(String columnName){
		ByteBuffer buff = get(columnIndex(columnName)).getTAG_DATA();
		buff.clear();
		
		int type = get(columnIndex(columnName)).getTAG_TYPE();
		switch(type){
		case 0 : 
			return buff.getInt();
		case 1 : 
			return buff.getInt();
		case 2 : 
			return buff.getFloat();
		case 3 :  
			byte[] stringbyte = new byte[buff.limit()];
			buff.get(stringbyte);
			return  Double.parseDouble(new String(stringbyte));
		default : 
			return buff.getDouble();
		}
	}

	public double getDouble(int columnIndex){
		ByteBuffer buff = get(columnIndex).getTAG_DATA();
		buff.clear();
		
		int type = get(columnIndex).getTAG_TYPE();
		switch(type){
		case 0 : 
			return buff.getInt();
		case 1 : 
			return buff.getInt();
		case 2 : 
			return buff.getFloat();
		case 3 :  
			byte[] stringbyte = new byte[buff.limit()];
			buff.get(stringbyte);
			return  Double.parseDouble(new String(stringbyte));
		default : 
			return buff.getDouble();
		}
	}
	
	/**
	 * Unlike getDouble, unknown types here read a 4-byte float.
	 */
	public float getFloat(String columnName){
		ByteBuffer buff = get(columnIndex(columnName)).getTAG_DATA();
		buff.clear();
		
		int type = get(columnIndex(columnName)).getTAG_TYPE();
		switch(type){
		case 0 : 
			return buff.getInt();
		case 1 : 
			return buff.getInt();
		case 2 : 
			return buff.getFloat();
		case 3 :  
			byte[] stringbyte = new byte[buff.limit()];
			buff.get(stringbyte);
			return  Float.parseFloat(new String(stringbyte));
		default : 
			return buff.getFloat();
		}
	
	}
	public float getFloat(int columnIndex) {
		ByteBuffer buff = get(columnIndex).getTAG_DATA();
		buff.clear();
		
		int type = get(columnIndex).getTAG_TYPE();
		switch(type){
		case 0 : 
			return buff.getInt();
		case 1 : 
			return buff.getInt();
		case 2 : 
			return buff.getFloat();
		case 3 :  
			byte[] stringbyte = new byte[buff.limit()];
			buff.get(stringbyte);
			return  Float.parseFloat(new String(stringbyte));
		default : 
			return buff.getFloat();
		}

	}

	/**
	 * Type 2 truncates toward zero, so 2.9f gives 2. Type 3 text such as "12.5" makes parseInt
	 * throw NumberFormatException.
	 */
	public int getInt(String columnName){
		ByteBuffer buff = get(columnIndex(columnName)).getTAG_DATA();
		buff.clear();
		
		int type = get(columnIndex(columnName)).getTAG_TYPE();
		switch(type){
		case 0 : 
			return buff.getInt();
		case 1 : 
			return buff.getInt();
		case 2 : 
			return (int) buff.getFloat();
		case 3 :  
			byte[] stringbyte = new byte[buff.limit()];
			buff.get(stringbyte);
			return  Integer.parseInt(new String(stringbyte));
		default : 
			return buff.getInt();
		}
	}
	
	public int getInt(int columnIndex){
		ByteBuffer buff = get(columnIndex).getTAG_DATA();
		buff.clear();
		
		int type = get(columnIndex).getTAG_TYPE();
		switch(type){
		case 0 : 
			return buff.getInt();
		case 1 : 
			return buff.getInt();
		case 2 : 
			return (int) buff.getFloat();
		case 3 :  
			byte[] stringbyte = new byte[buff.limit()];
			buff.get(stringbyte);
			return  Integer.parseInt(new String(stringbyte));
		default : 
			return buff.getInt();
		}
	
	}
	
	/**
	 * Unknown types read an 8-byte long, so slots shorter than 8 bytes throw
	 * BufferUnderflowException.
	 */
	public long getLong(String columnName){
		ByteBuffer buff = get(columnIndex(columnName)).getTAG_DATA();
		buff.clear();
		
		int type = get(columnIndex(columnName)).getTAG_TYPE();
		switch(type){
		case 0 : 
			return buff.getInt();
		case 1 : 
			return buff.getInt();
		case 2 : 
			return (long)buff.getFloat();
		case 3 :  
			byte[] stringbyte = new byte[buff.limit()];
			buff.get(stringbyte);
			return  Long.parseLong(new String(stringbyte));
		default : 
			return buff.getLong();
		}
	}
	public long getLong(int columnIndex){
		ByteBuffer buff = get(columnIndex).getTAG_DATA();
		buff.clear();
		
		int type = get(columnIndex).getTAG_TYPE();
		switch(type){
		case 0 : 
			return buff.getInt();
		case 1 : 
			return buff.getInt();
		case 2 : 
			return (long) buff.getFloat();
		case 3 :  
			byte[] stringbyte = new byte[buff.limit()];
			buff.get(stringbyte);
			return  Long.parseLong(new String(stringbyte));
		default : 
			return buff.getLong();
		}
	
		
	}

	/**
	 * Types 3 and above decode all TAG_SIZE bytes with the platform charset, so any trailing bytes
	 * in the slot become part of the string.
	 */
	public String getString(String columnName){
		ByteBuffer buff = get(columnIndex(columnName)).getTAG_DATA();
		buff.clear();
		int type = get(columnIndex(columnName)).getTAG_TYPE();
		switch(type){
		case 0 : 
			return Integer.toString(buff.getInt());
		case 1 : 
			return Integer.toString(buff.getInt());
		case 2 : 
			return Float.toString(buff.getFloat());
		case 3 :  
			byte[] stringbyte = new byte[buff.limit()];
			buff.get(stringbyte);
			return  new String(stringbyte);
		default : 
			byte[] stringbyte1 = new byte[buff.limit()];
			buff.get(stringbyte1);
			return  new String(stringbyte1);
		}
	}
	
	public String getString(int columnIndex){
		ByteBuffer buff = get(columnIndex).getTAG_DATA();
		buff.clear();
		
		int type = get(columnIndex).getTAG_TYPE();
		
		
		switch(type){
		case 0 : 
			return Integer.toString(buff.getInt());
		case 1 : 
			return Integer.toString(buff.getInt());
		case 2 : 
			return Float.toString(buff.getFloat());
		case 3 :  
			byte[] stringbyte = new byte[buff.limit()];
			buff.get(stringbyte);
			return  new String(stringbyte);
		default : 
			byte[] stringbyte1 = new byte[buff.limit()];
			buff.get(stringbyte1);
			return  new String(stringbyte1);
		}
		 
		
	}
	
	/**
	 * Returns the stored buffer itself, with the position left by the last getter; for example, it
	 * is at 4 after getInt on a type 0 column.
	 */
	public ByteBuffer getByteBuffer(String columnName){
		return get(columnIndex(columnName)).getTAG_DATA();
	} 
	
	public ByteBuffer getByteBuffer(int columnIndex){
		return get(columnIndex).getTAG_DATA();
	} 
	
}
