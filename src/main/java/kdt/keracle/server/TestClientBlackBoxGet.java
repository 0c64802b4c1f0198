/*
 * Reads tags through the UMS client. For each group in STDTAG, it clears the pending tag list,
 * queues key + "." + name for each tag, sends one get request and traces each returned tag's name
 * with its value read three ways. With one group of one tag, this makes a single request for
 * V.TR_CUR_CAPA. It ends by tracing this machine's address.
 */
package kdt.keracle.server;

import com.kdt.util.Utilities;

import java.io.IOException;
import java.net.InetAddress;

import kdt.keracle.communication.jbbc.KJBBCResultSet;
import kdt.keracle.communication.jbbc.KJBBC_UMS;

class TestClientBlackBoxGet {

	private KJBBC_UMS dbc = null;

	public TestClientBlackBoxGet() throws Exception {
		this.dbc = new KJBBC_UMS(System.getProperty("keracle.host", "203.0.113.91"), 5407);
	}

	public void run() throws IOException {
		String sKey = "V";
		String[][] STDTAG = {
				{"TR_CUR_CAPA"},
		};

		for(int y=0; y<STDTAG.length; y++ ){	
			KJBBCResultSet rs = null;
			try { 
				// Clearing first means each request carries only the tags of its own group.
				this.dbc.clearTag();
				for(int i=0; i < STDTAG[y].length; i++ ) {
					String sTag = sKey + "." + STDTAG[y][i];
					this.dbc.getTag(sTag);
				}
				rs = this.dbc.executeGet();

				for ( int i =0; i< rs.columnCount(); i++){
					Utilities.trace( 
							rs.get(i).getTAG_NAME() + "  " + rs.getFloat(i) + "  " + rs.getByteBuffer(i).getFloat() + " " +rs.get(i).getTAG_DATA().getFloat()
							);
				}			
			
			} catch(Exception e) {
				// A failed group is logged and the loop moves on to the next one after the pause.
				e.printStackTrace();
			} 
			System.out.println("\n\n\n"); 
			try {
				Thread.sleep( 10 );
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		Utilities.trace( "" + InetAddress.getLocalHost().getHostAddress() );			

	}
	
	public void close(){
		if( this.dbc.isConnected() ){
			this.dbc.close();
		}
	}
	
	public static void main(String[] args) throws Exception {
		TestClientBlackBoxGet t = new TestClientBlackBoxGet();
		t.run();
		t.close();
	}		
}
