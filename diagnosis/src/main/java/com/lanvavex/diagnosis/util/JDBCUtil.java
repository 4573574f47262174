/*
 * Keeps one SQLite connection plus the latest statement and result set in fields. executeQuery
 * opens the connection on first use and reuses it on later calls. closeSource closes whichever of
 * the three are open and clears the fields, so the next query reconnects. Callers must finish
 * reading a returned result set before calling closeSource.
 */
package com.lanvavex.diagnosis.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SQLite数据库工具类。只有文件名的数据库为类路径目录db中的同名文件，带路径的按原样打开。
 */
public class JDBCUtil {
	private static final Logger logger = LoggerFactory.getLogger(JDBCUtil.class);

	private final String url;
	private Connection connection;
	private PreparedStatement statement;
	private ResultSet resultSet;

	public JDBCUtil(String dbName) {
		// A name with either kind of slash is opened as a file path. A bare name such as units.db
		// opens db/units.db from the class path.
		if (dbName.contains("/") || dbName.contains("\\")) {
			url = "jdbc:sqlite:" + dbName;
		} else {
			url = "jdbc:sqlite::resource:db/" + dbName;
		}
	}

	/**
	 * 执行查询，params依次绑定到SQL的占位符。查询失败返回null。
	 */
	public ResultSet executeQuery(String sql, Object[] params) {
		try {
			if (connection == null) {
				connection = DriverManager.getConnection(url);
			}
			statement = connection.prepareStatement(sql);
			// params must not be null; an empty array binds nothing. JDBC placeholders start at 1,
			// hence i + 1.
			for (int i = 0; i < params.length; i++) {
				statement.setObject(i + 1, params[i]);
			}
			resultSet = statement.executeQuery();
			return resultSet;
		} catch (SQLException e) {
			logger.error("query failed: " + url + " " + sql, e);
			return null;
		}
	}

	/**
	 * 关闭打开的结果集、语句和连接
	 */
	public void closeSource() {
		try {
			if (resultSet != null) {
				resultSet.close();
			}
			if (statement != null) {
				statement.close();
			}
			if (connection != null) {
				connection.close();
			}
		} catch (SQLException e) {
			logger.error("close failed: " + url, e);
		}
		// The fields are cleared after the try whether or not a close threw, so a later
		// executeQuery opens a new connection.
		resultSet = null;
		statement = null;
		connection = null;
	}
}
