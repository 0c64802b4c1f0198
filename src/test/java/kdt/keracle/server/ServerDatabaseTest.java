package kdt.keracle.server;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.SQLException;

import kdt.keracle.communication.jdbc.KJDBC;
import kdt.keracle.communication.jdbc.KResultSet;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Query and Update through the real server, KConnectionPool and MariaDB (rows of db/schema.sql).
 */
class ServerDatabaseTest {

	@BeforeAll
	static void startServer() throws Exception {
		ServerFixture.start();
	}

	@Test
	void queryReturnsColumnsAndRows() throws Exception {
		KJDBC dbc = new KJDBC(ServerFixture.HOST, ServerFixture.PORT);
		try {
			KResultSet rs = dbc.executeQuery("select USERID, NAME from TBLMOBILE where MOBILENO = '01012345678'");
			assertEquals(2, rs.columnCount());
			assertEquals("NAME", rs.columnName(1));
			assertEquals(1, rs.recordCount());
			assertTrue(rs.next());
			assertEquals("demouser", rs.getString("USERID"));
		} finally {
			dbc.close();
		}
	}

	@Test
	void updateReturnsRowsChanged() throws Exception {
		KJDBC dbc = new KJDBC(ServerFixture.HOST, ServerFixture.PORT);
		try {
			assertEquals(1, dbc.executeUpdate("UPDATE TBLSCHDUL SET COLOR = '16711935' WHERE USERID = 'demouser' AND TXSN = '100'"));
			assertEquals(0, dbc.executeUpdate("UPDATE TBLSCHDUL SET COLOR = '1' WHERE USERID = 'nobody'"));
		} finally {
			dbc.close();
		}
	}

	@Test
	void queryOfMissingTableIsAnSQLException() throws Exception {
		KJDBC dbc = new KJDBC(ServerFixture.HOST, ServerFixture.PORT);
		try {
			SQLException e = assertThrows(SQLException.class, () -> dbc.executeQuery("select * from TBLNOSUCH"));
			assertTrue(e.getMessage().endsWith("TBLNOSUCH' doesn't exist"), e.getMessage());
		} finally {
			dbc.close();
		}
	}
}
