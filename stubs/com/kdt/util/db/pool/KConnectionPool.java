/*
 * Stand-in for the maker's com.kdt.util.db.pool.KConnectionPool (not served by any registry): the
 * pooling is HikariCP's, with the MariaDB driver. The settings are HikariCP's properties, read
 * from ../xml/dbpool.properties beside loader.xml.
 */
package com.kdt.util.db.pool;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.sql.SQLException;

public class KConnectionPool {

	private static KConnectionPool instance = null;

	private String FileName = "../xml/dbpool.properties";

	private HikariDataSource dataSource = null;

	public static synchronized KConnectionPool getInstance() {
		if (instance == null)
			instance = new KConnectionPool();
		return instance;
	}

	private KConnectionPool() {
		dataSource = new HikariDataSource(new HikariConfig(FileName));
	}

	public KConnection getConnection() throws SQLException {
		return new KConnection(dataSource.getConnection());
	}
}
