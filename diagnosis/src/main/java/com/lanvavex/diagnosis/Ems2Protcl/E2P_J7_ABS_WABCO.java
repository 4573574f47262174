/*
 * Turns a text log of diagnostic messages from the ABS unit into a list of SigNal results. init
 * must run first: it gets the unit's configuration, loads the basic-info, live-data, DTC and
 * freeze tables into static lists through a SqlliteParser, and stores the log directory. parser
 * then reads the named file from that directory and converts it to ProtclBean records through
 * GloableTools. It passes those records to Parser_PMsg2SignalAry, which keeps the first six
 * characters of the previous message so that marker lines and negative responses can be named by
 * the DID of the preceding 22 request. N4Byte2PCode decodes each 4-byte DTC record against the DTC
 * table.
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
 * Every member is static, so one loaded configuration is shared by all callers and a later init
 * replaces it for everyone.
 */
public class E2P_J7_ABS_WABCO {

	/**
	 * Stays null until init finishes, and parser uses that to throw InitException.
	 */
	private static String m_strFilePath;
	private static EcuConfig m_cEcuConfig;
	
	/**
	 * Searched by DID, always before liveData, to name 62 responses and lines that follow a 22
	 * request.
	 */
	private static List<ParseBean> baseInfos;
	public static List<ParseBean> liveData = null;
	/**
	 * Matched in N4Byte2PCode by decimal FMI and SPN strings.
	 */
	private static List<ParseDtcBean> dtcs;
	private static List<ParseBean> freezes;

	/**
	 * m_strFilePath is assigned last, so on a first call that fails while loading a table, parser
	 * still reports that init has not run.
	 */
	public static void init(String filePath) throws ProtclParseException {
		m_cEcuConfig = EcuConfigFactory.createEcuConfig(EcuConfig.EcuType.J7_ABS_WABCO);
		if (m_cEcuConfig == null) {
			throw new ProtclParseException("不支持的电控:" + m_cEcuConfig);
		}
		
		// The tables come from the file named in the configuration, while filePath only locates
		// the logs that parser reads.
		SqlliteParser support = new SqlliteParser(m_cEcuConfig.getFileName());
		baseInfos = support.getBasicInfos();
		liveData = support.getLiveData();
		dtcs = support.getDtcInfo();
		freezes = support.getFreezeInfo();
		m_strFilePath = filePath;
	}

	/**
	 * 功 能：解析电控日志文件
	 * @param fileName 文件名
	 * @throws InitException
	 * @throws ReadFileException
	 * @throws ProtclParseException 
	 */
	public static List<SigNal> parser(String fileName) throws InitException, ReadFileException, ProtclParseException {
		List<ProtclBean> parseBeans = null;
		if (m_strFilePath == null) {
			throw new InitException("Not initialized, filePath is null");
		}
		
		// The log is looked up as fileName inside the directory given to init.
		FileUtil fileUtil = new FileUtil(m_strFilePath, fileName);
		if (!fileUtil.isFileExist()) {
			throw new ReadFileException("file is not exist");
		}

		try {
			// IOException is wrapped so callers only handle the exceptions that parser declares.
			parseBeans = GloableTools.Format_TxtFile2StructList(fileUtil.readInputStream());
		} catch (IOException e) {
			throw new ReadFileException(e);
		}

		// 开始逐行解析txt报文
		List<SigNal> sigNals = Parser_PMsg2SignalAry(parseBeans);// 这里进行PMsg2SignalItem的转化

		return sigNals;
	}

	/// <summary>
	/// 将报文列表逐条解析为信号列表
	/// </summary>
	/// <param name="cStructs">需要解析的报文</param>
	/// <returns>解析后的信号列表</returns>
	private static List<SigNal> Parser_PMsg2SignalAry(List<ProtclBean> cStructs) throws ProtclParseException {
		// Walks the messages in order and threads the previous message's first six characters
		// through the loop. A 19 or 14 request followed by a marker or negative response stops the
		// walk and returns only that one signal.
		List<SigNal> itemAry_parsed = new ArrayList<SigNal>();
		SigNal item_Temp = null;

		// Six spaces keep substring(0, 2) and substring(2, 6) in range before the first message,
		// and a two-space prefix means there was no earlier request.
		String strPriveRequest = "      ";

		// 开始解析
		for (ProtclBean protclBean : cStructs) {
			int iServiceId = protclBean.getServiceId();
			String content = protclBean.getContent();
			// 首先测试有没有标注型的业务数据
			if (content.indexOf("<!") >= 0) {
					// Marker lines never reach the switch, and they produce at most one signal.
					SigNal sigNal = new SigNal();
					String[] s_deMark_cn = { "诊断超时", "诊断仪在线", "车辆熄火", "国六监控模块在线", "OTA在线", "在线工程师在线" };
					String[] s_deMark_en = { "TimeOut", "TesterPresent", "IG_OFF", "OBD_Present", "OTA_Running",
							"OnlineEngineerIsRunning" };
					// The first English keyword that matches wins. For example, content containing
					// "IG_OFF" gets the value "<!车辆熄火>", and with no match the value stays unset.
					for (int i = 0; i < s_deMark_en.length; i++) {
						if (content.indexOf(s_deMark_en[i]) > 0) {
							sigNal.setValue("<!" + s_deMark_cn[i] + ">");
							break;
						}
					}
	
					// 标注业务中的请求：如果上一条是22请求，则按上一条请求的DID进行解析
					if (strPriveRequest.substring(0, 2).equals("19") || strPriveRequest.substring(0, 2).equals("14")
							|| strPriveRequest.substring(0, 2).equals("  ")) {
						// 19和14的情况暂不处理
						sigNal.setId(null);
						// The signals collected so far are thrown away and the parse ends here
						// with this single signal.
						sigNal.setName("unrecognized-line");
						sigNal.setNote(content);
						// 清空之前保存的数据，只返回提示
						itemAry_parsed.clear();
						itemAry_parsed.add(sigNal);
	
						return itemAry_parsed;
					} else if (strPriveRequest.substring(0, 2).equals("22")) {
						// The liveData loop only fills the signal when baseInfos found nothing,
						// because the ID is still null, so it is added at most once. If neither
						// table has the DID, the marker signal is dropped.
						for (ParseBean dictItem : baseInfos) {
							String id = dictItem.getId();
							if (id == null)
								continue;
							if (id.equals(strPriveRequest.substring(2, 6))) {
								sigNal.setId(strPriveRequest.substring(2, 6));
								sigNal.setName(dictItem.getNameZh());
								sigNal.setNote(content);
								itemAry_parsed.add(sigNal);
								break;
							}
						}
	
						for (ParseBean dictItem : liveData) {
							String id = dictItem.getId();
							if (id == null)
								continue;
							if (sigNal.getId() == null && id.equals(strPriveRequest.substring(2, 6))) {
								sigNal.setId(strPriveRequest.substring(2, 6));
								sigNal.setName(dictItem.getNameZh());
								sigNal.setNote(content);
								itemAry_parsed.add(sigNal);
								break;
							}
						}
					}
					// 更新preRequest，供下一条使用
					if (content.length() > 5) {
						// Marker lines also become the previous request before continue skips the
						// switch.
						strPriveRequest = content.substring(0, 6);
					} else {
						strPriveRequest = "      ";
					}
					continue;
			}
			// Service IDs not listed here add nothing but still update the previous request below.
			switch (iServiceId) {
				case 0x54: { // Clear DTC
					SigNal sigNal = new SigNal();
					sigNal.setId(protclBean.getProtclID());
					sigNal.setNote("清故障");
					itemAry_parsed.add(sigNal);
					break;
				}
	
				case 0x59:{
					// Only sub-function 02 is decoded. The body after the first six hex characters
					// is cut into 8-character records, for example "5902FF12342500" gives the
					// single record "12342500".
					String strByte1 = content.substring(2,4);
					if (strByte1.equals("02")) {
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
				}
	
				case 0x62: {
					// Every matching entry in both tables adds a result, so a DID present in both
					// yields two signals. The content is passed without its first two characters.
					String strDID = content.substring(2, 6);
					for (ParseBean dictItem : baseInfos) {
						String id = dictItem.getId();
						if (id == null)
							continue;
						if (id.equals(strDID)) {
	
							item_Temp = GloableTools.Pase4Service_0x62(dictItem, content.substring(2));
							if (item_Temp != null) {
								itemAry_parsed.add(item_Temp);// 完成0x62响应的解析
							}
						}
					}
					for (ParseBean dictItem : liveData) {
						String id = dictItem.getId();
						if (id == null)
							continue;
						if (id.equals(strDID)) {
							item_Temp = GloableTools.Pase4Service_0x62(dictItem, content.substring(2));
							if (item_Temp != null) {
								itemAry_parsed.add(item_Temp);// 完成0x62响应的解析
							}
						}
					}
					break;
				}
				case 0x7f: {
					SigNal sigNal = new SigNal();
					// Content shorter than six characters leaves the note unset.
					if(content != null && content.length() >=6)
					{
						String rc=content.substring(4, 6);
						sigNal.setNote(rc);		
					}
					sigNal.setValue("<!电控返回消极响应>");
					// Unlike the marker branch, an empty previous request falls through, and the
					// signal is still added with no ID.
					if (strPriveRequest.substring(0, 2).equals("19") || strPriveRequest.substring(0, 2).equals("14")) {
						// 19和14的情况暂不处理
						sigNal.setId(null);
						sigNal.setName("unrecognized-line");
						// 清空之前保存的数据，只返回提示
						itemAry_parsed.clear();
						itemAry_parsed.add(sigNal);
	
						return itemAry_parsed;
					} else if (strPriveRequest.substring(0, 2).equals("22")) {
						// Here the liveData loop does not check for an earlier match, so a DID
						// found in both tables takes its name from liveData. The signal is added
						// even when no table matches.
						for (ParseBean dictItem : baseInfos) {
							String id = dictItem.getId();
							if (id == null)
								continue;
							if (id.equals(strPriveRequest.substring(2, 6))) {
								sigNal.setId(strPriveRequest.substring(2, 6));
								sigNal.setName(dictItem.getNameZh());
								break;
							}
						}
						for (ParseBean dictItem : liveData) {
							String id = dictItem.getId();
							if (id == null)
								continue;
							if (id.equals(strPriveRequest.substring(2, 6))) {
								sigNal.setId(strPriveRequest.substring(2, 6));
								sigNal.setName(dictItem.getNameZh());
								break;
							}
						}
					}
					itemAry_parsed.add(sigNal);// 追加消极响应
					break;
				}
			}

			// 保存本条内容的前6个字符作为preRequest，供下一条使用
			if (content.length() > 5) {
				// Only the first six characters are kept, enough for a two-character service ID
				// and a four-character DID.
				strPriveRequest = content.substring(0, 6);
			} else {
				strPriveRequest = "      ";
			}
		}

		return itemAry_parsed;
	}

	/// <summary>
	/// 描述：将4字节内容解析成故障代码
	/// </summary>
	/// <param name="str4ByteDtcContent">4字节DTC内容（十六进制）</param>
	/// <returns>故障代码详细信息</returns>
	private static SigNal N4Byte2PCode(String str4ByteDtcContent) {
		// Parses the 8 hex characters as a number, splits out FMI and SPN, and fills ID, name and
		// note from the DTC table row whose FMI and SPN match.
		SigNal sigNal = new SigNal();
		
		// Characters that are not hex make this throw NumberFormatException, which is not caught
		// in this class.
		long lRawDtcContent = Long.parseLong(str4ByteDtcContent, 16);
		// 字节顺序：SPN低字节 + SPN中字节 + SPN高3位/FMI + 末字节
		
		int iDecContent = (int) (lRawDtcContent & 0x00000000FFFFFFFF);
		
		// The hex string is read as b0 b1 b2 b3. FMI is the low 5 bits of b2, and the SPN uses the
		// top 3 bits of b2 as its high bits, b1 as its middle byte and b0 as its low byte. For
		// 12342500: FMI = 5, SPN = 0x13412 = 78866.
		int iFmi = (iDecContent & 0x00001F00) >> 8;
		// The unsigned shift on the top byte avoids sign extension when the first byte is 0x80 or
		// more, keeping the low SPN byte in the range 0 to 255.
		int iSpn = ((iDecContent & 0x0000E000) << 3)+((iDecContent & 0x00FF0000) >> 8)+((iDecContent & 0xFF000000) >>> 24);
		
		// Both strings are decimal, so the table must store FMI and SPN in decimal.
		String strDecFmi = Integer.toString(iFmi);
		String strDecSpn = Integer.toString(iSpn);
		
		// Stays "undefined" and the ID stays unset when no table row matches.
		sigNal.setReserved1("undefined");
		
		// There is no break, so when several rows match, the last one determines the result.
		for (ParseDtcBean parseDtcBean : dtcs) {
			if (parseDtcBean.getFmi().equals(strDecFmi) && parseDtcBean.getSpn().equals(strDecSpn)) {
				sigNal.setId(parseDtcBean.getPcode());
				sigNal.setName(parseDtcBean.getDesc());
				sigNal.setNote("读故障");
				sigNal.setReserved1("confirmed");
			}
		}
		// The raw hex record is always kept as the value, whether or not a row matched.
		sigNal.setValue(str4ByteDtcContent);
		
		return sigNal;
	}
}
