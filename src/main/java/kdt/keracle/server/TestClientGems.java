/*
 * Asks the web broker page on port 8080 of the keracle.host machine for the INVT_RATE tag under
 * one tag head. It prints the first two keys of each record in the result.
 */
package kdt.keracle.server;

import kdt.keracle.communication.jwebc.gems.GemsWebCommunication;
import kdt.keracle.communication.jwebc.gems.GemsWebRecord;
import kdt.keracle.communication.jwebc.gems.GemsWebResult;

public class TestClientGems {

	public static void main(String[] args) throws Exception {
		String url = System.getProperty("keracle.host", "203.0.113.106") + ":8080";
		
		GemsWebCommunication com = new GemsWebCommunication("http://"+url+"/EKEN/kbroker.jsp");
		com.setTagHead("TBLMEAS_EKEN_INVT_TOT.1121011303.");
		com.setTagList("INVT_RATE");
		GemsWebResult result = com.execute();

		// An empty result prints nothing. A record with fewer than two keys fails at getKey and
		// ends main with an exception.
		for ( int i=0; i < result.size(); i++){
			// Each record is expected to have at least two keys, which are printed.
			GemsWebRecord record = result.get(i);
			System.out.println(record.getKey(0));
			System.out.println(record.getKey(1));
		}
		
	}
}
