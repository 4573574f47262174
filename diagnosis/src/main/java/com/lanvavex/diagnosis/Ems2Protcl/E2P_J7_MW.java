/*
 * Turns a diagnostic log for the controller configured as FAW_J7_MSteeringWheel into a list of
 * SigNal results. init loads the configuration and its dictionaries into static fields and must
 * run before parser, which reads the named file, splits it into ProtclBean records and decodes
 * them in Parser_PMsg2SignalAry. Records are walked in order with the first six characters of each
 * kept as context for the next. Trouble-code lists go through N4Byte2PCode, and identifier reads
 * are decoded from both dictionaries with Pase4Service_0x62.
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
 * @function 多功能方向盘电控
 * 
 */
public class E2P_J7_MW
{
	/**
	 * Set only at the end of init, so parser's null check means no init has finished loading.
	 */
	private static String m_strFilePath; // 文件存放路径
	private static EcuConfig m_cEcuConfig; // 电控配置
	
	private static List<ParseBean> baseInfos; // 基本信息解析字典
	public static List<ParseBean> liveData = null;// 动态数据解析字典
	private static List<ParseDtcBean> dtcs; // 故障码解析字典
	private static List<ParseBean> freezes; // 冻结帧参数

	/**
	 * 初始化模块
	 * 
	 * @param filePath
	 *            日志文件存放路径
	 * @throws ProtclParseException
	 *             protcl解析异常
	 */
	public static void init(final String filePath)
			throws ProtclParseException {
		m_cEcuConfig = EcuConfigFactory
				.createEcuConfig(EcuConfig.EcuType.FAW_J7_MSteeringWheel);
		// An unsupported type fails before any dictionary is replaced, and the message ends with
		// null.
		if (null == m_cEcuConfig) {
			throw new ProtclParseException("不支持的电控:" + m_cEcuConfig);
		}

		// One SqlliteParser over the config's file fills every dictionary; later parser calls
		// reuse them.
		SqlliteParser support = new SqlliteParser(m_cEcuConfig.getFileName());
		baseInfos = support.getBasicInfos();
		liveData = support.getLiveData();
		dtcs = support.getDtcInfo();
		freezes = support.getFreezeInfo();
		m_strFilePath = filePath;
	}
	
	

	/**
	 * 解析文件
	 * 
	 * @param fileName
	 *            文件名
	 * @return protcl解析过后的参数
	 * @throws ReadFileException
	 *             读文件异常
	 * @throws ProtclParseException
	 *             配置文件异常异常
	 * @throws InitException
	 *             还未初始化异常
	 */
	@SuppressWarnings("unused")
	public static List<SigNal> parser(final String fileName)
			throws InitException, ReadFileException, ProtclParseException {
		if (null == m_strFilePath) {
			throw new InitException("Not initialized, filePath is null");
		}
		// The file must exist under the init folder before any reading starts.
		FileUtil fileUtil = new FileUtil(m_strFilePath, fileName);
		if (!fileUtil.isFileExist()) {
			throw new ReadFileException("file is not exist");
		}
		List<ProtclBean> strLineAry;
		try {
			// Only IOException becomes ReadFileException; parsing exceptions propagate as they
			// are.
			strLineAry = GloableTools.Format_TxtFile2StructList(fileUtil.readInputStream());
			List<SigNal> result = Parser_PMsg2SignalAry(strLineAry);
			return result;
		} catch (IOException e) {
			throw new ReadFileException(e);
		}
	}

	/**
	 * 分析登录内容数据结构 返回表格数据
	 * 
	 * @param cStructs
	 *            登录内容数据结构
	 * @return 表格数据
	 * @throws ProtclParseException
	 *             配置文件解析出错
	 */
	private  static List<SigNal> Parser_PMsg2SignalAry(
			final List<ProtclBean> cStructs) throws ProtclParseException {
		// 声明解析返回的结构对象
		List<SigNal> itemAry_parsed = new ArrayList<SigNal>();
		// 声明一条返回结果对象
		SigNal item_Temp = null;
		String strTemp;
		List<SigNal> listDtc; // 故障码集合
		

		// 声明临时使用的字符串
		String strPriveRequest = "      "; // 前条操作对应的请求码
		int iServiceId; // 请求服务id
		String strDID;
		String strProtclID_strRespond;
		for (ProtclBean cData : cStructs) {
			iServiceId = cData.getServiceId();
			strProtclID_strRespond = cData.getContent();
			// Marker records are resolved against the previous request and never reach the switch
			// below.
			if (strProtclID_strRespond.indexOf("<!") >= 0) {
				SigNal resultBean = new SigNal();
				String[] s_deMark_cn = { "诊断超时", "诊断仪在线", "车辆熄火", "国六监控模块在线",
						"OTA在线", "在线工程师在线" };
				String[] s_deMark_en = { "TimeOut", "TesterPresent", "IG_OFF",
						"OBD_Present", "OTA_Running",
						"OnlineEngineerIsRunning" };
				for (int w = 0; w < s_deMark_en.length; w++) {
					// A tag must appear after position 0 to count; otherwise the value is left
					// unset.
					if (strProtclID_strRespond.indexOf(s_deMark_en[w]) > 0) {
						resultBean.setValue("<!" + s_deMark_cn[w] + ">");
						break;
					}
				}
				// With a "19", "14" or blank context, earlier results are discarded and only this
				// marker is returned, ending the walk.
				if (strPriveRequest.substring(0, 2).equals("19")
						|| strPriveRequest.substring(0, 2).equals("14")
						|| strPriveRequest.substring(0, 2).equals("  ")) {
					resultBean.setId(null);
					resultBean.setName("unrecognized-line");
					resultBean.setNote(strProtclID_strRespond);
					itemAry_parsed.clear();
					itemAry_parsed.add(resultBean);
					return itemAry_parsed;
				}
				// liveData is searched only when baseInfos set no id; a marker matching neither is
				// not added.
				if (strPriveRequest.substring(0, 2).equals("22")) {
					for (ParseBean dictItem : baseInfos) {
						strTemp = dictItem.getId();
						if (strTemp != null
								&& strTemp.equals(strPriveRequest
										.substring(2, 6))) {
							resultBean.setId(
									strPriveRequest.substring(2, 6));
							resultBean.setName(dictItem.getNameZh());
							resultBean.setNote(strProtclID_strRespond);
							itemAry_parsed.add(resultBean);
							break;
						}
					}
					for (ParseBean dictItem : liveData) {
						strTemp = dictItem.getId();
						if (resultBean.getId() == null && strTemp != null
								&& strTemp.equals(strPriveRequest
										.substring(2, 6))) {
							resultBean.setId(
									strPriveRequest.substring(2, 6));
							resultBean.setName(dictItem.getNameZh());
							resultBean.setNote(strProtclID_strRespond);
							itemAry_parsed.add(resultBean);
							break;
						}
					}
				}
				// The marker becomes the context for the following record.
				if (strProtclID_strRespond.length() > 5) {
					strPriveRequest = strProtclID_strRespond.substring(0, 6);
				} else {
					strPriveRequest = "      ";
				}
				continue;
			}
			switch (iServiceId) {
			// The signal holds just the protocol id and a clear-fault note.
			case 0x54:
				SigNal resultBean = new SigNal();
				resultBean.setId(cData.getProtclID());
				resultBean.setNote("清故障");
				itemAry_parsed.add(resultBean);
				break;
			case 0x59:
				// 0x59服务解析 先返回所有的DTC
				if (strProtclID_strRespond.length() > 6) {
					String strByte1 = strProtclID_strRespond.substring(2, 4);
					if (strByte1.equals("02") == true) {
						String strBody = strProtclID_strRespond.substring(6);
						String[] list = GloableTools.tools_cutString(strBody, 8);
						listDtc = new ArrayList<SigNal>();							
						String DTC_type = "undefined";
						for (String str4ByteDtcContent : list) {
							// 解析4字节故障码
							resultBean = N4Byte2PCode( str4ByteDtcContent, DTC_type );
							listDtc.add(resultBean);
						}
						itemAry_parsed.addAll(listDtc);
					}
				} 
				break;
			case 0x62:
				// The identifier is chars 2..6, and the parser gets the identifier plus data. Every
				// entry with that id in baseInfos or liveData adds a signal.
				strDID = strProtclID_strRespond.substring(2, 6);
				for (ParseBean dictItem : baseInfos) {
					strTemp = dictItem.getId();
					if (strTemp != null && strTemp.equals(strDID)) {
						// Base entries use Pase4Service_0x62 here as well, the same decoder as
						// live data.
						item_Temp = GloableTools.Pase4Service_0x62(dictItem, strProtclID_strRespond.substring(2));
						if (item_Temp != null) {
							itemAry_parsed.add(item_Temp);
						}
					}
				}
				for (ParseBean dictItem : liveData) {
					strTemp = dictItem.getId();
					if (strTemp != null && strTemp.equals(strDID)) {
						item_Temp = GloableTools.Pase4Service_0x62(dictItem, strProtclID_strRespond.substring(2));
						if (item_Temp != null) {
							itemAry_parsed.add(item_Temp);
						}
					}
				}
				break;
			case 0x7F:

				// 0x7F服务解析 否定响应5,6位为原因码
				resultBean = new SigNal();
				// The reason code is characters 4..6; content shorter than 6 leaves the note
				// empty.
				if (null != strProtclID_strRespond && strProtclID_strRespond.length() >= 6) {
					String rc = strProtclID_strRespond.substring(4, 6);
					resultBean.setNote(rc);
				}
				resultBean.setValue("<!电控返回消极响应>");
				// For a "19" or "14" context this signal alone is returned; a blank context falls
				// through and the signal is added normally.
				if (strPriveRequest.substring(0, 2).equals("19")
						|| strPriveRequest.substring(0, 2).equals("14")) {
					resultBean.setId(null);
					resultBean.setName("unrecognized-line");
					itemAry_parsed.clear();
					itemAry_parsed.add(resultBean);
					return itemAry_parsed;
				}
				// A liveData match overwrites the id and name set from baseInfos, since neither
				// loop checks for an earlier match.
				if (strPriveRequest.substring(0, 2).equals("22")) {
					for (ParseBean dictItem : baseInfos) {
						strTemp = dictItem.getId();
						if (strTemp != null
								&& strTemp.equals(strPriveRequest
										.substring(2, 6))) {
							resultBean.setId(
									strPriveRequest.substring(2, 6));
							resultBean.setName(dictItem.getNameZh());
							break;
						}
					}
					for (ParseBean dictItem : liveData) {
						strTemp = dictItem.getId();
						if (strTemp != null
								&& strTemp.equals(strPriveRequest
										.substring(2, 6))) {
							resultBean.setId(
									strPriveRequest.substring(2, 6));
							resultBean.setName(dictItem.getNameZh());
							break;
						}
					}
				}
				itemAry_parsed.add(resultBean);
				break;
			}
			// 取前6位作为下条数据的请求码
			if ((strProtclID_strRespond.length() > 5)) {
				strPriveRequest = strProtclID_strRespond.substring(0, 6);
			} else {
				strPriveRequest = "      ";
			}

		}
		return itemAry_parsed;
	}

	/**
	 * 4Byte故障码转P码
	 * 
	 * @param str4ByteDtcContent
	 *            4字节故障码
	 * @param DTC_type
	 *            当前故障类型
	 * @return 解析后P码
	 */
	private static SigNal N4Byte2PCode(final String str4ByteDtcContent,final  String DTC_type) {
		// Without a dictionary match the signal has no id or name, only the raw code as value and
		// reserved1 "undefined".
		SigNal itemTemp = new SigNal();
		itemTemp.setReserved1("undefined");
		itemTemp.setValue(str4ByteDtcContent);
		// The status byte is the last of the four bytes, characters 6..8.
		String strT = str4ByteDtcContent.substring(6, 8);
		int iTrail = (int) (Long.parseLong(strT, 16) & 0xFF);
		// PBCU2DTC converts the raw code for comparison; the loop stops at the first dictionary
		// entry that matches.
		for (ParseDtcBean parseDtcBean : dtcs) {
			if (parseDtcBean.getPcode().equals
					(GloableTools.PBCU2DTC(str4ByteDtcContent))) {
				itemTemp.setId(parseDtcBean.getPcode());
				itemTemp.setName(parseDtcBean.getDesc());
				itemTemp.setNote("读故障");
				
				// Bits 0 and 3 both set (e.g. 0x09, 0x0B) mean pending, bit 3 alone (0x08) means
				// stored, anything else stays undefined.
				if ((iTrail & 9) == 9) {
					itemTemp.setReserved1("pending");
				} else if ((iTrail & 9) == 8) {
					itemTemp.setReserved1("stored");
				}
				break;
			}
		}

		return itemTemp;
	}

}
