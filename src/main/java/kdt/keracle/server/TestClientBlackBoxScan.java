/*
 * Tries port 5407 on hosts 90 through 99 under the keracle.prefix network prefix, allowing 600 ms
 * for each connect. It prints whether each connection opened, and a failure on one host does not
 * stop the loop.
 */
package kdt.keracle.server;

import java.net.InetSocketAddress;
import java.net.Socket;

public class TestClientBlackBoxScan {

	public static void main(String[] args) throws Exception {
	   for( int a=90; a < 100; a++){
		    String host = System.getProperty("keracle.prefix", "203.0.113") + "." + a;
			final int port = 5407;
			Socket s = null;	
			try {
				s = new Socket();
				s.connect( new InetSocketAddress( host, port ), 600);
				System.out.println( host +" Connected Ok" );
				s.close();
				s=null;
			} catch(Exception e) {
				System.out.println( host +" Connected Error " + e.getMessage());
				s = null;
			} finally {
				s = null;
			}		}
	   Thread.sleep(8000);
	}
}
