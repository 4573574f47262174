/*
 * Before each test, writes a small .xls workbook into a temporary folder and points a new
 * ExcelParseImpl at it. The workbook has a live-data sheet and a DTC sheet, each with a header in
 * row 0. The tests then check what the parser reads back. Row ranges are a start row and an
 * exclusive end row, so 1 to 3 reads the two data rows. A missing sheet, or a range reaching a
 * missing row, gives null.
 */
package com.lanvavex.diagnosis.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.lanvavex.diagnosis.define.excel.ParseBean;
import com.lanvavex.diagnosis.define.excel.ParseDtcBean;
import com.lanvavex.diagnosis.define.excel.ParseTypeEnum;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExcelParseImplTest {

	@TempDir
	Path dir;

	private ExcelParseImpl parser;

	@BeforeEach
	void writeTheSheet() throws Exception {
		try (HSSFWorkbook wb = new HSSFWorkbook(); OutputStream out = Files.newOutputStream(dir.resolve("ecu.xls"))) {
			HSSFSheet live = wb.createSheet("动态数据");
			live.createRow(0).createCell(0).setCellValue("标识");
			// id, names, position, length, coefficient, offset, type (as text), enum text and
			// unit; an offset of 0 and an empty unit are blank cells
			liveRow(live.createRow(1), " 0100 ", 0, 1, 0.1, -40, "7", "", " V ");
			// The second row has type text 1, which the parser maps to EnumType. Its value table
			// is id^text pairs joined by #, and its blank offset cell reads back as 0.
			liveRow(live.createRow(2), "0102", 1, 1, 1, 0, "1", "0^关闭#1^打开", "");
			HSSFSheet dtc = wb.createSheet("故障信息");
			dtc.createRow(0).createCell(0).setCellValue("描述");
			HSSFRow row = dtc.createRow(1);
			row.createCell(0).setCellValue(" 空气流量传感器电路故障 ");
			row.createCell(1).setCellValue("P0100");
			row = dtc.createRow(2);
			row.createCell(0).setCellValue("数字故障码");
			// A numeric code cell is read as the text of a double, so 123 becomes 123.0, as the
			// last assertion expects.
			row.createCell(1).setCellValue(123);
			wb.write(out);
		}
		// The folder is given with a trailing slash, and init then opens ecu.xls inside it.
		parser = new ExcelParseImpl(dir.toString() + "/");
		parser.init("ecu.xls");
	}

	/**
	 * Fills a live-data row by column: 0 id, 1 and 2 Chinese and English names, 3 start, 4 length,
	 * 7 coefficient, 8 offset, 9 type text, 10 enum text, 14 unit. Columns 5, 6 and 11 to 13 are
	 * left absent, and the names use the trimmed id.
	 */
	private static void liveRow(HSSFRow row, String id, int begin, int length, double coefficient, int offset,
			String type, String enumDesc, String unit) {
		row.createCell(0).setCellValue(id);
		row.createCell(1).setCellValue("名称" + id.trim());
		row.createCell(2).setCellValue("name" + id.trim());
		row.createCell(3).setCellValue(begin);
		row.createCell(4).setCellValue(length);
		row.createCell(7).setCellValue(coefficient);
		// A zero offset or an empty unit still creates the cell, only blank, so the parser meets a
		// blank cell rather than a missing one.
		if (offset != 0) {
			row.createCell(8).setCellValue(offset);
		} else {
			row.createCell(8);
		}
		row.createCell(9).setCellValue(type);
		row.createCell(10).setCellValue(enumDesc);
		if (!unit.isEmpty()) {
			row.createCell(14).setCellValue(unit);
		} else {
			row.createCell(14);
		}
	}

	@Test
	void readsTheLiveDataAndDtcRowsOfASheet() {
		List<ParseBean> live = parser.parserLiveData("动态数据", 1, 3);
		assertEquals(2, live.size());
		ParseBean voltage = live.get(0);
		// Id and unit come back trimmed: " 0100 " gives 0100 and " V " gives V.
		assertEquals("0100", voltage.getId());
		assertEquals("名称0100", voltage.getNameZh());
		assertEquals(0, voltage.getBeginPosition());
		assertEquals(1, voltage.getLength());
		// The expected 0.1 is a float, so the coefficient is narrowed from the cell's double.
		assertEquals(0.1f, voltage.getCoefficient());
		assertEquals(-40, voltage.getOffsets());
		assertEquals(ParseTypeEnum.UnsignedFloatType, voltage.getParseType());
		assertEquals("V", voltage.getUnit());
		assertEquals(ParseTypeEnum.EnumType, live.get(1).getParseType());
		assertEquals("0^关闭#1^打开", live.get(1).getEnumDesc());
		assertEquals(0, live.get(1).getOffsets());
		assertEquals("", live.get(1).getUnit());

		List<ParseDtcBean> dtcs = parser.parserDtc("故障信息", 1, 3);
		assertEquals("空气流量传感器电路故障", dtcs.get(0).getDesc());
		assertEquals("P0100", dtcs.get(0).getPcode());
		assertEquals("123.0", dtcs.get(1).getPcode());
	}

	@Test
	void givesNullForAMissingSheetOrRow() {
		assertNull(parser.parserLiveData("冻结帧", 1, 3));
		// Sheet rows 1 and 2 exist but row 3 does not, so ending at 4 makes the whole DTC result
		// null instead of a partial list.
		assertNull(parser.parserDtc("故障信息", 1, 4));
	}
}
