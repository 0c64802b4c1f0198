package kdt.keracle.server;

import java.io.IOException;

import kdt.keracle.thread.KAcceptSelector;

/**
 * One Keracle server on port 9090 for all the tests of a run. It loads its tree from the database
 * (db/mariadb.sh) when it starts.
 */
public class ServerFixture {
	public static final String HOST = "127.0.0.1";
	public static final int PORT = KAcceptSelector.PORT;

	private static Server server = null;

	public static synchronized void start() throws IOException {
		if (server == null)
			server = new Server();
	}
}
