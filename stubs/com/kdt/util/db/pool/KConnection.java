/*
 * Stand-in for the maker's com.kdt.util.db.pool.KConnection (not served by any registry): a
 * connection taken from KConnectionPool; close() gives it back.
 */
package com.kdt.util.db.pool;

import com.kdt.util.Utilities;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class KConnection {

	private Connection connection = null;

	KConnection(Connection connection) {
		this.connection = connection;
	}

	public Statement createStatement() throws SQLException {
		return connection.createStatement();
	}

	public void close() {
		try {
			connection.close();
		} catch (SQLException e) {
			Utilities.trace("KConnection close : %s", e.getMessage());
		}
	}
}
