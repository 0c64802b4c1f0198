/*
 * Builds a request from a function code followed by the queued message fields, each prefixed with
 * "*", and sends it over a BcheckerConnection. The reply is split on "*". Its first token must
 * equal the current function code, and the remaining tokens become the indexed fields of a
 * BcheckerResult. Fields queued with setMsg are used up by the next execute(), so set the code and
 * the fields before each call.
 */
package kdt.keracle.communication.jbbc.bchecker;

import com.kdt.std.adapter.Adapter_Std;
import com.kdt.util.comunication.TcpClientCommunication;

import java.io.IOException;
import java.nio.ByteBuffer;

public class BcheckerCommunication extends TcpClientCommunication {

	public static String dividerStr = "*";
	
     String funcd = "";

     Adapter_Std<Integer , String > setMsg = new Adapter_Std<Integer , String >();

	
	public BcheckerCommunication(String ServerAddr, int ServerPort) throws IOException {
		super();
		setConnection(new BcheckerConnection(ServerAddr, ServerPort));
	}
	
	public BcheckerCommunication(String ServerAddr, int ServerPort , int ServerTimeout) throws IOException {
		super();
		setConnection(new BcheckerConnection(ServerAddr, ServerPort , ServerTimeout));		
	}
	
	public void setFunctionCode(String code) {
		this.funcd = code;
	}

	public String getFunctionCode() {
		return funcd;
	}
	
	/**
	 * Appends at the end of the queue, so the order of calls is the order the fields appear in the
	 * request.
	 */
	public void setMsg(String code)  throws Exception {
		setMsg.add(setMsg.size() , code);
	}

	private String getMsg() throws Exception {
		String msg = "";
	
	
		// Example: code "A1" with fields "x" and "y" gives "A1*x*y". With no fields queued, only
		// the code is sent.
		for (int i = 0; i < setMsg.size(); i++) { 
			msg += dividerStr + setMsg.get(i);		
		}
		
		// Emptying the queue here means each field goes out with one request only.
		setMsg.clear();
		return  msg;
	}

	public synchronized BcheckerResult execute() throws Exception {

		String msg = getFunctionCode() + getMsg() ;
		return (BcheckerResult) this.execute(msg);
	}

	@Override
	public synchronized BcheckerResult execute(ByteBuffer data , int timeout) throws Exception {

		getConnection().sendMessage(data);
		ByteBuffer buffer = getConnection().receiveMessage(timeout);

		byte[] bytebuff = new byte[buffer.limit()];
		buffer.get(bytebuff);
				
		String rStr = new String(bytebuff);
		// The divider is escaped because split takes a regular expression, and "*" is a quantifier
		// there.
		String[] splitStr = rStr.split("\\"+BcheckerResult.splitStr);

		// A reply carrying a different function code is not returned; it falls through to the
		// exception below.
		if (splitStr[0].equals(getFunctionCode())) {

			BcheckerResult result = new BcheckerResult();
			for (int i = 0; i < splitStr.length; i++) {
				if (i == 0) {
					result.setFunctionCode(splitStr[i]);
				} else {
					result.add(i - 1, splitStr[i]);
				}
			}

			return result;
		}

		throw new Exception("Not Matching FunctionCode  requstCode("
				+ getFunctionCode() + ")  responseCode(" + splitStr[0] + ")");
		
	}

	
	
}
