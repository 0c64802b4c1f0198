/*
 * Runs Query and Update through the real server started by ServerFixture, which reaches MariaDB
 * through KConnectionPool and reads the rows of db/schema.sql. One test drives KQueryCommand and
 * KUpdateCommand directly over a local socket pair while every pooled connection is held, and
 * checks the error reply they send. The other tests each open a KJDBC connection and close it in
 * finally.
 */
package kdt.keracle.server;

import static org.junit.jupiter.api.Assertions.*;

import com.kdt.util.db.pool.KConnection;
import com.kdt.util.db.pool.KConnectionPool;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.sql.SQLException;
import java.util.ArrayList;

import kdt.keracle.command.KCommand;
import kdt.keracle.command.KQueryCommand;
import kdt.keracle.command.KUpdateCommand;
import kdt.keracle.communication.jdbc.KJDBC;
import kdt.keracle.communication.jdbc.KMessage;
import kdt.keracle.communication.jdbc.KResultSet;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Query and Update through the real server, KConnectionPool and MariaDB (rows of db/schema.sql).
 */
class ServerDatabaseTest {

	@BeforeAll
	static void startServer() throws Exception {
		// ServerFixture starts the server only once per run, so this class and ServerTagTest share
		// the same instance on port 9090.
		ServerFixture.start();
	}

	@Test
	void queryReturnsColumnsAndRows() throws Exception {
		KJDBC dbc = new KJDBC(ServerFixture.HOST, ServerFixture.PORT);
		try {
			KResultSet rs = dbc.executeQuery("select USERID, NAME from TBLMOBILE where MOBILENO = '01012345678'");
			assertEquals(2, rs.columnCount());
			// Column indices start at 0, so index 1 is the second selected column, NAME.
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
			// executeUpdate returns the number of rows changed: one for that user and TXSN, and
			// zero when no row matches.
			assertEquals(1, dbc.executeUpdate("UPDATE TBLSCHDUL SET COLOR = '16711935' WHERE USERID = 'demouser' AND TXSN = '100'"));
			assertEquals(0, dbc.executeUpdate("UPDATE TBLSCHDUL SET COLOR = '1' WHERE USERID = 'nobody'"));
		} finally {
			dbc.close();
		}
	}

	@Test
	void queryAndUpdateReplyAnErrorWhenThePoolHasNoConnection() throws Exception {
		ArrayList<KConnection> held = new ArrayList<KConnection>();
		// A listener on a free loopback port, a client connected to it and the accepted channel
		// form a connected pair: the command writes its reply to channel, and the test reads it
		// from client. try-with-resources closes all three.
		try (ServerSocketChannel listener = ServerSocketChannel.open().bind(new InetSocketAddress(ServerFixture.HOST, 0));
				SocketChannel client = SocketChannel.open(listener.getLocalAddress());
				SocketChannel channel = listener.accept()) {
			// all ten of xml/dbpool.properties: the commands wait 5 s for one, then fail
			for (int i = 0; i < 10; i++)
				held.add(KConnectionPool.getInstance().getConnection());
			// Both commands receive the same Query request. Neither gets a connection, and each
			// must reply with RespCode 999, carrying the pool's "Connection is not available"
			// text.
			for (KCommand command : new KCommand[] { new KQueryCommand(), new KUpdateCommand() }) {
				// The length 40 is the 32 header characters plus the 8 bytes of "select 1".
				ByteBuffer buffer = ByteBuffer.allocate(1000).put("KDT|000040|Query     |0|000|000|select 1".getBytes());
				// flip makes the buffer readable from 0 up to the 40 bytes written.
				command.execute(channel, buffer.flip());
				ByteBuffer reply = ByteBuffer.allocate(1000);
				// One read is taken as the whole reply, and reply.position() gives its length for
				// parsing.
				client.read(reply);
				KMessage message = new KMessage();
				message.parseMessage(new String(reply.array(), 0, reply.position()));
				assertEquals(999, message.RespCode);
				assertTrue(message.RespMesg.contains("Connection is not available"), message.RespMesg);
			}
		} finally {
			// The held connections go back to the pool in finally; otherwise later uses of the
			// pool in the same run would find it empty.
			for (KConnection connection : held)
				connection.close();
		}
	}

	@Test
	void queryOfMissingTableIsAnSQLException() throws Exception {
		KJDBC dbc = new KJDBC(ServerFixture.HOST, ServerFixture.PORT);
		try {
			// A missing table reaches the client as an SQLException whose text ends with MariaDB's
			// "doesn't exist" message.
			SQLException e = assertThrows(SQLException.class, () -> dbc.executeQuery("select * from TBLNOSUCH"));
			assertTrue(e.getMessage().endsWith("TBLNOSUCH' doesn't exist"), e.getMessage());
		} finally {
			dbc.close();
		}
	}
}
