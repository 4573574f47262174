package com.lanvavex.diagnosis;

import com.lanvavex.diagnosis.define.EcuConfig;
import com.lanvavex.diagnosis.define.SigNal;
import com.lanvavex.diagnosis.define.excel.ParseBean;
import com.lanvavex.diagnosis.exception.InitException;
import com.lanvavex.diagnosis.exception.ProtclParseException;
import com.lanvavex.diagnosis.exception.ReadFileException;

import java.util.List;

/**
 * Parses an ECU log file using the library that init loads for one ECU type. init comes before
 * parser.
 */
public interface ProtocolParser {
	
	/**
	 * 初始化库
	 * @param filePath
	 * @param ecuType
	 * @throws ProtclParseException 
	 */
	void init(String filePath, EcuConfig.EcuType ecuType) throws ProtclParseException;
	
	/**
	 * 解析电控日志文件
	 * @param fileName
	 * @throws InitException
	 * @throws ReadFileException
	 * @throws ProtclParseException 
	 */
	List<SigNal> parser(String fileName) throws InitException, ReadFileException, ProtclParseException;
	
	/**
	 * Returns the live data entries held by this parser.
	 */
	List<ParseBean> getLiveDataList();
	
}
