/*
 * Checks that KMessage writes and parses the fixed 32-character header, and that KResultSet reads
 * first the column names and then the rows from a reply's data.
 */
package kdt.keracle.communication.jdbc;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * The message format that client and server share, and the result set built from a reply.
 */
class KMessageTest {

	@Test
	void headerIs32CharactersAndLengthCountsEncodedBytes() throws Exception {
		KMessage m = new KMessage();
		m.Command = KMessage.CMD_UPDATE;
		m.Type = KMessage.MTYPE_RES;
		m.RespCode = 12;
		m.ColCount = 3;
		m.Data = "가나|";
		String message = m.getMessage();
		// The command is padded to 10 characters. The length 37 is the 32 header characters plus 5
		// data bytes: in the encoding used, each of the two Hangul syllables takes two bytes, and
		// '|' takes one.
		assertEquals("KDT|000037|Update    |1|012|003|", message.substring(0, KMessage.HEADSIZE));

		KMessage parsed = new KMessage();
		parsed.parseMessage(message);
		assertEquals("Update", parsed.Command);
		assertEquals(12, parsed.RespCode);
		assertEquals("가나", parsed.RespMesg);
		// A message that is only the 32-character header, with no data after it, must fail to
		// parse.
		assertThrows(Exception.class, () -> parsed.parseMessage("KDT|000032|Get       |1|000|000|"));
	}

	@Test
	void resultSetTakesColumnsThenRows() throws Exception {
		KMessage m = new KMessage();
		// ColCount 2 makes ID and N the column names. The remaining fields 1, " 12 " and 2 fill
		// rows of two, so the second row holds a single value, and " 12 " still reads as the int
		// 12.
		m.parseMessage("KDT|000000|Query     |1|000|002|ID|N|1| 12 |2|");
		KResultSet rs = new KResultSet(m);
		assertEquals(2, rs.columnCount());
		assertEquals(2, rs.recordCount());
		assertTrue(rs.next());
		assertEquals(12, rs.getInt("N"));
		assertTrue(rs.next());
		assertEquals(1, rs.get(1).size());
		assertFalse(rs.next());
		// An unknown column name ends in IndexOutOfBoundsException rather than a null.
		assertThrows(IndexOutOfBoundsException.class, () -> rs.getString("NOSUCH"));
	}
}
