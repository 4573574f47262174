/*
 * Reads live-data and DTC rows from a named sheet between a begin row and an end row, after init
 * has pointed it at a file.
 */
package com.lanvavex.diagnosis;

import com.lanvavex.diagnosis.define.excel.ParseBean;
import com.lanvavex.diagnosis.define.excel.ParseDtcBean;

import java.util.List;

public interface ExcelParser {

	void init(String file);

	List<ParseBean> parserLiveData(String sheetName, int beginRow, int endRow);

	List<ParseDtcBean> parserDtc(String sheetName, int beginRow, int endRow);
}
