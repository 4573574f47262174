/*
 * Helpers for reading .xls workbooks with Apache POI's HSSF classes. readWorkbook loads a workbook
 * from a folder and file name through FileUtil, and getRows fetches a contiguous row range from a
 * named sheet. The static cell getters turn a cell into a string, int or float, with fallbacks for
 * blank or mismatched cell types.
 */
package com.lanvavex.diagnosis.core.excel;

import com.lanvavex.diagnosis.core.util.FileUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 读取excel基类
 *
 */
public class BaseReader {
	private static final Logger logger = LoggerFactory.getLogger(BaseReader.class);
	
	/**
	 * 取单元格的内容属性
	 * 
	 * @param cell
	 * @return
	 */
	public static String getStringCellValue(HSSFCell cell) {
		String strCell = "";
		// Numeric cells come back in Java double form, so 12 becomes "12.0"; formula and error
		// cells fall to the default and give an empty string.
		switch (cell.getCellType()) {
		case HSSFCell.CELL_TYPE_STRING:
			strCell = cell.getStringCellValue();
			break;
		case HSSFCell.CELL_TYPE_NUMERIC:
			strCell = String.valueOf(cell.getNumericCellValue());
			break;
		case HSSFCell.CELL_TYPE_BOOLEAN:
			strCell = String.valueOf(cell.getBooleanCellValue());
			break;
		case HSSFCell.CELL_TYPE_BLANK:
			strCell = cell.getStringCellValue();
			break;
		default:
			strCell = "";
			break;
		}
		if (strCell.equals("") || strCell == null) {
			return "";
		}
		return strCell.trim();
	}
	
	/**
	 * 取单元格的int属性，字符串型的数字会被转换
	 * 
	 * @param cell
	 * @return
	 */
	public static int getIntCellValue(HSSFCell cell) {
		int value = 0;
		switch (cell.getCellType()) {
		case HSSFCell.CELL_TYPE_NUMERIC:
			// The cast truncates toward zero: 3.9 gives 3 and -2.7 gives -2.
			value = (int) cell.getNumericCellValue();
			break;
		case HSSFCell.CELL_TYPE_BLANK:
			value = 0;
			break;
		default:
			// Text is trimmed before parsing, so " 42 " gives 42; non-numeric text or any other
			// cell type prints the stack trace and leaves 0.
			try {
				String s = cell.getStringCellValue();
				value = Integer.parseInt(s.trim());
			} catch (Throwable t) {
				t.printStackTrace();
			}
			break;
		}
		return value;
	}
	
	/**
	 * 取单元格的float属性
	 * 
	 * @param cell
	 * @return
	 */
	public static float getFloatCellValue(HSSFCell cell) {
		float value = 0.0f;
		// Unlike getIntCellValue, text cells are not parsed: only numeric cells give a value, and
		// everything else gives 0.0f.
		switch (cell.getCellType()) {
		case HSSFCell.CELL_TYPE_NUMERIC:
			value = (float) cell.getNumericCellValue();
			break;
		case HSSFCell.CELL_TYPE_BLANK:
			value = 0.0f;
			break;
		default:
			value = 0.0f;
			break;
		}
		return value;
	}
	
	/**
	 * 读取excel表格
	 * 
	 * @throws IOException
	 */
	public HSSFWorkbook readWorkbook(String filePath,String fileName) throws IOException {
		
		FileUtil fileUtil = new FileUtil(filePath, fileName);
		
		HSSFWorkbook wb = null;
		InputStream is = fileUtil.readInputStream();
		// The stream is closed in finally even if POI fails to parse it; the file system and the
		// workbook are both closed before the workbook is returned.
		try {
			POIFSFileSystem poifsFileSystem = new POIFSFileSystem(is);
			wb = new HSSFWorkbook(poifsFileSystem);
			poifsFileSystem.close();
			wb.close();
		} finally {
			is.close();
		}
		return wb;
	}
	
	/**
	 * endRow is the exclusive end row index. Returns null if the sheet is missing or
	 * if any row in the range is missing, so callers get every row or none.
	 */
	protected List<HSSFRow> getRows(HSSFWorkbook wb, String sheetName, int beginRow, int endRow) {
		final HSSFSheet sheet = wb.getSheet(sheetName);
		if (sheet == null) {
			logger.error("sheet:" + sheetName + " is null");
			return null;
		}
		final List<HSSFRow> list = new ArrayList<HSSFRow>();
		// Example: beginRow 1 and endRow 4 fetch rows 1, 2 and 3; an endRow at or below beginRow
		// yields an empty list.
		for (int i = beginRow; i < endRow; i++) {
			final HSSFRow hrow = sheet.getRow(i);
			if (hrow == null) {
				logger.error("sheet:" + sheetName + ",row " + i + " is null");
				return null;
			}
			list.add(hrow);
		}
		return list;
	}
}
