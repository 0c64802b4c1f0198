package kdt.keracle.communication.jdbc;

import java.nio.ByteBuffer;

/**
 * Column getters shared by the server's result set (KResultSet) and the device's (KJBBCResultSet),
 * each by column name and by index.
 */
public interface FResultSet_InterFace {
	public String getString(String columnName);
	public String getString(int columnIndex);
	public int getInt(String columnName);
	public int getInt(int columnIndex);
	public long getLong(String columnName);
	public long getLong(int columnIndex);
	public float getFloat(String columnName);
	public float getFloat(int columnIndex);
	public double getDouble(String columnName);
	public double getDouble(int columnIndex);
	public ByteBuffer getByteBuffer(String columnName);
	public ByteBuffer getByteBuffer(int columnIndex);
}
