/*
 * Tests the shared builder against the J7_ACC test database. Each test calls init with the
 * temporary folder, 500000, 0x7FF and an ECU name, then builds script files into that folder and
 * reads back their requst-param values. Because getInstance hands out one shared builder, every
 * test runs init before building. Tests that need a changed database copy J7_ACC.db under a new
 * name, alter the copy through SQLite JDBC, run init with that name, and delete the copy in a
 * finally block.
 */
package com.lanvavex.engineer_online.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvavex.engineer_online.define.EcuConfig.ActionLoopType;
import com.lanvavex.engineer_online.exception.InitException;
import com.lanvavex.engineer_online.exception.ProtclBuildException;

import java.io.IOException;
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

class ProtocolBuilderImplTest {

	@TempDir
	Path dir;

	private final ProtocolBuilderImpl builder = ProtocolBuilderImpl.getInstance();

	private String read(String name) throws IOException {
		return new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8);
	}

	/** The values of the file's requst-param keys, in order. */
	private List<String> params(String name) throws IOException {
		List<String> values = new ArrayList<>();
		// Splitting on the key's opening text leaves the text before the first key in parts[0], so
		// the loop starts at 1. Each later part begins with a value that ends at the next quote,
		// so a part starting with 0x190204"/> yields 0x190204.
		String[] parts = read(name).split("<key name=\"requst-param\" value=\"");
		for (int i = 1; i < parts.length; i++) {
			values.add(parts[i].substring(0, parts[i].indexOf('"')));
		}
		return values;
	}

	private void init(String ecu) throws ProtclBuildException {
		// The folder is passed with a trailing slash appended.
		builder.init(dir.toString() + "/", 500000, 0x7FF, ecu);
	}

	@Test
	void buildsTheFiveScriptsFromTheEcuDatabase() throws Exception {
		init("J7_ACC");
		assertTrue(builder.bulidReadBasicInfo("base.xml", 500, 100));
		assertTrue(builder.bulidReadDTC("dtc.xml", 1000));
		assertTrue(builder.bulidClearDtc("clear.xml", 1000));
		assertTrue(builder.bulidReadstream("stream.xml", new String[] { "0x220100", "0x220101", "0x220100" }, 500,
				100, ActionLoopType.IGNORE, 200, 5000));
		assertTrue(builder.bulidFreezeFrame("freeze.xml", 1000, "C10087"));

		String base = read("base.xml");
		assertTrue(base.contains("<key name=\"ApplicationLayerProtocol\" value=\"14229\"/>"
				+ "<key name=\"ExecutionDiagnosticScriptTimeOut\" value=\"1100\"/>"
				+ "<array name=\"J7_ACC\"><key name=\"Requst_ID\" value=\"0x18DA2AF1\"/>"
				+ "<key name=\"Response_ID\" value=\"0x18DAF12A\"/></array>"), base);
		// The two base-info requests come out as one comma-joined param, not as two keys.
		assertEquals(List.of("0x22F190,0x22F187"), params("base.xml"));
		assertEquals(List.of("0x190204", "0x190208"), params("dtc.xml"));
		assertEquals(List.of("0x14FFFFFF"), params("clear.xml"));
		// 0x220100 is passed twice but appears once, and the IGNORE loop type writes no
		// ActionLoopType key.
		assertEquals(List.of("0x220100,0x220101"), params("stream.xml"));
		assertFalse(read("stream.xml").contains("ActionLoopType"));
		// The DTC C10087 sits between the 0x1904 prefix and the trailing 01.
		assertEquals(List.of("0x1904C1008701"), params("freeze.xml"));
	}

	@Test
	void putsAShortDtcInPlaceOfTheXsPaddedWithZeros() throws Exception {
		init("J7_ACC");
		builder.bulidFreezeFrame("freeze.xml", 1000, "0100");
		// The four-digit DTC 0100 is padded to 010000, giving 0x1904 + 010000 + 01.
		assertEquals(List.of("0x190401000001"), params("freeze.xml"));
	}

	@Test
	void asksNoFreezeDataOfAnEcuWithoutAFreezeRequest() throws Exception {
		// The ECU databases are read from the /db resource folder, so a copy placed there can be
		// opened by the name passed to init.
		Path db = Paths.get(getClass().getResource("/db").toURI());
		Path copy = db.resolve("J7_ACC_NOFREEZE.db");
		Files.copy(db.resolve("J7_ACC.db"), copy);
		try {
			try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + copy)) {
				c.createStatement().executeUpdate("delete from Protocol where Protocol_Code = 'FreezeInfo'");
			}
			init("J7_ACC_NOFREEZE");
			builder.bulidFreezeFrame("freeze.xml", 1000, "C10087");
			// With the FreezeInfo row deleted, the file still gets one param, holding the text No
			// Freeze Data.
			assertEquals(List.of("No Freeze Data"), params("freeze.xml"));
		} finally {
			Files.delete(copy);
		}
	}

	@Test
	void refusesToBuildForAnEcuDatabaseWithoutMasterInfo() throws Exception {
		Path db = Paths.get(getClass().getResource("/db").toURI());
		Path copy = db.resolve("J7_ACC_NOMASTER.db");
		Files.copy(db.resolve("J7_ACC.db"), copy);
		try {
			try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + copy)) {
				c.createStatement().executeUpdate("drop table MasterInfo");
			}
			init("J7_ACC_NOMASTER");
			assertThrows(InitException.class, () -> builder.bulidClearDtc("clear.xml", 1000));
			// The failure comes before anything is written, so no clear.xml is left behind.
			assertFalse(Files.exists(dir.resolve("clear.xml")));
		} finally {
			Files.delete(copy);
		}
	}

	@Test
	void refusesABlankStreamIdANullDtcAndBuildingBeforeInit() throws Exception {
		init("J7_ACC");
		assertThrows(ProtclBuildException.class, () -> builder.bulidReadstream("stream.xml",
				new String[] { "0x220100", "" }, 500, 100, ActionLoopType.LOOP, 200, 5000));
		assertThrows(ProtclBuildException.class, () -> builder.bulidFreezeFrame("freeze.xml", 1000, null));
		// A second init with 0 and 0 replaces the earlier settings, and the next build then fails
		// with InitException.
		builder.init(dir.toString() + "/", 0, 0, "J7_ACC");
		assertThrows(InitException.class, () -> builder.bulidClearDtc("clear.xml", 1000));
	}
}
