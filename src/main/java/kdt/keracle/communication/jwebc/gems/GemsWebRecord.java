/*
 * Holds one response row as column name to text value. The conversion methods parse a value and
 * throw NumberFormatException on non-numeric text. The aggregate getters return null.
 */
package kdt.keracle.communication.jwebc.gems;

import com.kdt.std.adapter.Adapter_Base;

public class GemsWebRecord extends Adapter_Base<String, String> {
	public int conversionInt(String data) { return Integer.parseInt(data); }
	public float conversionFloat(String data) { return Float.parseFloat(data); }
	public double conversionDouble(String data) { return Double.parseDouble(data); }
	public String getAlgorithm() { return null; }
	public String getAvg() { return null; }
	public String getMax() { return null; }
	public String getMin() { return null; }
	public String getSum() { return null; }
}
