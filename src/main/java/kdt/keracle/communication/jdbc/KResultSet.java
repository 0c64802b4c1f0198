/*
 * Turns a parsed KMessage into a table. The first ColCount list entries become the column names,
 * and the rest are cut into rows of ColCount fields, with a shorter last row if the count does not
 * divide evenly. A cursor starts before the first row, and first, last, next and prev move it.
 * Every typed getter reads a field of the row at the cursor, by index or by name through
 * columnIndex.
 */
package kdt.keracle.communication.jdbc;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class KResultSet extends  ArrayList<KRecord> implements FResultSet_InterFace{
	
	private ArrayList<String> FColumnList = new ArrayList<String>();
	/**
	 * -1 means before the first row; any getter called in that state throws
	 * IndexOutOfBoundsException.
	 */
	private int FRecordPosition = -1;
	
	public KResultSet(KMessage message) {
		
		int Index = 0;
		int ColumnCount = message.ColCount;
	
		for( int i=0; i<ColumnCount; i++) {
			
			addColumn(message.get(Index++));
		}
		
		// Example: ColCount 2 with entries [id, name, 1, a, 2] gives columns id and name, and rows
		// [1, a] and [2].
		while( Index < message.size()) {
			
			KRecord rec = new KRecord();
			for( int i=0; i<ColumnCount; i++) {
				if( Index < message.size()) {
					rec.add(message.get(Index++));
				} else {
					break;
				}
			} 
			add(rec);
		}
	}
	
	public void close() {
		// Removes the rows one at a time. The column names and the cursor are kept.
		while( size() > 0){
			remove(0);
		}
	}
	
	public boolean first() {
		if( size() == 0) return false;
		FRecordPosition = 0;
		return true;
	}
	
	public boolean last() {
		if( size() == 0) return false;
		FRecordPosition = size()-1;
		return true;
	}
	
	public boolean next() {
		if( size() == 0) return false;
		// From the start position of -1, the first call moves to row 0, so a while(next()) loop
		// visits every row.
		if( FRecordPosition >= size()-1) return false;
		FRecordPosition++;
		return true;
	}
	
	public boolean prev() {
		if( size() == 0) return false;
		// Stops at row 0, so prev never returns to the before-first position.
		if( FRecordPosition <= 0) return false;
		FRecordPosition--;
		return true;		
	}

	public void reset() {
		FRecordPosition = -1;
	}
	
	public int columnCount() {
		return this.FColumnList.size();
	}

	public int recordCount() {
		return this.size();
	}

	public String columnName( int index) {
		return FColumnList.get(index);
	}  
	
	//.으로 구분된 컬럼명일 경우 . 맨 우측값만 돌려준다.
	public String lastcolumnName( int index) {
		String[] tempString = FColumnList.get(index).split("\\.");
		
		return tempString[tempString.length-1];
	}
	
	public int columnIndex( String columnName) {
		// The match is exact and case-sensitive. An unknown name gives -1, which makes the
		// name-based getters throw at the row lookup.
		return FColumnList.indexOf(columnName);
	}

	@Override
	public String getString( String columnName) {
		return getString(columnIndex(columnName));
	}
	
	@Override
	public String getString(int columnIndex) {
		return get(FRecordPosition).getString(columnIndex);
	}

	@Override
	public int getInt( String columnName) {
		return getInt(columnIndex(columnName));		
	}
	
	@Override
	public int getInt(int columnIndex) {
		return get(FRecordPosition).getInt(columnIndex);
	}
	
	@Override
	public long getLong( String columnName) {
		return getLong(columnIndex(columnName));		
	}
	
	@Override
	public long getLong(int columnIndex) {
		return get(FRecordPosition).getLong(columnIndex);
	}
	
	@Override
	public double getDouble( String columnName) {
		return getDouble(columnIndex(columnName));		
	}
	
	@Override
	public double getDouble(int columnIndex) {
		return get(FRecordPosition).getDouble(columnIndex);
	}
	
	@Override
	public float getFloat( String columnName) {
		return getFloat(columnIndex(columnName));		
	}
	
	@Override
	public float getFloat(int columnIndex) {
		return get(FRecordPosition).getFloat(columnIndex);
	}
	
	
	public void addColumn( String columnName) {
		FColumnList.add(columnName);
	}

	@Override
	public ByteBuffer getByteBuffer(String columnName) {
		
		return getByteBuffer(columnIndex(columnName));
	}

	@Override
	public ByteBuffer getByteBuffer(int columnIndex) {		
		return get(FRecordPosition).getByteBuffer(columnIndex);		
	}
}
