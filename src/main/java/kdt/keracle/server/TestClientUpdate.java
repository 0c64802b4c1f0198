/*
 * Sends one UPDATE on TBLSCHDUL for a single user and TXSN from its own thread through port 9090,
 * then prints the returned count. A failure prints only the message, and the client is closed
 * after the try either way.
 */
package kdt.keracle.server;

import java.io.IOException;

import kdt.keracle.communication.jdbc.KJDBC;

class TestClientUpdate extends Thread {

	private KJDBC dbc = null;
	
	public TestClientUpdate() throws IOException {
		this.dbc = new KJDBC(System.getProperty("keracle.host", "203.0.113.206"), 9090);
	}

	public void run() {
		int rc = 0;
		try { 
			char titleSuffix = 'a';
			
			String sSql = "";
			// SDATE and EDATE are written as bare numbers, and STIME and ETIME are set to null.
			sSql += "UPDATE  TBLSCHDUL SET  SDATE = 20100525,    ";
			sSql += "STIME = null, EDATE = 20100530, ";
			// titleSuffix is appended to the title, giving '가나a'. Incrementing it afterwards does
			// not change the statement already built.
			sSql += "ETIME = null,TITLE = '가나"+titleSuffix;
			sSql += "',CONTENTS = 'asdfasdfasdfasf', COLOR = '16711935' ";
			sSql += "WHERE USERID = 'demouser' AND TXSN = '100'";
			titleSuffix++;
			
			// rc keeps its starting value of 0 if executeUpdate throws, but it is printed only on
			// success.
			rc = this.dbc.executeUpdate( sSql );
			 
			System.out.println( "RC : " + rc );
		} catch(Exception e) {
			System.out.println("a" + e.getMessage() );
		}
		this.dbc.close();
	}

	public static void main(String[] args) throws IOException {
		new TestClientUpdate().start();		
	}
}
