/*
 * One result row held as a list of field strings, indexed from 0. The numeric getters pass each
 * field through Utilities.deleteAllSpace before parsing, and throw if the result is not a number.
 * getByteBuffer wraps the string's bytes in the platform default charset.
 */
package kdt.keracle.communication.jdbc;

import com.kdt.util.Utilities;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class KRecord extends  ArrayList<String> {
	
	private static final long serialVersionUID = 1L; 
	
	
	public String getString( int index) {
		return get(index);
	}
	
	public int getInt( int index) {
		return Integer.parseInt( Utilities.deleteAllSpace(get(index)));
	}

	
	public float getFloat( int index) {
		return Float.parseFloat(Utilities.deleteAllSpace( get(index)));
	}
	
	public long getLong( int index) {
		return Long.parseLong(Utilities.deleteAllSpace( get(index)));
	}
	
	public double getDouble( int index) {
		return Double.parseDouble(Utilities.deleteAllSpace( get(index)));
	}
	
	public ByteBuffer getByteBuffer( int index) {
			
		byte[] temp = get(index).getBytes();
		return ByteBuffer.wrap(temp);		
	}
	
}
