/*
 * Holds one tag's metadata as read from a tag-info reply: name, type, size, time and its index in
 * that reply. An optional data buffer can be attached and is flipped when it is read.
 */
package kdt.keracle.communication.jbbc;

import java.nio.ByteBuffer;

/**
 * Taginfo bean
 */
public class Taginfo 
{
	private String TAG_NAME;
	private int TAG_TYPE;
	private int TAG_SIZE;
	private long TAG_TIME;
	private int TAG_INDEX;
	
	private ByteBuffer TAG_DATA;
	
	public Taginfo()
	{
	}
	
	/**
	 * 버퍼를 flip한 뒤 반환합니다.
	 */
	public ByteBuffer getTAG_DATA(){
		// Flips on every call: a second call without refilling sets the limit to the position,
		// which is 0 after the first flip, leaving nothing readable.
		TAG_DATA.flip();
		return TAG_DATA;
	}

	public void setTAG_DATA(ByteBuffer tAGDATA) {
		TAG_DATA = tAGDATA;
	}

	/**
	 * The record's position in the tag-info reply, which is also its slot in the container.
	 */
	public int getTAG_INDEX()
	{
		return TAG_INDEX;
	}

	public void setTAG_INDEX(int tAGINDEX) {
		TAG_INDEX = tAGINDEX;
	}

	public String getTAG_NAME(){
		return TAG_NAME;
	}

	public void setTAG_NAME(String tAGNAME) {
		TAG_NAME = tAGNAME;
	}

	public int getTAG_TYPE(){
		return TAG_TYPE;
	}

	public void setTAG_TYPE(int tAGTYPE) {
		TAG_TYPE = tAGTYPE;
	}

	public int getTAG_SIZE(){
		return TAG_SIZE;
	}

	public void setTAG_SIZE(int tAGSIZE) {
		TAG_SIZE = tAGSIZE;
	}

	public long getTAG_TIME(){
		return TAG_TIME;
	}

	public void setTAG_TIME(long tAGTIME) {
		TAG_TIME = tAGTIME;
	}
	
}
