/*
 * Loops forever on its own thread. Each pass sets the RECVDATE tag under one key to a fixed date
 * through port 9090, prints the time and return code, and then closes the client.
 */
package kdt.keracle.server;

import java.io.IOException;

import kdt.keracle.communication.jdbc.KJDBC;

class TestClientSet extends Thread {

	private KJDBC dbc = null;
	
	public TestClientSet() throws IOException {
		this.dbc = new KJDBC(System.getProperty("keracle.host", "203.0.113.206"), 9090);
	}

	/**
	 * Interruption is ignored, so the wait can end early but never throws.
	 */
	private void delay( int msec){
		try {
			Thread.sleep( msec );
		} catch ( InterruptedException e ) {
		}
	}
	
	public void run() {
		while(true){			
			try { 
				dbc.clearTag();
				String sTag = "TBLMEAS_KTD.52aode.11210113021.11220103016.";
				sTag += "RECVDATE";
				dbc.setTag(sTag, "20100308" );
				int rc = dbc.executeSet();
				System.out.println( System.currentTimeMillis() + ":" + rc );
				
				sleep(100);
			} catch(Exception e) {
				e.printStackTrace();

				System.out.println("\ufffd\ufffd\ufffd\ufffd\u07bd\ufffd\ufffd\ufffd :" + e.getMessage() );
				// After a failure the loop waits 2 seconds instead of 100 ms before closing and
				// trying again.
				delay( 2000 );				
			}
			dbc.close();
		}
	}

	public static void main(String[] args) throws IOException {
		new TestClientSet().start();
	}
}
