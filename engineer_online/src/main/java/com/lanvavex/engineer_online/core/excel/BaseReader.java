/*
 * Reads .xls workbooks through Apache POI HSSF and turns cells into strings, ints or floats.
 * readWorkbook loads a workbook from a directory and file name, and getRows takes a block of rows
 * from a named sheet. The static converters then read single cells, falling back to an empty
 * string or zero on types they do not handle.
 */
package com.lanvavex.engineer_online.core.excel;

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

public class BaseReader {

	private static final Logger logger = LoggerFactory.getLogger(BaseReader.class);
	/**
	 * 获取cell值
	 */
	public static String getStringCellValue(HSSFCell cell) {
		String strCell = "";
		// A numeric 12 comes back as "12.0".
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
	
	public static int getIntCellValue(HSSFCell cell)
	{
		int value=0;
		
		switch(cell.getCellType()){
		case HSSFCell.CELL_TYPE_NUMERIC:
			// The cast truncates toward zero, so 3.7 becomes 3 and -3.7 becomes -3.
			value=(int) cell.getNumericCellValue();
			break;
		// Formula cells are not evaluated and give 0 whatever their cached result.
		case HSSFCell.CELL_TYPE_FORMULA:
			value=0;
			break;
		default:
			// String and other cells are parsed after trimming, so " 42 " gives 42; text that is
			// not an integer, such as "4.5" or "abc", prints a stack trace and gives 0.
			try
			{
				String s = cell.getStringCellValue();
				s = s.trim();
                int n = Integer.parseInt(s);
                return n;
			}
			catch(Throwable t)
			{
				t.printStackTrace();
				return 0;
			}
		}
		return value;
	}
	public static float getFloatCellValue(HSSFCell cell)
	{
		float value=0;
		
		// Only numeric cells yield a value; strings, formulas and all other types give 0, so a
		// text cell holding "1.5" reads as 0.
		switch(cell.getCellType()){
		case HSSFCell.CELL_TYPE_NUMERIC:
			value=(float) cell.getNumericCellValue();
			break;
		case HSSFCell.CELL_TYPE_FORMULA:
			value=0;
			break;
		default:
				value=0;
		}
		return value;
	}

	/**
	 * The stream comes from FileUtil for the given directory and name and is closed in the finally
	 * block even when parsing fails, in which case the IOException reaches the caller.
	 */
	public HSSFWorkbook readWorkbook(final String filePath, final String fileName) throws IOException {
		FileUtil fileUtil = new FileUtil(filePath, fileName);
		HSSFWorkbook wb = null;
		InputStream is = fileUtil.readInputStream();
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
	 * endRow is an exclusive end index: beginRow 2 and endRow 5 read rows 2, 3 and 4. A missing
	 * sheet or any missing row makes the whole result null, so callers must check for null.
	 * beginRow >= endRow gives an empty list.
	 */
	protected List<HSSFRow> getRows(final HSSFWorkbook wb, final String sheetName, int beginRow, int endRow) {
		HSSFSheet sheet = wb.getSheet(sheetName);
		if (sheet == null) {
			logger.error("sheet:" + sheetName + " is null");
			return null;
		}
		List<HSSFRow> list = new ArrayList<HSSFRow>();
		for (int i = beginRow; i < endRow; i++) {
			HSSFRow hrow = sheet.getRow(i);
			if (hrow == null) {
				logger.error("sheet:" + sheetName + ",row " + i + " is null");
				return null;
			}
			list.add(hrow);
		}
		return list;
	}

}
