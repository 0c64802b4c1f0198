/*
 * Runs a select over TBLMOBILE on port 9090 from its own thread. It prints a header line of column
 * names, then one line per record, each starting with the current time in milliseconds. Nothing is
 * printed when no records come back.
 */
package kdt.keracle.server;

import java.io.IOException;

import kdt.keracle.communication.jdbc.KJDBC;
import kdt.keracle.communication.jdbc.KResultSet;

class TestClientQuery extends Thread {

	private KJDBC dbc = null;
	
	public TestClientQuery() throws IOException {		
		this.dbc = new KJDBC(System.getProperty("keracle.host", "203.0.113.52"), 9090);
	}

	public void run() {
		KResultSet rs = null;
		try { 
		String sSql = "";
			sSql += "	select * from TBLMOBILE                                             ";
			
			
			rs = this.dbc.executeQuery( sSql );
			
			if( rs.recordCount() > 0 ) {
				for ( int i =0; i < rs.columnCount(); i++){
					System.out.print( rs.columnName(i) + ",");
				}
				System.out.println("");
				while(rs.next()){
					System.out.print( System.currentTimeMillis() + ":");
				    for ( int i =0; i < rs.columnCount(); i++){
						System.out.print( rs.getString(i) + ",");
				    }
				    System.out.println("");
				}
				System.out.println("");
			}
			// The sleep is inside the try, so an interrupt goes to the same catch, which prints
			// only the message.
			sleep(100);
		} catch (Exception e) {
			System.out.println("오류났습니다." + e.getMessage() );
		} finally {
			if( rs != null ) {
				rs.close();
			}
			rs = null;
		}				
		// Every exception is caught above, so the client is closed on both the success and failure
		// paths.
		this.dbc.close();
	}

	public static void main(String[] args) throws IOException {
		new TestClientQuery().start();
	}
}
