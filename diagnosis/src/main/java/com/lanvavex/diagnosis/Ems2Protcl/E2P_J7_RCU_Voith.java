/*
 * Turns a logged text file of diagnostic messages for one controller type into a list of SigNal
 * results. init must run first: it loads the controller's config, fills the static basic-info,
 * live-data and DTC dictionaries from its database file, and stores the directory that parser
 * reads from. parser reads the file into ProtclBean rows and hands them to Parser_PMsg2SignalAry.
 * That method walks the rows in order and remembers the start of the previous row, so marker lines
 * and negative responses can be tied to the request before them. Fault-code payloads are cut into
 * 6-character codes and decoded by N2Byte2PCode.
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
 * Voith传动电控 <br>
 *
 */

public class E2P_J7_RCU_Voith {
	/**
	 * Directory set by init; it stays null until then, which is how parser rejects calls made
	 * before init.
	 */
	private static String					m_strFilePath;
	private static EcuConfig				m_cEcuConfig;
	/**
	 * Basic-info dictionary, matched by two-character ID for 0x5A rows and for marker or negative
	 * rows that follow a "1A" row.
	 */
	private static List<ParseBean>			baseInfos;
	/**
	 * Live-data dictionary, matched by two-character ID for 0x61 rows and for marker or negative
	 * rows that follow a "21" row.
	 */
	public static List<ParseBean>			liveData	= null;
	/**
	 * Fault dictionary whose SPN and FMI are decimal strings, compared against the decoded codes
	 * in N2Byte2PCode.
	 */
	private static List<ParseDtcBean>		dtcs;
	private static List<ParseBean>			freezes;

	/**
	 * Each call replaces every dictionary and the stored path; the config is checked for null
	 * before its file name is used to open the database.
	 */
	public static void init(String filePath) throws ProtclParseException {
		m_cEcuConfig = EcuConfigFactory.createEcuConfig(EcuConfig.EcuType.J7_RCU_Voith);
		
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
	 * Throws InitException before init, and ReadFileException if the named file is missing under
	 * the stored directory or reading it throws IOException.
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

		// Holds the first four characters of the previous row: a two-character prefix, then a
		// two-character ID. Four spaces mean no previous row and keep substring(0, 2) and
		// substring(2, 4) in range.
		String strPriveRequest = "    ";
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
					// Only a match after position 0 counts. The first matching English tag picks
					// the Chinese label at the same index, and with no match the value stays
					// unset.
					if(content.indexOf(s_deMark_en[i])>0) {	
						sigNal.setValue("<!"+s_deMark_cn[i]+">");
						break;
					}
				}
				// 按上一条请求的服务归属该行
				if (strPriveRequest.substring(0, 2).equals("18") || 
						strPriveRequest.substring(0, 2).equals("14") ||
						strPriveRequest.substring(0, 2).equals("  ") 
						) {
					// A marker after an "18" or "14" row, or as the first row, discards everything
					// parsed so far and ends parsing with only this unrecognized-line signal.
					sigNal.setId(null);
					sigNal.setName("unrecognized-line");
					sigNal.setNote(content);
					itemAry_parsed.clear();
					itemAry_parsed.add(sigNal);
					return itemAry_parsed;
				}else if(strPriveRequest.substring(0, 2).equals("1A")){
					// After a "1A" row, the marker is named from the basic-info entry whose ID
					// equals characters 2-3 of that row, e.g. "90" for a previous row starting
					// "1A90"; with no match nothing is added.
					for (ParseBean dictItem : baseInfos) {
						String id = dictItem.getId();
						if (id != null && id.equals(strPriveRequest.substring(2,4))) {
							sigNal.setId(strPriveRequest.substring(2,4));
							sigNal.setName(dictItem.getNameZh());
							sigNal.setNote(content);
							itemAry_parsed.add(sigNal);
							break;
						}
					}
				}else if(strPriveRequest.substring(0, 2).equals("21")){
					for (ParseBean dictItem : liveData) {
						String id = dictItem.getId();
						if (id != null && id.equals(strPriveRequest.substring(2,4))) {
							sigNal.setId(strPriveRequest.substring(2,4));
							sigNal.setName(dictItem.getNameZh());
							sigNal.setNote(content);
							itemAry_parsed.add(sigNal);
							break;
						}
					}
				}
				// 维护当前请求的SID
				if (content.length() > 3) {
					// The marker row becomes the previous row, so a following marker or negative
					// response is judged against it.
					strPriveRequest = content.substring(0, 4); 
				}
				else {
					strPriveRequest = "    ";
				}
				
				continue;
			}
			
			switch (iServiceId) {
				// Each such row adds one signal carrying the row's protocol ID and a fixed note;
				// nothing else in the row is read.
				case 0x54: {
					SigNal sigNal = new SigNal();
					sigNal.setId(protclBean.getProtclID());
					sigNal.setNote("清故障");
					itemAry_parsed.add(sigNal);
				}
				break;
	
				case 0x58:
					// Rows of four characters or less add nothing; otherwise the first four
					// characters are skipped and the rest is cut into 6-character pieces, each
					// decoded separately.
					if (content.length() > 4) {
						String strBody = content.substring(4);
						String[] rawCodes = GloableTools.tools_cutString(strBody, 6);
						List<SigNal> listDtc = new ArrayList<SigNal>();
						for (String str4ByteDtcContent : rawCodes) {
							SigNal sigNal = N2Byte2PCode(str4ByteDtcContent);
							listDtc.add(sigNal);
						}
						itemAry_parsed.addAll(listDtc);
					}
					break;
	
				case 0x5A: {
					// Characters 2-3 are the ID. Every basic-info entry with that ID, not just the
					// first, is decoded from the content after the first two characters, and null
					// results are dropped.
					String strDID = content.substring(2, 4);
	
					for (ParseBean dictItem : baseInfos) {
						String id = dictItem.getId();
						if (id != null && id.equals(strDID)) {
							item_Temp = GloableTools.Pase2Service_0x62(dictItem, content.substring(2));
							if (item_Temp != null) {
								itemAry_parsed.add(item_Temp);
							}
						}
					}
				}
				break;
	
				case 0x61: {
					// Same lookup as the 0x5A branch, but against the live-data dictionary.
					String strDID = content.substring(2, 4);
	
					for (ParseBean dictItem : liveData) {
						String id = dictItem.getId();
						if (id != null && id.equals(strDID)) {
							item_Temp = GloableTools.Pase2Service_0x62(dictItem, content.substring(2));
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
					// After an "18" or "14" row this clears the results and returns only this
					// signal. Unlike a marker, a blank previous row falls through, and the signal
					// is added without a name.
					if (strPriveRequest.substring(0, 2).equals("18") || 
							strPriveRequest.substring(0, 2).equals("14") 
							) {
						sigNal.setId(null);
						sigNal.setName("unrecognized-line");
						itemAry_parsed.clear();
						itemAry_parsed.add(sigNal);
						return itemAry_parsed;
					}else if(strPriveRequest.substring(0, 2).equals("1A")){
						for (ParseBean dictItem : baseInfos) {
							String id = dictItem.getId();
							if (id != null && id.equals(strPriveRequest.substring(2,4))) {
								sigNal.setId(strPriveRequest.substring(2,4));
								sigNal.setName(dictItem.getNameZh());
								break;
							}
						}
					}else if(strPriveRequest.substring(0, 2).equals("21")){
						for (ParseBean dictItem : liveData) {
							String id = dictItem.getId();
							if (id != null && id.equals(strPriveRequest.substring(2,4))) {
								sigNal.setId(strPriveRequest.substring(2,4));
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
			if (content.length() > 3) {
				// Every non-marker row, handled or not, becomes the previous row; rows of three
				// characters or less reset it to spaces.
				strPriveRequest = content.substring(0, 4); 
			}
			else {
				strPriveRequest = "    ";
			}
		}

		return itemAry_parsed;
	}

	/**
	 * DTC报文-->SPN/FMI信号 <br>
	 * 
	 * @param str4ByteDtcContent
	 * @return
	 */
	private static SigNal N2Byte2PCode(String str4ByteDtcContent) {
		// Characters 0-3 of the code give the SPN and character 5 the FMI; character 4 is not
		// read. Example: "0123A4" gives SPN 0x0123 = 291 and FMI 4, looked up as "291" and "4".
		SigNal sigNal = new SigNal();
		sigNal.setReserved1("undefined");
		
		String strFMI = "0" + str4ByteDtcContent.substring(5, 6);
		String strSPN = str4ByteDtcContent.substring(0, 4);

		int iFmi = (int) (Long.parseLong(strFMI, 16) & 0xFFL);
		int iSpn = (int) (Long.parseLong(strSPN, 16) & 0xFFFFL);
		String strDecFmi  = Integer.toString(iFmi);
		String strDecSpn = Integer.toString(iSpn);
		
		sigNal.setReserved1("undefined");
		
		// Every entry is checked and the last match wins; with no match the signal keeps reserved1
		// "undefined" and gets no ID or name.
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
