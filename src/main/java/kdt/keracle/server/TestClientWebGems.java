/*
 * Fetches every record under one tag head from the broker page on localhost port 8080. It prints
 * each record's keys and string values pair by pair, then waits one second.
 */
package kdt.keracle.server;

import kdt.keracle.communication.jwebc.gems.GemsWebCommunication;
import kdt.keracle.communication.jwebc.gems.GemsWebRecord;
import kdt.keracle.communication.jwebc.gems.GemsWebResult;

public class TestClientWebGems {

	public static void main(String[] args) throws Exception {
        GemsWebCommunication db = new GemsWebCommunication("http://localhost:8080/EKEN/kbroker.jsp");
        db.setTagHead("TBLMEAS_KEN.demouser.11210114021.");
        GemsWebResult result = db.execute();
        System.out.println( "-------");
        for ( int i=0; i < result.size(); i++){
        	GemsWebRecord record = result.get(i);
        	// Within a record, key y and value y share the same index.
        	for ( int y=0; y < record.size(); y++ ) {
        		System.out.println( record.getKey(y) + "   " + record.getString(y) );
        	}
    	}
        Thread.sleep (1000);
	}
}
