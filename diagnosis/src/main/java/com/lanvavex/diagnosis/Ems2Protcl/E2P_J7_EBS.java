/*
 * Decodes a text capture of J7 EBS diagnostic traffic into SigNal results, using dictionaries
 * loaded from the SQLite source named by the ECU configuration. init must run first: it fills the
 * static dictionaries and the root path, and parser refuses to run while that path is null. parser
 * resolves the file under that root, turns its text into ProtclBean lines through GloableTools,
 * and passes them to Parser_PMsg2SignalAry. That method walks the lines in order and remembers the
 * previous line's first six characters to interpret markers and negative responses. Fault-code
 * records are split into SPN/FMI pairs by N4Byte2PCode and matched against the DTC dictionary.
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

/*
 * J7 EBS 电控报文的解析
 */
public class E2P_J7_EBS {
	// sql文件根目录
	private static String m_strFilePath = null;
	/**
	 * Resolved configuration for the J7_EBS type; its file name selects the SQLite source the
	 * dictionaries are read from.
	 */
	private static EcuConfig m_cEcuConfig = null;

	// 缓存扫描出的从SQLlite得到的解析文件
	private static List<ParseBean> baseInfos = null;
	/**
	 * Searched after baseInfos wherever a DID is looked up; like the other lists here it is static
	 * state that each init replaces.
	 */
	public static List<ParseBean> liveData = null;
	private static List<ParseDtcBean> dtcs = null;
	private static List<ParseBean> freezes = null;

	/**
	 * 
	 * @param filePath，sql配置文件路径
	 * @throws ProtclParseException
	 */
	public static void init(String filePath) throws ProtclParseException {

		// A failed lookup sets m_cEcuConfig to null and throws, leaving the dictionaries and root
		// path from any earlier init unchanged.
		m_cEcuConfig = EcuConfigFactory.createEcuConfig(EcuConfig.EcuType.J7_EBS);
		if (m_cEcuConfig == null) {
			throw new ProtclParseException("不支持的电控:" + m_cEcuConfig);
		}

		// 初始化
		String fileName = m_cEcuConfig.getFileName();
		SqlliteParser support = new SqlliteParser(fileName);

		baseInfos = support.getBasicInfos();
		liveData = support.getLiveData();
		dtcs = support.getDtcInfo();
		freezes = support.getFreezeInfo();
		// Set last, so parser's null check passes only after the dictionaries above loaded without
		// throwing.
		m_strFilePath = filePath;
	}

	/**
	 * 
	 * @param fileName ，报文文件
	 * @return ，解析结果
	 * @throws InitException
	 * @throws ReadFileException
	 * @throws ProtclParseException
	 */
	public static List<SigNal> parser(String fileName) throws InitException, ReadFileException, ProtclParseException {
		if (m_strFilePath == null) {
			throw new InitException("Not initialized, filePath is null");
		}

		FileUtil fileUtil = new FileUtil(m_strFilePath, fileName);

		if (!fileUtil.isFileExist()) {
			throw new ReadFileException("file is not exist");
		}

		try {
			// Only IOException is wrapped as ReadFileException; a ProtclParseException from
			// decoding propagates unchanged.
			List<ProtclBean> parseBeans = GloableTools.Format_TxtFile2StructList(fileUtil.readInputStream());

			List<SigNal> sigNals = Parser_PMsg2SignalAry(parseBeans);

			return sigNals;
		} catch (IOException e) {
			throw new ReadFileException(e);
		}
	}

	/**
	 * 检验报文的规范性并解析
	 * 
	 * @param cStructs，定义Xh_可诊断对象的数据结构
	 * @throws ProtclParseException 报文解析错误
	 * @return 解析后的报文List<SigNal>
	 * 
	 */
	private static List<SigNal> Parser_PMsg2SignalAry(List<ProtclBean> cStructs) throws ProtclParseException {
		List<SigNal> itemAry_parsed = new ArrayList<SigNal>();
		SigNal item_Temp = null;
		String strBody;
		String strDID;
		// Holds the first six characters of the previous line, or six spaces when there is none,
		// which keeps every substring(0, 2) and substring(2, 6) on it in range.
		String strPriveRequest = "      ";

		for (ProtclBean protclBean : cStructs) {
			int iServiceId = protclBean.getServiceId();
			String content = protclBean.getContent();
			// A line containing "<!" is a tool marker, not an ECU frame; what it produces depends
			// on the request before it.
			if (content.indexOf("<!") >= 0) {
				SigNal sigNal = new SigNal();
				String[] s_deMark_cn = new String[] { "诊断超时", "诊断仪在线", "车辆熄火", "国六监控模块在线", "OTA在线", "在线工程师在线" };
				String[] s_deMark_en = new String[] { "TimeOut", "TesterPresent", "IG_OFF", "OBD_Present", "OTA_Running",
						"OnlineEngineerIsRunning" };
				for (int i = 0; i < s_deMark_en.length; i++) {
					// Because the test is indexOf > 0, a keyword at position 0 is not matched; if
					// no keyword matches, the value stays null.
					if (content.indexOf(s_deMark_en[i]) > 0) {
						sigNal.setValue("<!" + s_deMark_cn[i] + ">");
						break;
					}
				}
				// 记录于sigNal
				// 未识别报文
				if (strPriveRequest.substring(0, 2).equals("19") || strPriveRequest.substring(0, 2).equals("14")
						|| strPriveRequest.substring(0, 2).equals("  ")) {
					sigNal.setId(null);
					sigNal.setName("unrecognized-line");
					sigNal.setNote(content);
					itemAry_parsed.clear();
					itemAry_parsed.add(sigNal);
					return itemAry_parsed;
				} else if (strPriveRequest.substring(0, 2).equals("22")) {
					// After a 22 request, the marker is labelled with that DID and added once, from
					// the first list holding it. After any other service, the marker produces no
					// output.
					for (ParseBean dictItem : baseInfos) {
						String id = dictItem.getId();
						if (id != null) {
							if (id.equals(strPriveRequest.substring(2, 6))) {
								sigNal.setId(strPriveRequest.substring(2, 6));
								sigNal.setName(dictItem.getNameZh());
								sigNal.setNote(content);
								itemAry_parsed.add(sigNal);
								break;
							}
						}
					}
					for (ParseBean dictItem : liveData) {
						String id = dictItem.getId();
						if (sigNal.getId() == null && id != null) {
							if (id.equals(strPriveRequest.substring(2, 6))) {
								sigNal.setId(strPriveRequest.substring(2, 6));
								sigNal.setName(dictItem.getNameZh());
								sigNal.setNote(content);
								itemAry_parsed.add(sigNal);
								break;
							}
						}
					}
				}

				// The marker itself becomes the previous request, so a following marker is judged
				// by this line.
				if (content.length() > 5) {
					strPriveRequest = content.substring(0, 6);
				} else {
					strPriveRequest = "      ";
				}
				continue;
			}

			switch (iServiceId) {
			case 0x54: // 清故障的肯定响应
			{
				SigNal sigNal = new SigNal();
				sigNal.setId(protclBean.getProtclID());
				sigNal.setNote("清故障");
				itemAry_parsed.add(sigNal);
			}
				break;
			case 0x59:// 解析当前故障码与历史故障码
			{
				// Characters 2-4 are the sub-function; only 02 responses are decoded, with records
				// starting after the 6-character header and cut into 8-character (4-byte) pieces.
				String strByte1 = content.substring(2, 4);
				if (strByte1.equals("02"))// 上行方向
				{
					if (content.length() > 6) {
						strBody = content.substring(6);
						String[] rawCodes = GloableTools.tools_cutString(strBody, 8);
						List<SigNal> listDtc = new ArrayList<SigNal>();
						for (String str4ByteDtcContent : rawCodes) {
							SigNal sigNal = N4Byte2PCode(str4ByteDtcContent);
							listDtc.add(sigNal);
						}
						itemAry_parsed.addAll(listDtc);
					}
				}
				break;
			}
			case 0x62:// 解析基本信息与动态数据流的值
			{
				// Characters 2-6 are the DID; every entry with that ID in either list is decoded,
				// with no break, so duplicate IDs yield several signals.
				strDID = content.substring(2, 6);
				for (ParseBean dictItem : baseInfos) { // 取基本信息
					String id = dictItem.getId();
					if (id != null) {
						if (id.equals(strDID)) {
							item_Temp = GloableTools.Pase4Service_0x62(dictItem, content.substring(2));
							if (item_Temp != null) {
								itemAry_parsed.add(item_Temp);// 记录单项基本信息
							}
						}
					}
				}
				for (ParseBean dictItem : liveData) { // 取动态数据流
					String id = dictItem.getId();
					if (id != null) {
						if (id.equals(strDID)) {
							item_Temp = GloableTools.Pase4Service_0x62(dictItem, content.substring(2));
							if (item_Temp != null) {
								itemAry_parsed.add(item_Temp);// 记录单项动态数据流
							}
						}
					}
				}

			}
				break;
			case 0x7F:// 否定响应
			{
				SigNal sigNal = new SigNal();
				if (content != null && content.length() >= 6) {
					// For a 7F frame, characters 4-6 hold the response code, kept as the note.
					String rc = content.substring(4, 6);
					sigNal.setNote(rc);
				}
				sigNal.setValue("<!电控返回消极响应>");
				// A negative answer to a 19 or 14 request replaces the whole result, as markers
				// do; a blank previous request is not a reset case here, and the signal is simply
				// added.
				if (strPriveRequest.substring(0, 2).equals("19") || strPriveRequest.substring(0, 2).equals("14")) {
					sigNal.setId(null);
					sigNal.setName("unrecognized-line");
					itemAry_parsed.clear();
					itemAry_parsed.add(sigNal);
					return itemAry_parsed;
				} else if (strPriveRequest.substring(0, 2).equals("22")) {
					for (ParseBean dictItem : baseInfos) {
						String id = dictItem.getId();
						if (id != null) {
							if (id.equals(strPriveRequest.substring(2, 6))) {
								sigNal.setId(strPriveRequest.substring(2, 6));
								sigNal.setName(dictItem.getNameZh());
								break;
							}
						}
					}
					// No check for an earlier match, so a liveData entry with the same DID
					// overrides the name taken from baseInfos.
					for (ParseBean dictItem : liveData) {
						String id = dictItem.getId();
						if (id != null) {
							if (id.equals(strPriveRequest.substring(2, 6))) {
								sigNal.setId(strPriveRequest.substring(2, 6));
								sigNal.setName(dictItem.getNameZh());
								break;
							}
						}
					}
				}
				itemAry_parsed.add(sigNal);
			}
				break;
			default: {
			}
			}
			if (content.length() > 5) {
				strPriveRequest = content.substring(0, 6);
			} else {
				strPriveRequest = "      ";
			}
		}
		return itemAry_parsed;
	}

	/**
	 * 根据报文中的故障码查代码字典，获得SigNal对象
	 * 
	 * @param str4ByteDtcContent
	 *            故障码报文
	 * @return 故障码的识别结果
	 */
	private static SigNal N4Byte2PCode(String str4ByteDtcContent) {
		SigNal sigNal = new SigNal();
		String strH, strM, strL;
		String strDecFmi, strDecSpn;
		int iL;
		int iLH;
		String strMSB;
		int iFmi;
		int iSpn;
		// 解析DTC高字节
		strH = str4ByteDtcContent.substring(0, 2);
		// 解析DTC中间字节
		strM = str4ByteDtcContent.substring(2, 4);
		// 解析DTC最低字节
		strL = str4ByteDtcContent.substring(4, 6);
		// 字符串与整数相互转化，最低字节，整型
		iL = (int) (Long.parseLong(strL, 16) & 0xFF);
		// Worked example for record "10203045": byte 3 is 0x30, and its top 3 bits give 1, so
		// strHexSpn is "012010". That makes SPN 73744 and FMI 0x30 & 0x1F = 16. The fourth byte
		// is not decoded.
		iLH = (iL & 0xE0) >> 5;
		strMSB = Long.toString(iLH, 16);
		iFmi = (iL & 0x1F);
		// The leading "0" pads to six hex digits: the top three bits of byte 3 sit above bytes 2
		// and 1, giving a 19-bit SPN.
		String strHexSpn = "0" + strMSB + strM + strH;
		iSpn = (int) (Long.parseLong(strHexSpn, 16) & 0xFFFFFF);
		// FMI与SPN转为十进制字符串
		strDecFmi = Integer.toString(iFmi);
		strDecSpn = Integer.toString(iSpn);

		sigNal.setReserved1("undefined");
		// FMI and SPN are compared as decimal strings with no break, so the last matching entry
		// sets the name; no match leaves id and name unset and the status "undefined".
		for (ParseDtcBean parseDtcBean : dtcs) {
			if (parseDtcBean.getFmi().equals(strDecFmi)) {
				if (parseDtcBean.getSpn().equals(strDecSpn)) {
					sigNal.setId("[SPN=" + strDecSpn + ",FMI=" + strDecFmi + "]");
					sigNal.setName(parseDtcBean.getDesc());
					sigNal.setNote("读故障");
					sigNal.setReserved1("pending");
				}
			}
		}
		sigNal.setValue(str4ByteDtcContent);
		return sigNal;
	}
}
