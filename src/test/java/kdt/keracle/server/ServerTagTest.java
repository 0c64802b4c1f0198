/*
 * Drives Get and Set through the shared server: KJDBC for the typed calls, and KConnectHandle for
 * raw frames. Each test opens its own connection and closes it in finally. The raw tests compare
 * whole replies, header included, so any change to field widths, padding or error codes shows up
 * here.
 */
package kdt.keracle.server;

import static org.junit.jupiter.api.Assertions.*;

import kdt.keracle.communication.jdbc.KJDBC;
import kdt.keracle.communication.jdbc.KMessage;
import kdt.keracle.communication.jdbc.KResultSet;
import kdt.keracle.connection.KConnectHandle;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Get and Set through the real server and KJDBC.
 */
class ServerTagTest {

	@BeforeAll
	static void startServer() throws Exception {
		ServerFixture.start();
	}

	@Test
	void setThenGetOnOneConnection() throws Exception {
		KJDBC dbc = new KJDBC(ServerFixture.HOST, ServerFixture.PORT);
		try {
			dbc.setTag("TEST.set.A", 7);
			dbc.setTag("TEST.set.B", "가나");
			// executeSet returns how many tags were set, two here, covering both an int and Hangul
			// text.
			assertEquals(2, dbc.executeSet());

			// clearTag empties the queued set items, so executeGet asks only for the two names
			// queued after it.
			dbc.clearTag();
			dbc.getTag("TEST.set.A");
			dbc.getTag("TEST.set.B");
			// next must be called before the single row can be read.
			KResultSet rs = dbc.executeGet();
			assertTrue(rs.next());
			assertEquals(7, rs.getInt("TEST.set.A"));
			assertEquals("가나", rs.getString("TEST.set.B"));

			// In the single-tag forms, executeSet(name, value) returns 1 and executeGet(name)
			// returns the value as text.
			assertEquals(1, dbc.executeSet("TEST.set.A", "8"));
			assertEquals("8", dbc.executeGet("TEST.set.A"));
		} finally {
			dbc.close();
		}
	}

	@Test
	void getOfUnknownTagIsTheServersError() throws Exception {
		KJDBC dbc = new KJDBC(ServerFixture.HOST, ServerFixture.PORT);
		try {
			Exception e = assertThrows(Exception.class, () -> dbc.executeGet("TEST.no.such.tag"));
			// The client throws the server's own error text, trailing space included.
			assertEquals("not find tag ", e.getMessage());
		} finally {
			dbc.close();
		}
	}

	@Test
	void getOfTagLoadedFromDatabase() throws Exception {
		KJDBC dbc = new KJDBC(ServerFixture.HOST, ServerFixture.PORT);
		try {
			// These values come from database rows that the server loads into its tree at startup.
			assertEquals("10.5", dbc.executeGet("TBLSTD_GIO.demouser.11210211015.11220203121.1.CURR"));
			assertEquals("DO", dbc.executeGet("TBLSTD_GIO.demouser.11210211015.11220203121.6.GIOTYPE"));
		} finally {
			dbc.close();
		}
	}

	@Test
	void rawBytesThroughKConnectHandle() throws Exception {
		// KConnectHandle only writes and reads bytes, so the request is built with KMessage and
		// recvMessage is given the exact reply length.
		KConnectHandle handle = new KConnectHandle(ServerFixture.HOST, ServerFixture.PORT);
		try {
			KMessage request = new KMessage();
			request.Command = KMessage.CMD_SET;
			request.ColCount = 1;
			request.Data = "TEST.raw.A=5|";
			handle.sendMessage(request.getMessage().getBytes());
			// 34 is 32 header characters plus "1|": Type 1 marks the response, and the data is the
			// count of tags set.
			assertEquals("KDT|000034|Set       |1|000|001|1|", new String(handle.recvMessage(34, 10000)));

			request.Command = KMessage.CMD_GET;
			request.Data = "TEST.raw.A|";
			handle.sendMessage(request.getMessage().getBytes());
			// 45 is 32 plus the 13 bytes of "TEST.raw.A|5|", which is the name followed by its
			// value.
			assertEquals("KDT|000045|Get       |1|000|001|TEST.raw.A|5|", new String(handle.recvMessage(45, 10000)));
		} finally {
			handle.close();
		}
	}

	@Test
	void errorRepliesNameTheirCommand() throws Exception {
		KConnectHandle handle = new KConnectHandle(ServerFixture.HOST, ServerFixture.PORT);
		try {
			handle.sendMessage("KDT|000049|Get       |0|000|001|TEST.no.such.tag|".getBytes());
			// An error reply keeps the request's command name, with Type 1, code 10 for Get,
			// ColCount 0 and the message as data. The request's length is 32 + 17 = 49, and the
			// reply's is 32 + 13 = 45.
			assertEquals("KDT|000045|Get       |1|010|000|not find tag ", new String(handle.recvMessage(45, 10000)));

			handle.sendMessage("KDT|000036|Set       |0|000|001|abc|".getBytes());
			// A Set item with no '=' gets code 11 and the Java exception text, whose 34 characters
			// make 32 + 34 = 66.
			assertEquals("KDT|000066|Set       |1|011|000|Index 1 out of bounds for length 1", new String(handle.recvMessage(66, 10000)));
		} finally {
			handle.close();
		}
	}

	@Test
	void requestShorterThanItsLengthIsNotRun() throws Exception {
		KConnectHandle handle = new KConnectHandle(ServerFixture.HOST, ServerFixture.PORT);
		try {
			// announces 50 bytes, sends 47; the server gives up on the body after 10 s
			handle.sendMessage("KDT|000050|Set       |0|000|001|TEST.trunc.A=1|".getBytes());
			// The 11 s wait outlasts the server's limit, so an empty array means the request was
			// dropped, not that the wait was too short.
			assertEquals(0, handle.recvMessage(34, 11000).length);
		} finally {
			handle.close();
		}
	}

	@Test
	void closeBeforeAnyRequest() {
		// Closing a KJDBC that never sent a request must not throw.
		assertDoesNotThrow(() -> new KJDBC(ServerFixture.HOST, ServerFixture.PORT).close());
	}

	@Test
	void unknownCommandGetsTheServersError() throws Exception {
		KConnectHandle handle = new KConnectHandle(ServerFixture.HOST, ServerFixture.PORT);
		try {
			handle.sendMessage("KDT|000033|NoSuch    |0|000|000|x".getBytes());
			// An unknown command is answered under the name Error with code 15. The reply is 32 +
			// 23 = 55 bytes long, and the request is 32 + 1 = 33.
			assertEquals("KDT|000055|Error     |1|015|000|Server : Exception.....", new String(handle.recvMessage(55, 10000)));
		} finally {
			handle.close();
		}
	}
}
