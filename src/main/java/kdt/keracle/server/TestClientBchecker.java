/*
 * Sends one request with function code W001 to port 5407 on the keracle.host machine, then prints
 * the function code that comes back and its first value read as a double.
 */
package kdt.keracle.server;

import kdt.keracle.communication.jbbc.bchecker.BcheckerCommunication;
import kdt.keracle.communication.jbbc.bchecker.BcheckerResult;

public class TestClientBchecker {

	public static void main(String[] args) throws Exception {
		final String ip = System.getProperty("keracle.host", "203.0.113.106");
		final int port = 5407;
		
		BcheckerCommunication db = new BcheckerCommunication(ip, port);
		db.setFunctionCode("W001");
		BcheckerResult r = db.execute();
		System.out.println(r.getFunctionCode() + "  " + r.getDouble(0) );
	}
}
