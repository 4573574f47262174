/*
 * Drives ProtocolParserImpl, obtained through getInstance, once per ECU type. One test parses that
 * type's log and compares each signal's toString with the matching .rst file line by line. The
 * others check the live-data ids loaded by init, and the exceptions raised for a null folder or a
 * missing log.
 */
package com.lanvavex.diagnosis.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lanvavex.diagnosis.define.EcuConfig.EcuType;
import com.lanvavex.diagnosis.define.SigNal;
import com.lanvavex.diagnosis.define.excel.ParseBean;
import com.lanvavex.diagnosis.exception.InitException;
import com.lanvavex.diagnosis.exception.ReadFileException;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.EnumSource;

/**
 * Each logs/TYPE.txt is a short log in that ECU's protocol; logs/TYPE.rst holds the signals it
 * gives: data, a negative reply, a status line, DTCs with their status, freeze frames where the
 * parser reads them, and the clear reply.
 */
class ProtocolParserImplTest {

	/**
	 * The path is relative to the working directory, so the tests must run from the diagnosis
	 * module folder.
	 */
	static final String LOGS = "src/test/resources/logs/";

	private final ProtocolParserImpl parser = ProtocolParserImpl.getInstance();

	@ParameterizedTest
	@EnumSource(EcuType.class)
	void parsesTheLogOfEveryEcuType(EcuType type) throws Exception {
		parser.init(LOGS, type);
		List<String> signals = new ArrayList<>();
		for (SigNal signal : parser.parser(type + ".txt")) {
			// Names of unrecognized-line signals are set to null before toString, so the expected
			// lines do not depend on those names.
			if ("unrecognized-line".equals(signal.getId())) {
				signal.setName(null);
			}
			signals.add(signal.toString());
		}
		// Both the number and the order of signals must match the file exactly.
		assertEquals(Files.readAllLines(Paths.get(LOGS + type + ".rst"), StandardCharsets.UTF_8), signals);
	}

	@ParameterizedTest
	@CsvSource({ "J7_WABCO_ECAS, 0100 0101 0102", "EDC17_UDS, 0100 0101 0102 0103", "J7_ACC, 0100 0101 0102 0103 0104" })
	void listsTheLiveDataOfTheEcuAfterInit(EcuType type, String expected) throws Exception {
		parser.init(LOGS, type);
		List<String> ids = new ArrayList<>();
		for (ParseBean bean : parser.getLiveDataList()) {
			ids.add(bean.getId());
		}
		// Ids are joined by spaces in list order, e.g. 0100 0101 0102 for J7_WABCO_ECAS.
		assertEquals(expected, String.join(" ", ids));
	}

	@ParameterizedTest
	@EnumSource(value = EcuType.class, names = { "J7_ACC", "EDC17_UDS" })
	void refusesALogWithoutAFolderOrThatIsMissing(EcuType type) throws Exception {
		// init accepts a null folder; the failure comes only when parser is called, as
		// InitException. A missing file under a valid folder gives ReadFileException instead.
		parser.init(null, type);
		assertThrows(InitException.class, () -> parser.parser(type + ".txt"));
		parser.init(LOGS, type);
		assertThrows(ReadFileException.class, () -> parser.parser("missing.txt"));
	}
}
