/*
 * Turns rows of an .xls sheet into beans that describe either live-data fields or fault codes.
 * init loads the workbook into wb through the inherited readWorkbook. parserLiveData and parserDtc
 * then each take the rows between beginRow and endRow of a named sheet from getRows and copy fixed
 * column indexes into bean setters. Neither method reloads or changes wb, so several sheets can be
 * parsed from one init.
 */
package com.lanvavex.diagnosis.impl;

import com.lanvavex.diagnosis.ExcelParser;
import com.lanvavex.diagnosis.core.excel.BaseReader;
import com.lanvavex.diagnosis.define.excel.ParseBean;
import com.lanvavex.diagnosis.define.excel.ParseDtcBean;
import com.lanvavex.diagnosis.define.excel.ParseTypeEnum;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads parse definitions from an .xls workbook through HSSF. init must run before either parser
 * method, because both read wb.
 */
public class ExcelParseImpl extends BaseReader implements ExcelParser {
	private final Logger logger = LoggerFactory.getLogger(getClass());
	private String filePath;
	/**
	 * Stays null until init succeeds, and is passed unchanged to getRows by both parser methods.
	 */
	private HSSFWorkbook wb;

	public ExcelParseImpl(String filePath) {
		this.filePath = filePath;
	}

	@Override
	public void init(String fileName) {
		logger.info("init excel parse");
		// An IOException is logged and rethrown unchecked, so a workbook that cannot be read
		// stops the caller here.
		try {
			wb = readWorkbook(filePath, fileName);
		} catch (IOException e) {
			logger.error("init excel parser!", e);
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public List<ParseBean> parserLiveData(String sheetName, int beginRow, int endRow) {
		List<HSSFRow> rows = getRows(wb, sheetName, beginRow, endRow);
		// A null or empty row list falls through to the null return below, not to an empty list.
		if (rows != null && rows.size() > 0) {
			List<ParseBean> list = new ArrayList<>();
			for (HSSFRow hrow : rows) {
				ParseBean parseBean = new ParseBean();

				// 服务ID
				String id = getStringCellValue(hrow.getCell(0));
				// Only the id and unit strings are trimmed; the names and the enum description are
				// stored exactly as read.
				parseBean.setId(id.trim());
				// 名称-中文
				String namezh = getStringCellValue(hrow.getCell(1));
				parseBean.setNameZh(namezh);
				// 名称-英文
				String nameen = getStringCellValue(hrow.getCell(2));
				parseBean.setNameEn(nameen);
				// 起始位置
				int beginPosition = getIntCellValue(hrow.getCell(3));
				parseBean.setBeginPosition(beginPosition);
				// 数据长度
				int cellLength = getIntCellValue(hrow.getCell(4));
				parseBean.setLength(cellLength);
				// 系数
				float coefficient = getFloatCellValue(hrow.getCell(7));
				parseBean.setCoefficient(coefficient);
				// 偏移量
				int offsets = getIntCellValue(hrow.getCell(8));
				parseBean.setOffsets(offsets);
				// 解析类型
				int parseType = getIntCellValue(hrow.getCell(9));
				// The cell holds a numeric code that is mapped to the enum by
				// ParseTypeEnum.valueOf(int).
				parseBean.setParseType(ParseTypeEnum.valueOf(parseType));
				// 枚举说明
				String enumDesc = getStringCellValue(hrow.getCell(10));
				parseBean.setEnumDesc(enumDesc);
				// 单位
				String unit = getStringCellValue(hrow.getCell(14));
				// Columns 11 to 13 are skipped, and the unit is read from column 14.
				parseBean.setUnit(unit.trim());
				
				list.add(parseBean);
			}

			return list;
		}
		// Callers must check for null here, because an empty range is not returned as an empty
		// list.
		return null;
	}

	@Override
	public List<ParseDtcBean> parserDtc(String sheetName, int beginRow, int endRow) {
		List<HSSFRow> rows = getRows(wb, sheetName, beginRow, endRow);
		if (rows != null && rows.size() > 0) {
			List<ParseDtcBean> list = new ArrayList<>();
			for (HSSFRow hrow : rows) {
				ParseDtcBean parseBean = new ParseDtcBean();

				// 描述
				String desc = getStringCellValue(hrow.getCell(0));
				parseBean.setDesc(desc);
				// 故障码
				String pcode = getStringCellValue(hrow.getCell(1));
				parseBean.setPcode(pcode);

				list.add(parseBean);
			}

			return list;
		}
		// As in parserLiveData, an empty range gives null, so callers must test for it before
		// iterating.
		return null;
	}

}
