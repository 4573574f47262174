/*
 * Exercises ProtocolBuilderImpl, obtained through getInstance. Each test first calls init with the
 * temporary folder, baud rate, id mask and ECU type. It then calls one or more bulid methods, each
 * writing an XML script file into that folder. The files are read back as plain text, and
 * substrings are checked for CAN IDs, timeouts, loop type and the requst-param values each ECU
 * type sends.
 */
package com.lanvavex.diagnosis.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvavex.diagnosis.define.EcuConfig.ActionLoopType;
import com.lanvavex.diagnosis.define.EcuConfig.EcuType;
import com.lanvavex.diagnosis.exception.InitException;
import com.lanvavex.diagnosis.exception.ProtclBuildException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class ProtocolBuilderImplTest {

	@TempDir
	Path dir;

	private final ProtocolBuilderImpl builder = ProtocolBuilderImpl.getInstance();

	private String read(String name) throws IOException {
		return new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8);
	}

	/**
	 * Every init in this class uses 500000 baud and mask 0x7FF; only the ECU type changes.
	 */
	private void init(EcuType type) throws ProtclBuildException {
		builder.init(dir.toString() + "/", 500000, 0x7FF, type);
	}

	@Test
	void buildsTheFiveScriptsFromTheEcuDatabase() throws Exception {
		init(EcuType.J7_ACC);
		assertTrue(builder.bulidReadBasicInfo("base.xml", 500, 100));
		assertTrue(builder.bulidReadDTC("dtc.xml", 1000));
		assertTrue(builder.bulidClearDtc("clear.xml", 1000));
		assertTrue(builder.bulidReadstream("stream.xml", new String[] { "0x220100", "0x220101" }, 500, 100,
				ActionLoopType.LOOP, 200, 5000));
		assertTrue(builder.bulidFreezeFrame("freeze.xml", 1000, "123456"));

		String base = read("base.xml");
		assertTrue(base.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?><config>"), base);
		// With three base-info requests, timeout 500 and interval 100, the expected script timeout
		// is 1700, the same value the action's TimeOut key holds.
		assertTrue(base.contains("<key name=\"ExecutionDiagnosticScriptTimeOut\" value=\"1700\"/>"), base);
		// The request and response CAN IDs for J7_ACC sit in an array named after the ECU type,
		// which each action then references through ref-ECU.
		assertTrue(base.contains("<array name=\"J7_ACC\"><key name=\"Requst_ID\" value=\"0x18DA2AF1\"/>"
				+ "<key name=\"Response_ID\" value=\"0x18DAF12A\"/></array>"), base);
		assertTrue(base.contains("<array name=\"action_ReadBasicInfo\"><key name=\"ref-ECU\" value=\"J7_ACC\"/>"
				+ "<key name=\"TimeOut\" value=\"1700\"/><key name=\"intervalM\" value=\"100\"/>"
				+ "<key name=\"requst-param\" value=\"0x22F190,0x22F187,0x22F195\"/></array>"), base);
		// A J7_ACC DTC read is service 19 sub-function 02 with status mask 09, packed into one hex
		// parameter.
		assertTrue(read("dtc.xml").contains("<key name=\"requst-param\" value=\"0x190209\"/>"));
		// 14 FF FF FF is the UDS clear request for all DTC groups.
		assertTrue(read("clear.xml").contains("<key name=\"requst-param\" value=\"0x14FFFFFF\"/>"));
		String stream = read("stream.xml");
		assertTrue(stream.contains("<key name=\"requst-param\" value=\"0x220100,0x220101\"/>"
				+ "<key name=\"ActionLoopType\" value=\"LOOP\"/>"), stream);
		// The freeze-frame parameter is 19 04, then the given DTC 123456, then record number 01.
		assertTrue(read("freeze.xml").contains("<key name=\"requst-param\" value=\"0x190412345601\"/>"));
	}

	/**
	 * Returns the first requst-param value in a written file: the text from after the key's
	 * opening quote up to the next quote.
	 */
	private String param(String name) throws IOException {
		String xml = read(name);
		String key = "<key name=\"requst-param\" value=\"";
		int i = xml.indexOf(key) + key.length();
		return xml.substring(i, xml.indexOf('"', i));
	}

	/**
	 * Each row gives the type, the expected base-info parameter and the expected stream parameter.
	 * Voith and ECAS ask base info with 1A 90 and 1A 92. Voith turns id 0x2201 into 0x2101, ECAS
	 * turns 0x220100 into 0x300100, and EPB keeps the ids as given.
	 */
	@ParameterizedTest
	@CsvSource({ "J7_RCU_Voith, '0x1A90,0x1A92', '0x2101,0x2102'",
			"J7_WABCO_ECAS, '0x1A90,0x1A92', '0x300100,0x300101'",
			"J7_EPB, '0x22F190,0x22F187,0x22F195', '0x220100,0x220101'" })
	void asksEachEcuInItsOwnRequestForm(EcuType type, String base, String stream) throws Exception {
		init(type);
		builder.bulidReadBasicInfo("base.xml", 500, 100);
		// Voith is given the shorter two-byte ids; the other types get three-byte 22 ids.
		String[] ids = type == EcuType.J7_RCU_Voith ? new String[] { "0x2201", "0x2202" }
				: new String[] { "0x220100", "0x220101" };
		builder.bulidReadstream("stream.xml", ids, 500, 100, ActionLoopType.ONCE, 200, 5000);
		assertEquals(base, param("base.xml"));
		assertEquals(stream, param("stream.xml"));
	}

	@ParameterizedTest
	@CsvSource({ "J7_ACC, 0x190209", "J7_RCU_ZF, 0x190208", "J7_TCU_ZF, 0x190201|0x190208",
			"J7_WABCO_ECAS, 0x1802FFFF", "J7_GW, 0x190201|0x190208", "FEUPUDS, 0x190204|0x190280|0x190208" })
	void readsDtcsWithTheRequestsOfItsType(EcuType type, String requests) throws Exception {
		init(type);
		builder.bulidReadDTC("dtc.xml", 1000);
		String xml = read("dtc.xml");
		// For every listed type, timeout 1000 gives an overall DTC script timeout of 3000.
		assertTrue(xml.contains("<key name=\"ExecutionDiagnosticScriptTimeOut\" value=\"3000\"/>"), xml);
		StringBuilder found = new StringBuilder();
		// Splitting on the key text puts each parameter value at the start of a piece. Pieces
		// starting with 0x are cut at the closing quote and joined with |, so several requests
		// keep their order, e.g. 0x190201|0x190208.
		for (String part : xml.split("<key name=\"requst-param\" value=\"")) {
			if (part.startsWith("0x")) {
				found.append(found.length() > 0 ? "|" : "").append(part, 0, part.indexOf('"'));
			}
		}
		assertEquals(requests, found.toString());
	}

	@Test
	void sendsARepeatedStreamIdOnceAndLeavesTheLoopTypeOutForIgnore() throws Exception {
		init(EcuType.J7_ACC);
		builder.bulidReadstream("stream.xml", new String[] { "0x220100", "0x220101", "0x220100" }, 500, 100,
				ActionLoopType.IGNORE, 200, 5000);
		// The repeated 0x220100 is written once, keeping first-occurrence order.
		assertEquals("0x220100,0x220101", param("stream.xml"));
		// With IGNORE no ActionLoopType key is written, whereas LOOP writes it right after the
		// parameter.
		assertFalse(read("stream.xml").contains("ActionLoopType"));
	}

	@Test
	void refusesABlankStreamIdANullDtcAndBuildingBeforeInit() throws Exception {
		init(EcuType.J7_ACC);
		// A blank entry among the stream ids makes the build throw instead of being skipped.
		assertThrows(ProtclBuildException.class, () -> builder.bulidReadstream("stream.xml",
				new String[] { "0x220100", " " }, 500, 100, ActionLoopType.LOOP, 200, 5000));
		assertThrows(ProtclBuildException.class, () -> builder.bulidFreezeFrame("freeze.xml", 1000, null));
		// init accepts baud rate 0 and mask 0, but a later build then fails with InitException.
		builder.init(dir.toString() + "/", 0, 0, EcuType.J7_ACC);
		assertThrows(InitException.class, () -> builder.bulidClearDtc("clear.xml", 1000));
	}
}
