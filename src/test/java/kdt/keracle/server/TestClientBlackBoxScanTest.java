package kdt.keracle.server;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

import standin.BlackBox;

/**
 * The scan finds the one loopback address of prefix.90-99 where the black box stand-in listens.
 */
class TestClientBlackBoxScanTest {

	@Test
	void scanFindsTheDevice() throws Exception {
		ServerSocket device = BlackBox.start("127.0.0.93", 5407, "../stubs/standin/blackbox.tags");
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setProperty("keracle.prefix", "127.0.0");
		System.setOut(new PrintStream(printed, true));
		try {
			TestClientBlackBoxScan.main(new String[0]);
		} finally {
			System.setOut(out);
			device.close();
		}
		// The listening address .93 must be reported as Connected Ok, and its neighbour .92, where
		// nothing listens, as Connected Error.
		assertTrue(printed.toString().contains("127.0.0.93 Connected Ok"));
		assertTrue(printed.toString().contains("127.0.0.92 Connected Error"));
	}
}
