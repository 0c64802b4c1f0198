/*
 * Starts one BlackBox device server on a free loopback port for the whole class, then runs the
 * KJBBC_UMS and KJBBC_Byte clients against the tags it reads from blackbox.tags. Each test opens
 * its own client and closes it in finally, so a failed assertion still releases the socket. The
 * server is closed once, after every test has run.
 */
package kdt.keracle.communication.jbbc;

import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.BlackBox;

/**
 * KJBBC_UMS and KJBBC_Byte against the black box stand-in and its ../stubs/standin/blackbox.tags.
 */
class BlackBoxTest {
	static ServerSocket device;
	static int port;

	@BeforeAll
	static void startDevice() throws Exception {
		// Port 0 lets the system pick a free port; the port actually bound is read back so each
		// test connects to it.
		device = BlackBox.start("127.0.0.1", 0, "../stubs/standin/blackbox.tags");
		port = device.getLocalPort();
	}

	@AfterAll
	static void stopDevice() throws Exception {
		device.close();
	}

	@Test
	void getReadsEachTagInItsTypeThenPollingReadsThemAgain() throws Exception {
		KJBBC_UMS dbc = new KJBBC_UMS("127.0.0.1", port);
		try {
			dbc.getTag("V.TR_CUR_CAPA");
			dbc.getTag("V.SYSDATE");
			dbc.getTag("V.TOTAL_ENERGY");
			dbc.getTag("V.RUN_SECONDS");
			dbc.getTag("V.TR_VOLT");
			// executeGet asks for the five tags queued by getTag, and the columns come back in
			// that order from index 0: index 1 is V.SYSDATE, 3 is V.RUN_SECONDS and 4 is
			// V.TR_VOLT.
			KJBBCResultSet rs = dbc.executeGet();
			// getByteBuffer gives the column's raw bytes, and reading a float from them must match
			// what getFloat returns below.
			assertEquals(12.5f, rs.getByteBuffer("V.TR_CUR_CAPA").getFloat());
			assertEquals(5, rs.columnCount());
			assertEquals(12.5f, rs.getFloat("V.TR_CUR_CAPA"));
			assertEquals("20101020", rs.getString(1));
			assertEquals(123456.75, rs.getDouble("V.TOTAL_ENERGY"));
			assertEquals(86400L, rs.getLong(3));
			assertEquals(220, rs.getInt("V.TR_VOLT"));

			// executePolling is expected to return the same values with no new getTag calls, so
			// the tags queued for executeGet are still there.
			KJBBCResultSet polled = dbc.executePolling();
			assertEquals(12.5f, polled.getFloat("V.TR_CUR_CAPA"));
			assertEquals(220, polled.getInt(4));
		} finally {
			dbc.close();
		}
	}

	@Test
	void unknownTagGivesTheResCodeException() throws Exception {
		KJBBC_UMS dbc = new KJBBC_UMS("127.0.0.1", port);
		try {
			dbc.getTag("V.NO_SUCH_TAG");
			Exception e = assertThrows(Exception.class, dbc::executeGet);
			// An unknown tag makes the device answer with a nonzero RES_CODE, which the client
			// reports as this exact message carrying code 1.
			assertEquals("No Message !!RES_CODE (1)", e.getMessage());
		} finally {
			dbc.close();
		}
	}

	@Test
	void rawFrameGetsTheDevicesReply() throws Exception {
		KJBBC_Byte dbc = new KJBBC_Byte("127.0.0.1", port);
		try {
			byte[] tags = "V.SYSDATE|V.SYSTIME".getBytes();
			ByteBuffer send = ByteBuffer.allocate(1000).order(ByteOrder.LITTLE_ENDIAN);
			// The frame is built by hand in little-endian order: STX, an int length of HEAD_SIZE
			// plus the tag bytes, the multi-read command, two zero shorts, the tag names joined by
			// '|', and ETX. Here the tags take 9 + 1 + 9 = 19 bytes, so the length is HEAD_SIZE +
			// 19.
			send.put(KJBBC_UMSMessage.STX).putInt(KJBBC_UMSMessage.HEAD_SIZE + tags.length).put(KJBBC_UMSMessage.CMDK_TAG_MREAD).putShort((short) 0).putShort((short) 0).put(tags).put(KJBBC_UMSMessage.ETX);
			// flip sets the limit at the end of the frame and the position at 0, so only the
			// written bytes are sent, not the whole 1000-byte capacity.
			send.flip();
			ByteBuffer reply = dbc.executeByte_EKen820(send);
			KJBBC_UMSMessage message = new KJBBC_UMSMessage();
			message.parseMessage(reply);
			assertEquals(KJBBC_UMSMessage.RES_CODE_OK, message.getRES_CODE());
			// Both values come back joined with no separator: 8 date characters and 6 time
			// characters give DATA_SIZE 14.
			assertEquals(14, message.getDATA_SIZE());
			assertEquals("20101020153000", new String(message.getDATA().array(), 0, 14));
		} finally {
			dbc.close();
		}
	}
}
