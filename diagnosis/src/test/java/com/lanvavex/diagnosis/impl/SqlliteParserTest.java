/*
 * Writes SQLite databases in a temporary folder and checks SqlliteParser on them. Three info
 * tables with the same sixteen columns must each be read in full even when a row's Unit is NULL. A
 * database without the tables must make every getter throw ProtclParseException.
 */
package com.lanvavex.diagnosis.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lanvavex.diagnosis.define.excel.ParseBean;
import com.lanvavex.diagnosis.exception.ProtclParseException;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SqlliteParserTest {

	@TempDir
	Path dir;

	@Test
	void readsEveryRowWhenAUnitIsNull() throws Exception {
		String db = dir.resolve("units.db").toString();
		try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + db);
				Statement statement = connection.createStatement()) {
			String columns = " (PID TEXT, Name TEXT, Name_ENG TEXT, Byte_Start INTEGER, Byte_Length INTEGER,"
					+ " Bit_Start INTEGER, Bit_Length INTEGER, Offset INTEGER, Coefficient REAL, Type INTEGER,"
					+ " Enum TEXT, Unit TEXT, Unit_ENG TEXT, Value_Min REAL, Value_Max REAL, Total_Bytes INTEGER)";
			// The same column layout is created under each of the three table names, one for each
			// getter checked below.
			for (String table : new String[] { "BasicInfo", "StreamInfo", "FreezeInfo" }) {
				statement.execute("CREATE TABLE " + table + columns);
				// The first row's Unit is NULL and the second's is padded ' V '. The getters must
				// give "" and "V", so a null unit neither drops the row nor stops reading.
				statement.execute("INSERT INTO " + table + " VALUES ('0100', 'a', 'a', 0, 1, 0, 8, 0, 1, 5, NULL, NULL, NULL, 0, 1, 1)");
				statement.execute("INSERT INTO " + table + " VALUES ('0101', 'b', 'b', 0, 1, 0, 8, 0, 1, 5, NULL, ' V ', 'V', 0, 1, 1)");
			}
		}
		SqlliteParser parser = new SqlliteParser(db);
		for (List<ParseBean> beans : List.of(parser.getBasicInfos(), parser.getLiveData(), parser.getFreezeInfo())) {
			assertEquals(2, beans.size());
			assertEquals("", beans.get(0).getUnit());
			assertEquals("V", beans.get(1).getUnit());
		}
		parser.closeSource();
	}

	@Test
	void refusesADatabaseWithoutItsTables() {
		// The test never creates empty.db, so it holds none of the tables the getters query.
		SqlliteParser parser = new SqlliteParser(dir.resolve("empty.db").toString());
		assertThrows(ProtclParseException.class, parser::getBasicInfos);
		assertThrows(ProtclParseException.class, parser::getLiveData);
		// getDtcInfo is checked only here; the first test creates no DtcInfo table.
		assertThrows(ProtclParseException.class, parser::getDtcInfo);
		assertThrows(ProtclParseException.class, parser::getFreezeInfo);
		parser.closeSource();
	}
}
