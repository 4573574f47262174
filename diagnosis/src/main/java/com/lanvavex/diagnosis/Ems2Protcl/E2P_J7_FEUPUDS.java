/*
 * Decodes a text capture of FEUPUDS diagnostic traffic into SigNal results. init loads the static
 * dictionaries from the SQLite source named by the ECU configuration and records the root path,
 * which parser requires before it reads a capture under that root into ProtclBean lines.
 * Parser_PMsg2SignalAry walks those lines in order, tracking the previous line's first six
 * characters to interpret markers and negative responses. Fault-code responses are matched by
 * P-code through GloableTools.PBCU2DTC_STATE, with a status label taken from the line's request.
 * Freeze-frame responses are split into identifier/value pairs using the freeze dictionary.
 * Pase4Service_017C turns a raw period field into a frequency string.
 */
package com.lanvavex.diagnosis.Ems2Protcl;

import Gloable_Tools.GloableTools;

import com.lanvavex.diagnosis.core.util.FileUtil;
import com.lanvavex.diagnosis.core.util.ProtocolUtil;
import com.lanvavex.diagnosis.define.EcuConfig;
import com.lanvavex.diagnosis.define.SigNal;
import com.lanvavex.diagnosis.define.excel.ParseBean;
import com.lanvavex.diagnosis.define.excel.ParseDtcBean;
import com.lanvavex.diagnosis.define.excel.ParseTypeEnum;
import com.lanvavex.diagnosis.define.protcl.ProtclBean;
import com.lanvavex.diagnosis.exception.InitException;
import com.lanvavex.diagnosis.exception.ProtclParseException;
import com.lanvavex.diagnosis.exception.ReadFileException;
import com.lanvavex.diagnosis.impl.EcuConfigFactory;
import com.lanvavex.diagnosis.impl.SqlliteParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class E2P_J7_FEUPUDS {
	// sql文件根目录
	private static String m_strFilePath = null;
	private static EcuConfig m_cEcuConfig = null;

	// 缓存扫描出的从SQLlite得到的解析文件
	private static List<ParseBean> baseInfos = null;
	public static List<ParseBean> liveData = null;
	private static List<ParseDtcBean> dtcs = null;
	/**
	 * Freeze-frame dictionary; each entry's ID, length and parse type drive the split of 04
	 * sub-function responses.
	 */
	private static List<ParseBean> freezes = null;

	/**
	 * 
	 * @param filePath，sql配置文件路径
	 * @throws ProtclParseException
	 */
	public static void init(String filePath) throws ProtclParseException {

		// A failed lookup sets m_cEcuConfig to null and throws before any dictionary or the root
		// path is replaced.
		m_cEcuConfig = EcuConfigFactory.createEcuConfig(EcuConfig.EcuType.FEUPUDS);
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
		// Set last, so parser runs only once all four dictionaries loaded without throwing.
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
			// IOException becomes ReadFileException; decoding errors propagate as
			// ProtclParseException.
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
		// First six characters of the previous line, or six spaces, which keeps every substring(0,
		// 2) and substring(2, 6) on it in range.
		String strPriveRequest = "      ";

		for (ProtclBean protclBean : cStructs) {
			int iServiceId = protclBean.getServiceId();
			String content = protclBean.getContent();
			if (content.indexOf("<!") >= 0) {
				SigNal sigNal = new SigNal();
				String[] s_deMark_cn = new String[] { "诊断超时", "诊断仪在线", "车辆熄火", "国六监控模块在线", "OTA在线", "在线工程师在线" };
				String[] s_deMark_en = new String[] { "TimeOut", "TesterPresent", "IG_OFF", "OBD_Present", "OTA_Running",
						"OnlineEngineerIsRunning" };
				for (int i = 0; i < s_deMark_en.length; i++) {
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
				String strByte1 = content.substring(2, 4);
				if (strByte1.equals("02"))// 上行方向
				{
					if (content.length() > 6) {
						strBody = content.substring(6);
						String[] rawCodes = GloableTools.tools_cutString(strBody, 8);
						List<SigNal> listDtc = new ArrayList<SigNal>();
						for (String str4ByteDtcContent : rawCodes) {
							SigNal sigNal = new SigNal();
							String status = "";
							// Request3 selects the status label: 04 pending, 80 confirmed, 08
							// stored, anything else undefined.
							if (protclBean.getRequest3().equals("04")) {
								status = "pending";
							} else if (protclBean.getRequest3().equals("80")) {
								status = "confirmed";
							} else if (protclBean.getRequest3().equals("08")) {
								status = "stored";
							} else {
								status = "undefined";
							}
							// Records that decode to no P-code come back null and are dropped; for
							// the rest, the label set here overwrites whatever status N4Byte2PCode
							// stored.
							sigNal = N4Byte2PCode(str4ByteDtcContent, status);
							if (sigNal != null) {
								sigNal.setReserved1(status);
								listDtc.add(sigNal);
							}
						}
						itemAry_parsed.addAll(listDtc);
					}
				}
				// 历史冻结帧 1组
				else if (strByte1.equals("04")) {
					if (content.length() > 16) {
						// The first 16 hex characters (eight bytes of header) are skipped; the
						// rest is a run of 4-character identifiers, each followed by its data.
						strBody = content.substring(16);
						int n = 0;
						boolean found = true;
						List<SigNal> listFrz = new ArrayList<SigNal>();
						try {
							while (n < strBody.length() && found) {
								String pid = strBody.substring(n, n += 4);
								// These five identifiers are not looked up; each is skipped with
								// the 8 characters after it. For a body starting
								// "012E11223344F190", n goes from 0 to 4 and then to 12, where
								// F190 is read next.
								if ("012E".equalsIgnoreCase(pid) || "012F".equalsIgnoreCase(pid)||"0130".equalsIgnoreCase(pid) || "0131".equalsIgnoreCase(pid)||"0132".equalsIgnoreCase(pid)) {
									n += 8;
									continue;
								}
								// An identifier missing from the freeze dictionary stops the loop,
								// so everything after it is dropped.
								found = false;
								for (ParseBean pb : freezes) {
									String id = pb.getId();
									found = pid.equalsIgnoreCase(id);
									if (found) {
										int len = pb.getLength();
										// The slice starts at the identifier (n - 4) because
										// Pase4Service_0x62 takes ID plus data, as with 0x62
										// frames; for length 2, reading at n = 16 takes characters
										// 12-20 and moves n to 20.
										String data = strBody.substring(n - 4, n + len * 2);
										n += len * 2;
										// Entries typed EnumNull are consumed for their length but
										// produce no signal.
										if (!ParseTypeEnum.EnumNull.equals(pb.getParseType())) {
											SigNal signal = GloableTools.Pase4Service_0x62(pb, data);
											listFrz.add(signal);
										}
										break;
									}
								}
							}
						} catch (Throwable e) {
						}
						// Also reached after a Throwable ends the split, such as a slice past the
						// end of a short body, so signals gathered before it are kept.
						itemAry_parsed.addAll(listFrz);
					}
				}
				break;
			}

			case 0x62:// 解析基本信息与动态数据流的值
			{
				// Characters 2-6 are the DID; all matching entries in both lists are decoded, so
				// duplicate IDs give several signals.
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
					String rc = content.substring(4, 6);
					sigNal.setNote(rc);
				}
				sigNal.setValue("<!电控返回消极响应>");
				// A negative answer to a 19 or 14 request replaces the whole result; a blank
				// previous request does not, and the signal is just added.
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
					// A liveData match here overrides the name already taken from baseInfos for
					// the same DID.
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
	 * @param status
	 *            故障码状态
	 * @return 故障码的识别结果，无法解析时为null
	 */
	private static SigNal N4Byte2PCode(String str4ByteDtcContent, String status) {
		SigNal sigNal = new SigNal();
		sigNal.setReserved1("undefined");
		sigNal.setValue(str4ByteDtcContent);
		// PBCU2DTC_STATE decodes the record with width 4 and the status, giving the P-code in
		// dtc[0] and a status in dtc[1]. A null code returns null, but with an empty dtcs list the
		// loop never runs and a signal with only value and "undefined" comes back.
		for (ParseDtcBean parseDtcBean : dtcs) {
			String[] dtc = GloableTools.PBCU2DTC_STATE(str4ByteDtcContent, 4, status);
			if (dtc[0] == null)
				return null;
			// The first entry with the same P-code wins.
			if (parseDtcBean.getPcode().equals(dtc[0])) {
				sigNal.setId(parseDtcBean.getPcode());
				sigNal.setName(parseDtcBean.getDesc());
				sigNal.setNote("读故障");
				sigNal.setReserved1(dtc[1]);
				break;
			}
		}
		return sigNal;
	}
	
	
	/**
	 * 将周期值换算为频率(Hz)
	 * 
	 * @param bean
	 * @param content
	 * @return
	 * @throws ProtclParseException
	 */
	public static SigNal Pase4Service_017C(ParseBean bean, String content) throws ProtclParseException {

		SigNal sigNal = new SigNal();
		sigNal.setId(bean.getId());
		sigNal.setName(bean.getNameZh());
		// Begin position and length are in bytes, doubled to hex characters after skipping the
		// 4-character PID; begin 1 and length 2 select characters 6-10 of the content.
		int iByte_Begin = bean.getBeginPosition();
		// 起始字节
		int iByte_EffLength = bean.getLength();
		// 数据长度

		int len_PID = 4;
		// PID:01(1B)+00(1B)
		String strHexValue = content.substring(len_PID + iByte_Begin * 2,
				len_PID + iByte_Begin * 2 + iByte_EffLength * 2);
		// 截取有效数据

		int iIntValue = ProtocolUtil.converHex8StrToInt(strHexValue);
		// 8位系统16进制转为10进制

		String strUnit = "Hz";
		// Float division: a raw value read as 1000 yields 1000 Hz, and a raw 0 gives Infinity
		// rather than an exception.
		float fValue = 1E06F / iIntValue;
		sigNal.setValue(GloableTools.tools_ToBigMath(fValue) + strUnit);
		return sigNal;
	}
}
