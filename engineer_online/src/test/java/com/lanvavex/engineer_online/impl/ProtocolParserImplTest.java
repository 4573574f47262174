/*
 * Tests the shared parser against the J7_ACC test database. init takes a folder and an ECU name
 * and loads that ECU's database. parser then reads a log from the folder and writes a diagnosis
 * type into the first slot of the status array. The tests show that init can fail for an unknown
 * ECU or a database without MasterInfo, and that parsing fails for a null folder or a missing log.
 */
package com.lanvavex.engineer_online.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lanvavex.diagnosis.define.excel.ParseBean;
import com.lanvavex.engineer_online.exception.InitException;
import com.lanvavex.engineer_online.exception.ProtclParseException;
import com.lanvavex.engineer_online.exception.ReadFileException;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class ProtocolParserImplTest {

	@TempDir
	Path dir;

	private final ProtocolParserImpl parser = ProtocolParserImpl.getInstance();

	@Test
	void listsTheLiveDataOfTheEcuAfterInit() throws Exception {
		parser.init(dir.toString() + "/", "J7_ACC");
		List<String> ids = new ArrayList<>();
		for (ParseBean bean : parser.getLiveDataList()) {
			ids.add(bean.getId());
		}
		assertEquals(List.of("0100", "0101", "0102"), ids);
	}

	@ParameterizedTest
	@CsvSource({ "'10 03', ''", "'22 F1 90', 基本信息", "'22 01 02', 动态数据", "'22 01 09', ''",
			"'19 02 08', 故障信息", "'19 04 45 61 00 01', 冻结帧", "'14 FF FF FF', 清故障" })
	void namesTheDiagnosisTypeOfTheFirstRequestThatMatchesAProtocolRow(String request, String type)
			throws Exception {
		// Each log line holds a time, the request ID and the byte count as four hex digits, then
		// the bytes. For example, 22 F1 90 has three bytes and is written as 0003 22 F1 90.
		String log = "12:00:01.000 18DA2AF1 " + String.format("%04X ", request.split(" ").length) + request + "\n";
		Files.write(dir.resolve("log.txt"), log.getBytes(StandardCharsets.UTF_8));
		parser.init(dir.toString() + "/", "J7_ACC");
		// The one-element array lets parser hand the diagnosis type back.
		String[] status = { "" };
		parser.parser("log.txt", status);
		assertEquals(type, status[0]);
	}

	@Test
	void refusesAnUnknownEcuALogWithoutAFolderAndAMissingLog() throws Exception {
		assertThrows(ProtclParseException.class, () -> parser.init(dir.toString() + "/", "NO_SUCH_ECU"));
		Path db = Paths.get(getClass().getResource("/db").toURI());
		Path copy = db.resolve("J7_ACC_PARSER_NOMASTER.db");
		Files.copy(db.resolve("J7_ACC.db"), copy);
		try {
			try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + copy)) {
				c.createStatement().executeUpdate("drop table MasterInfo");
			}
			assertThrows(ProtclParseException.class, () -> parser.init(dir.toString() + "/", "J7_ACC_PARSER_NOMASTER"));
		} finally {
			Files.delete(copy);
		}
		// A null folder passes init, and the failure only shows when parsing starts.
		parser.init(null, "J7_ACC");
		assertThrows(InitException.class, () -> parser.parser("dtcs.txt", new String[] { "" }));
		parser.init(dir.toString() + "/", "J7_ACC");
		assertThrows(ReadFileException.class, () -> parser.parser("missing.txt", new String[] { "" }));
	}
}
