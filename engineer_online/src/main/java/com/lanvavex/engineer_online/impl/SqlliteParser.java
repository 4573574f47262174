/*
 * Binds JDBCUtil to one database file path given at construction; querying and closing are
 * inherited.
 */
package com.lanvavex.engineer_online.impl;

import com.lanvavex.diagnosis.util.JDBCUtil;

/**
 * Sqllite查询
 *
 */
public class SqlliteParser extends JDBCUtil {
    public SqlliteParser(String dbName) {
        super(dbName);
    }
}
