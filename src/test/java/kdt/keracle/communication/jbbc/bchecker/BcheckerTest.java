/*
 * Runs BcheckerCommunication against a Bchecker device server on a free loopback port, which
 * answers each function code listed in bchecker.codes. One client serves two requests, and the
 * second one changes only the function code.
 */
package kdt.keracle.communication.jbbc.bchecker;

import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Bchecker;

/**
 * BcheckerCommunication against the Bchecker stand-in and its ../stubs/standin/bchecker.codes.
 */
class BcheckerTest {
	static ServerSocket device;

	@BeforeAll
	static void startDevice() throws Exception {
		device = Bchecker.start("127.0.0.1", 0, "../stubs/standin/bchecker.codes");
	}

	@AfterAll
	static void stopDevice() throws Exception {
		device.close();
	}

	@Test
	void functionCodeGetsItsValues() throws Exception {
		BcheckerCommunication db = new BcheckerCommunication("127.0.0.1", device.getLocalPort(), 5000);
		db.setFunctionCode("W002");
		db.setMsg("now");
		BcheckerResult r = db.execute();
		assertEquals("W002", r.getFunctionCode());
		// The result counts only the values after the code, three for W002: index 0 holds 120 and
		// index 2 holds 72, while the code itself is read with getFunctionCode.
		assertEquals(3, r.size());
		assertEquals(120.0, r.getDouble(0));
		assertEquals("72", r.get(2));

		db.setFunctionCode("W001");
		assertEquals(36.5, db.execute().getDouble(0));
	}

	@Test
	void unknownFunctionCodeIsNotMatching() throws Exception {
		BcheckerCommunication db = new BcheckerCommunication("127.0.0.1", device.getLocalPort());
		db.setFunctionCode("X999");
		// For a code the device does not know, it replies ERR*X999, and the client reports that as
		// a mismatch with the requested code. Only the start of the message is compared.
		Exception e = assertThrows(Exception.class, db::execute);
		assertTrue(e.getMessage().startsWith("Not Matching FunctionCode  requstCode(X999)"), e.getMessage());
	}
}
