/*
 * Converts a logged diagnostic text file for one controller type into SigNal results. init must be
 * called first: it loads the controller's basic-info, live-data and DTC dictionaries from its
 * database file and stores the directory parser reads from. parser turns the file into ProtclBean
 * rows and passes them to Parser_PMsg2SignalAry. That method walks the rows in order, remembering
 * the first six characters of the previous row, so marker lines and negative responses can be
 * named after the request before them. Fault-code payloads are cut into 8-character codes and
 * decoded into SPN and FMI by N4Byte2PCode.
 */
package com.lanvavex.diagnosis.Ems2Protcl;

import Gloable_Tools.GloableTools;

import com.lanvavex.diagnosis.core.util.FileUtil;
import com.lanvavex.diagnosis.define.EcuConfig;
import com.lanvavex.diagnosis.define.SigNal;
import com.lanvavex.diagnosis.define.excel.ParseBean;
import com.lanvavex.diagnosis.define.excel.ParseDtcBean;
import com.lanvavex.diagnosis.define.protcl.ProtclBean;
import com.lanvavex.diagnosis.exception.InitException;
import com.lanvavex.diagnosis.exception.ProtclParseException;
import com.lanvavex.diagnosis.exception.ReadFileException;
import com.lanvavex.diagnosis.impl.EcuConfigFactory;
import com.lanvavex.diagnosis.impl.SqlliteParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * ZF电控 <br>
 *
 */

public class E2P_J7_RCU_ZF {
	/**
	 * Directory set by init; it stays null until then, which is how parser rejects calls made
	 * before init.
	 */
	private static String					m_strFilePath;
	private static EcuConfig				m_cEcuConfig;
	/**
	 * Basic-info dictionary keyed by four-character ID; it is searched before live data for 0x62
	 * rows and for rows following a "22" row.
	 */
	private static List<ParseBean>			baseInfos;
	/**
	 * Live-data dictionary keyed by four-character ID; it is searched after basic info in the same
	 * cases.
	 */
	public static List<ParseBean>			liveData	= null;
	/**
	 * Fault dictionary whose SPN and FMI are decimal strings, compared against the decoded codes
	 * in N4Byte2PCode.
	 */
	private static List<ParseDtcBean>		dtcs;
	private static List<ParseBean>			freezes;

	/**
	 * Each call replaces every dictionary and the stored path; the config is checked for null
	 * before its file name is used to open the database.
	 */
	public static void init(String filePath) throws ProtclParseException {
		m_cEcuConfig = EcuConfigFactory.createEcuConfig(EcuConfig.EcuType.J7_RCU_ZF);
		
		if (m_cEcuConfig == null) {
			throw new ProtclParseException("不支持的电控:" + m_cEcuConfig);
		}

		SqlliteParser support = new SqlliteParser(m_cEcuConfig.getFileName());
		baseInfos = support.getBasicInfos();
		liveData  = support.getLiveData();
		dtcs      = support.getDtcInfo();
		freezes   = support.getFreezeInfo();
		m_strFilePath = filePath;
	}

	/**
	 * Throws InitException before init, and ReadFileException if the named file is missing or
	 * reading it throws IOException.
	 */
	public static List<SigNal> parser(String fileName) 
			throws InitException, ReadFileException, ProtclParseException {
		
		if (m_strFilePath == null)
			throw new InitException("Not initialized, filePath is null");

		FileUtil fileUtil = new FileUtil(m_strFilePath, fileName);
		if (!fileUtil.isFileExist()) {
			throw new ReadFileException("file is not exist");
		}

		try {
			// 1 读到内存
			List<ProtclBean> parseBeans = 
					GloableTools.Format_TxtFile2StructList(fileUtil.readInputStream());
			
			// 2 计算信号字符串
			List<SigNal> sigNals = Parser_PMsg2SignalAry(parseBeans);
			
			return sigNals;
		} catch (IOException e) {
			throw new ReadFileException(e);
		}
	}

	/**
	 * PMsg解析为信号 <br>
	 * @param cStructs
	 * @return
	 * @throws ProtclParseException
	 */
	private static List<SigNal> Parser_PMsg2SignalAry(List<ProtclBean> cStructs) throws ProtclParseException {
		List<SigNal> itemAry_parsed = new ArrayList<SigNal>(); //最终解析结果
		
		// Holds the first six characters of the previous row: a two-character prefix, then a
		// four-character ID. Six spaces mean no previous row and keep substring(2, 6) in range.
		String strPriveRequest = "      ";
		SigNal item_Temp = null;

		for (ProtclBean protclBean : cStructs) {
			int iServiceId = protclBean.getServiceId();
			String content = protclBean.getContent();
			
			// 未识别行
			if (content.indexOf("<!")>=0) {					
				// Rows containing "<!" are markers, not responses; they are handled here and never
				// reach the service switch.
				SigNal sigNal = new SigNal();
				String[] s_deMark_cn={"诊断超时","诊断仪在线","车辆熄火","国六监控模块在线","OTA在线","在线工程师在线"};
				String[] s_deMark_en={"TimeOut","TesterPresent","IG_OFF","OBD_Present","OTA_Running","OnlineEngineerIsRunning"};
			//	<!诊断超时>        <!诊断仪在线>     <!车辆熄火>     <!国六监控模块在线> <!OTA在线>    <!在线工程师在线>
			//	TimeOut          TesterPresent   IG_OFF          OBD_Present       OTA_Running OnlineEngineerIsRunning
				for(int i=0;i<s_deMark_en.length;i++) {
					// Only a match after position 0 counts, and the first matching English tag
					// picks the Chinese label at the same index.
					if(content.indexOf(s_deMark_en[i])>0) {	
						sigNal.setValue("<!"+s_deMark_cn[i]+">");
						break;
					}
				}
				// 按上一条请求的服务归属该行
				if (strPriveRequest.substring(0, 2).equals("19") || 
						strPriveRequest.substring(0, 2).equals("14") ||
						strPriveRequest.substring(0, 2).equals("  ") 
						) {
					// A marker after a "19" or "14" row, or as the first row, discards all earlier
					// results and ends parsing with only this signal.
					sigNal.setId(null);
					sigNal.setName("unrecognized-line");
					sigNal.setNote(content);
					itemAry_parsed.clear();
					itemAry_parsed.add(sigNal);
					return itemAry_parsed;
				}else if(strPriveRequest.substring(0, 2).equals("22")){
					// After a "22" row, the ID is characters 2-5 of that row, e.g. "F190" for a
					// previous row starting "22F190".
					for (ParseBean dictItem : baseInfos) {
						String id = dictItem.getId();
						if (id != null && id.equals(strPriveRequest.substring(2,6))) {
							sigNal.setId(strPriveRequest.substring(2,6));
							sigNal.setName(dictItem.getNameZh());
							sigNal.setNote(content);
							itemAry_parsed.add(sigNal);
							break;
						}
					}	
					// Both dictionaries are searched. If the DID is in both, the signal is added
					// once, with its basic-info name.
					for (ParseBean dictItem : liveData) {
						String id = dictItem.getId();
						if (sigNal.getId() == null && id != null && id.equals(strPriveRequest.substring(2,6))) {
							sigNal.setId(strPriveRequest.substring(2,6));
							sigNal.setName(dictItem.getNameZh());
							sigNal.setNote(content);
							itemAry_parsed.add(sigNal);
							break;
						}
					}	
				}
				// 维护当前请求的SID
				if (content.length() > 5) {
					// The marker row becomes the previous row for whatever follows it.
					strPriveRequest = content.substring(0, 6); 
				}
				else {
					strPriveRequest = "      ";
				}
				
				continue;
			}

			switch (iServiceId) {
				// Each such row adds one signal carrying the row's protocol ID and a fixed note.
				case 0x54: {
					SigNal sigNal = new SigNal();
					sigNal.setId(protclBean.getProtclID());
					sigNal.setNote("清故障");
					itemAry_parsed.add(sigNal);
				}
				break;
				
				case 0x59:
					// Only rows whose characters 2-3 are "02" and that are longer than six
					// characters carry codes; the first six characters are skipped and the rest is
					// cut into 8-character pieces.
					String strByte1 = content.substring(2, 4);
					
					if(strByte1.equals("02") && content.length() > 6) { 
						String strBody = content.substring(6);
						
						String[] rawCodes = GloableTools.tools_cutString(strBody, 8);
						List<SigNal> listDtc = new ArrayList<SigNal>();
						
						for (String str4ByteDtcContent : rawCodes) {
							SigNal sigNal = N4Byte2PCode(str4ByteDtcContent);
							listDtc.add(sigNal);
						}
						itemAry_parsed.addAll(listDtc);
					}
					break;
	
				case 0x62: {
					// Characters 2-5 are the ID. Each matching entry in both dictionaries is
					// decoded, so an ID present in both yields two signals.
					String strDID = content.substring(2, 6);
	
					for (ParseBean dictItem : baseInfos) {
						String id = dictItem.getId();
						if (id != null && id.equals(strDID)) {
							item_Temp = GloableTools.Pase4Service_0x62(dictItem, content.substring(2));
							if (item_Temp != null) {
								itemAry_parsed.add(item_Temp);
							}
						}
					}	
					for (ParseBean dictItem : liveData) {
						String id = dictItem.getId();
						if (id != null && id.equals(strDID)) {
							item_Temp = GloableTools.Pase4Service_0x62(dictItem, content.substring(2));
							if (item_Temp != null) {
								itemAry_parsed.add(item_Temp);
							}
						}
					}	
				}
				break;
	
				case 0x7f: {
					SigNal sigNal = new SigNal();
	
					// The two characters at positions 4-5 are kept as the note; shorter rows leave
					// it unset.
					if (content != null && content.length() >= 6) {
						String rc = content.substring(4, 6);
						sigNal.setNote(rc);
					}
					
					sigNal.setValue("<!电控返回消极响应>");
					// After a "19" or "14" row this clears the results and returns only this
					// signal; a blank previous row falls through and the signal is added unnamed.
					if (strPriveRequest.substring(0, 2).equals("19") || 
							strPriveRequest.substring(0, 2).equals("14") 
							) {
						sigNal.setId(null);
						sigNal.setName("unrecognized-line");
						itemAry_parsed.clear();
						itemAry_parsed.add(sigNal);
						return itemAry_parsed;
					}else if(strPriveRequest.substring(0, 2).equals("22")){
						// Both dictionaries are searched without a guard, so a live-data match
						// overwrites a basic-info name; the signal is added even with no match.
						for (ParseBean dictItem : baseInfos) {
							String id = dictItem.getId();
							if (id != null && id.equals(strPriveRequest.substring(2,6))) {
								sigNal.setId(strPriveRequest.substring(2,6));
								sigNal.setName(dictItem.getNameZh());
								break;
							}
						}
						for (ParseBean dictItem : liveData) {
							String id = dictItem.getId();
							if (id != null && id.equals(strPriveRequest.substring(2,6))) {
								sigNal.setId(strPriveRequest.substring(2,6));
								sigNal.setName(dictItem.getNameZh());
								break;
							}
						}
					}
	
					itemAry_parsed.add(sigNal);
				}
				break;
	
				default:
					break;
			}
		
			// 维护当前请求的SID
			if (content.length() > 5) {
				// Every non-marker row becomes the previous row; rows of five characters or less
				// reset it to spaces.
				strPriveRequest = content.substring(0, 6); 
			}
			else {
				strPriveRequest = "      ";
			}
		}

		return itemAry_parsed;
	}

	/**
	 * 4字节DTC报文-->SPN/FMI信号 <br>
	 * 
	 * @param str4ByteDtcContent
	 * @return
	 */
	private static SigNal N4Byte2PCode(String str4ByteDtcContent) {
		// Reads the first six characters as bytes H, M and L. The FMI is the low 5 bits of L, and
		// the SPN is L's top 3 bits, then M, then H. Example: "2301E5" gives L 0xE5, FMI 5, top
		// bits 7, and SPN hex "070123" = 459043; characters 6-7 are not read.
		SigNal sigNal = new SigNal();
		int iSpn = 0;
		
		String strH   = str4ByteDtcContent.substring(0, 2);
		String strM   = str4ByteDtcContent.substring(2, 4);		
		String strL   = str4ByteDtcContent.substring(4, 6);
		
		// 第3字节: 高3位为SPN最高位, 低5位为FMI
		int iL = (int) (Long.parseLong(strL, 16) & 0xFFL);
		int iLH  =  (iL & 0xE0)>>5;
		// iLH is 0-7, so this is a single hex digit and the SPN stays within 19 bits.
		String strLH = Long.toString(iLH, 16);
		int iFmi = (         iL & 0x1F ); 
		 iSpn = (int) (Long.parseLong("0"+strLH+strM +strH, 16) & 0xFFFFFFL);
	
		String strDecFmi  = Integer.toString(iFmi);
		String strDecSpn = Integer.toString(iSpn);
		
		sigNal.setReserved1("undefined");
		
		// Every entry is checked and the last match wins; with no match, reserved1 stays
		// "undefined" and the signal gets no ID or name.
		for (ParseDtcBean dtcs_item : dtcs) {
			if (   dtcs_item.getFmi().equals(strDecFmi) 
				&& dtcs_item.getSpn().equals(strDecSpn) ) {
				sigNal.setId("[SPN="+strDecSpn+",FMI="+strDecFmi+"]");
				sigNal.setName(dtcs_item.getDesc());
				sigNal.setNote("读故障");
				sigNal.setReserved1("pending");
			}
		}
		// 原始报文放到value里面
		sigNal.setValue(str4ByteDtcContent);

		return sigNal;
	}
}
