/*
 * Holds the rows of one response, keyed by their index, as built by GemsWebCommunication.execute.
 * Each keyed aggregate pulls one column out of every row as doubles through getList, then hands
 * that list to Utilities. The methods without a key return null.
 */
package kdt.keracle.communication.jwebc.gems;

import com.kdt.std.adapter.Adapter_Base;
import com.kdt.util.Utilities;

import java.util.ArrayList;

public class GemsWebResult extends Adapter_Base<Integer, GemsWebRecord> {
	public String dateformat = "yyyyMMddHHmmss";
	public String getDateformat(){ return this.dateformat; }
	public void setDateformat(String format){ this.dateformat = format; }
	
	public GemsWebRecord getAlgorithm() {return null;}
	public GemsWebRecord getAvg() { return null; }
	public GemsWebRecord getMax() { return null; }
	public GemsWebRecord getMin() { return null; }
	public GemsWebRecord getSum() { return null; } 
	
	public Double getAvg(String key) throws NumberFormatException, Exception{ return Utilities.getAvg(getList(key)); }
	public Double getMax(String key) throws NumberFormatException, Exception{ return Utilities.getMax(getList(key)); }
	public Double getMin(String key) throws NumberFormatException, Exception{ return Utilities.getMin(getList(key)); }
	public Double getSum(String key) throws Exception{ return Utilities.getSum(getList(key)); }
	/**
	 * Reads keys 0 to size()-1, which matches how execute numbers the rows. Any value that is not
	 * numeric makes Double.parseDouble throw NumberFormatException, so the aggregate fails.
	 */
	public ArrayList<Double> getList(String key) throws NumberFormatException, Exception{
		ArrayList<Double> returnval = new ArrayList<Double>();
		for(int i=0; i<size(); i++) {
			GemsWebRecord record = get(i);
			returnval.add(Double.parseDouble(record.get(key)));
		}
		return returnval;
	}
}
