/*
 * Runs on its own thread and queues twelve tag reads: CURR and GIOTYPE for each index from 1 to 6
 * under one key prefix. It sends them as one get request to port 9090, prints the record and
 * column counts, then prints the first record's columns.
 */
package kdt.keracle.server;

import com.kdt.util.Utilities;

import java.io.IOException;

import kdt.keracle.communication.jdbc.KJDBC;
import kdt.keracle.communication.jdbc.KResultSet;

class TestClientGet extends Thread {

	private KJDBC dbc = null;

	public TestClientGet() throws IOException {
		this.dbc = new KJDBC(System.getProperty("keracle.host", "203.0.113.206"), 9090);
	}

	public void run() {
		String sKey = "TBLSTD_GIO.demouser.11210211015.11220203121.";
		String[] STDTAG = {"CURR", "GIOTYPE" };

		KResultSet rs = null;

		try { 
			this.dbc.clearTag();
			for(int i=1; i<7; i++ ) {
				
				// For example, i = 3 gives the prefix followed by "3.CURR", and then by
				// "3.GIOTYPE".
				String sTag = sKey + i + ".";
				sTag += STDTAG[0];

				System.out.println( "TAG :: " + sTag );
				this.dbc.getTag(sTag);

				sTag = sKey + i + ".";
				sTag += STDTAG[1];

				System.out.println( "TAG :: " + sTag );
				this.dbc.getTag(sTag);
			}
			rs = this.dbc.executeGet();

			Utilities.trace( "" + rs.recordCount() + ":" + rs.columnCount());

			// Only the first record is printed. Each column appears as its name, padded to 50
			// characters and left-aligned, followed by its value.
			if (rs.next()) {            	
		    	for ( int i =0; i< rs.columnCount(); i++){
		    		System.out.format( "%-50s = %s\n", rs.columnName(i) , rs.getString (i) );
		    	}
		    }

		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			// The result set and the connection are closed whether or not the request failed.
			if( rs != null) {
				rs.close();
				rs = null;
			}
			this.dbc.close();
		}
	}

	public static void main(String[] args) throws IOException {
		new TestClientGet().start(); 
	}
}
