/*
 * Holds one Bchecker reply: the function code from the first token, and the remaining tokens by
 * index from 0 through the inherited adapter. All of the statistic getters return null.
 */
package kdt.keracle.communication.jbbc.bchecker;

import com.kdt.std.adapter.Adapter_Base;

public class BcheckerResult extends Adapter_Base<Integer , String > { 

	public static String splitStr = "*";
    private String functioncode;

	public void setFunctionCode(String fucCode) {
		functioncode = fucCode;
	}
	
	public String getFunctionCode() {
		return functioncode;
	}	

	@Override
	public String getAlgorithm() {
		return null;
	}

	@Override
	public String getAvg() {
		return null;
	}

	@Override
	public String getMax() {
		return null;
	}

	@Override
	public String getMin() {
		return null;
	}

	@Override
	public String getSum() {
		return null;
	}

	
}
