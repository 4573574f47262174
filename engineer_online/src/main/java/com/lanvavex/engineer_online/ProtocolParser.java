/*
 * Parses diagnostic protocol files into signals. Callers run init with a directory and ECU name
 * first, then parser with a file name and a status array whose first slot can carry a result back;
 * getLiveDataList returns live-data definitions.
 */
package com.lanvavex.engineer_online;

import com.lanvavex.diagnosis.define.SigNal;
import com.lanvavex.diagnosis.define.excel.ParseBean;
import com.lanvavex.engineer_online.exception.InitException;
import com.lanvavex.engineer_online.exception.ProtclParseException;
import com.lanvavex.engineer_online.exception.ReadFileException;

import java.util.List;

public interface ProtocolParser {

	/**
	 * 初始化ECU环境，获注册的诊断信号
	 * 
	 * @exception ProtclParseException 初始化异常
	 */
	public void init(String dir, String ecu) throws ProtclParseException;   

	public List<SigNal> parser(String fileName, String []sRetStatus) throws InitException, ReadFileException, ProtclParseException;
	
	public List<ParseBean> getLiveDataList();

}
