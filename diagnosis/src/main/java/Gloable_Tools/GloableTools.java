/*
 * Turns a diagnostic log into ProtclBean frames and decodes parts of them: live-data values
 * through ProtocolParserImpl, fault codes through ParserPCUBFactory, plus string cutting, hex
 * parsing and rounding. Format_TxtFile2StructList reads the log line by line and uses
 * protclIdLength to find each frame's identifier. All methods are static and keep no state between
 * calls.
 */
package Gloable_Tools;

import com.lanvavex.diagnosis.core.util.ProtocolUtil;
import com.lanvavex.diagnosis.define.EcuConfig;
import com.lanvavex.diagnosis.define.SigNal;
import com.lanvavex.diagnosis.define.excel.ParseBean;
import com.lanvavex.diagnosis.define.protcl.ProtclBean;
import com.lanvavex.diagnosis.define.protcl.ProtclTypeEnum;
import com.lanvavex.diagnosis.exception.ProtclParseException;
import com.lanvavex.diagnosis.impl.ParserPCUBFactory;
import com.lanvavex.diagnosis.impl.ProtocolParserImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * ECU解析器共用的工具
 */
public class GloableTools {

	private GloableTools() {
	}

	/**
	 * 把日志逐行整理成报文结构：每行为 时间戳 CANID 数据，数据的前两个字节为载荷的字节数。
	 * 含有"<!"的行是诊断仪的状态提示，内容为从"<!"起的原文。空行跳过。
	 */
	public static List<ProtclBean> Format_TxtFile2StructList(InputStream is) throws IOException {
		List<ProtclBean> list = new ArrayList<ProtclBean>();
		// Carries across lines: each request sets it, and every later bean, replies and "<!" lines
		// included, copies it. Beans before any request get "".
		String request3 = "";
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				String[] parts = line.trim().split("\\s+");
				if (parts.length < 3) {
					continue;
				}
				ProtclBean bean = new ProtclBean();
				bean.setTimestamp(parts[0]);
				bean.setCANID(parts[1].toUpperCase());
				int mark = line.indexOf("<!");
				if (mark >= 0) {
					bean.setContent(line.substring(mark).trim());
				} else {
					// The payload text is whatever follows the first occurrence of the CAN ID
					// token, with all whitespace removed. For example, data "0003221001" gives
					// length 3, content "221001", service 0x22 and ID "1001".
					String data = line.substring(line.indexOf(parts[1]) + parts[1].length()).replaceAll("\\s", "")
							.toUpperCase();
					int length = ProtocolUtil.converHex8StrToInt(data.substring(0, 4));
					// A declared length longer than the data, or a length of zero, throws
					// StringIndexOutOfBoundsException and ends the whole read.
					String content = data.substring(4, 4 + length * 2);
					int serviceId = Integer.parseInt(content.substring(0, 2), 16);
					bean.setLength(length);
					bean.setContent(content);
					bean.setServiceId(serviceId);
					int idLength = protclIdLength(serviceId);
					if (idLength > 0 && content.length() >= 2 + idLength) {
						bean.setProtclID(content.substring(2, 2 + idLength));
					}
					// Service IDs below 0x40 count as requests, and their third payload byte
					// becomes the new request3: "221001" gives "01".
					if (serviceId < 0x40) {
						request3 = content.length() >= 6 ? content.substring(4, 6) : "";
					}
				}
				bean.SetRequest3(request3);
				list.add(bean);
			}
		}
		return list;
	}

	/**
	 * 服务后标识的长度（十六进制字符数），没有标识的服务为0
	 */
	private static int protclIdLength(int serviceId) {
		// Counts hex characters, not bytes. Each listed pair differs by 0x40, so a service below
		// 0x40 and its partner 0x40 higher get the same length.
		switch (serviceId) {
		case 0x22:
		case 0x62:
		case 0x30:
		case 0x70:
			return 4;
		case 0x1A:
		case 0x5A:
		case 0x21:
		case 0x61:
			return 2;
		default:
			return 0;
		}
	}

	/**
	 * 把字符串按长度切成若干段。str的长度须为length的整数倍，null或空串得到一个空段。
	 */
	public static String[] tools_cutString(String str, int length) {
		// Pieces are joined with commas and split again, so ("A1B2C3", 2) gives ["A1","B2","C3"].
		// A length that does not divide str throws StringIndexOutOfBoundsException, and any comma
		// inside str also splits there.
		StringBuffer buffer = new StringBuffer();
		while (str != null && str.length() > 0) {
			buffer.append(str.substring(0, length) + ",");
			str = str.substring(length, str.length());
		}
		return buffer.toString().split(",");
	}

	/**
	 * 解析两位标识加数据的内容
	 */
	public static SigNal Pase2Service_0x62(ParseBean bean, String content) {
		return paseService(bean, content, 2);
	}

	/**
	 * 解析四位标识加数据的内容
	 */
	public static SigNal Pase3Service_0x62(ParseBean bean, String content) {
		return Pase4Service_0x62(bean, content);
	}

	/**
	 * 解析四位标识加数据的内容
	 */
	public static SigNal Pase4Service_0x62(ParseBean bean, String content) {
		return paseService(bean, content, 4);
	}

	/**
	 * 去掉标识后按数据字典项取值，取不到值时返回null
	 */
	private static SigNal paseService(ParseBean bean, String content, int idLength) {
		// Every ProtclParseException or RuntimeException becomes null, including content shorter
		// than idLength or null content, so callers must check for null.
		try {
			return ProtocolParserImpl.paserLiveData(bean, content.substring(idLength));
		} catch (ProtclParseException | RuntimeException e) {
			return null;
		}
	}

	/**
	 * 保留两位小数
	 */
	public static String tools_ToBigMath(float value) {
		return tools_ToBigMath(value, 2);
	}

	/**
	 * 按小数位数四舍五入
	 */
	public static String tools_ToBigMath(float value, int scale) {
		// BigDecimal cannot hold NaN or infinity, so these come back as "NaN", "Infinity" or
		// "-Infinity".
		if (Float.isNaN(value) || Float.isInfinite(value)) {
			return String.valueOf(value);
		}
		// Going through Float.toString keeps the short decimal form, so 2.675f rounds to "2.68".
		// new BigDecimal(2.675f) would give "2.67".
		return new BigDecimal(Float.toString(value)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * "FFFFFFFF" gives 4294967295. Anything above 0x7FFFFFFFFFFFFFFF throws NumberFormatException
	 * rather than wrapping.
	 */
	public static long tools_HexString2UnsignedLong(String hex) {
		return Long.parseLong(hex, 16);
	}

	/**
	 * 4字节故障记录（3字节故障码和1字节状态）的故障码，如 "C1230108" 为 "U0123"
	 */
	public static String PBCU2DTC(String str4ByteDtcContent) {
		return ParserPCUBFactory.createPVUB(ProtclTypeEnum.TA12_READ_DTC_ACK, str4ByteDtcContent,
				EcuConfig.EcuType.J6J7_12TA_FAW);
	}

	/**
	 * 故障码和状态：状态字节为08取第一个状态词，为09取第二个；其它状态故障码为null
	 */
	public static String[] PBCU2DTC(String str4ByteDtcContent, String status08, String status09) {
		// The factory text is split at "-", and any second part other than "当前" picks status09. A
		// non-null result with no "-" throws ArrayIndexOutOfBoundsException.
		String dtc = ParserPCUBFactory.createPVUB(ProtclTypeEnum.TA12_READ_DTC_ACK, str4ByteDtcContent,
				EcuConfig.EcuType.J7_BCM_Hirain);
		if (dtc == null) {
			return new String[] { null, null };
		}
		String[] parts = dtc.split("-");
		return new String[] { parts[0], "当前".equals(parts[1]) ? status08 : status09 };
	}

	/**
	 * 按状态（pending、confirmed或stored）取4位或6位的故障码；记录的状态不符时故障码为null
	 */
	public static String[] PBCU2DTC_STATE(String str4ByteDtcContent, int digits, String status) {
		ProtclTypeEnum type = null;
		if ("pending".equals(status)) {
			type = ProtclTypeEnum.READ_DTC_NO_CONFIRM_ACK;
		} else if ("confirmed".equals(status)) {
			type = ProtclTypeEnum.READ_DTC_CONFIRM_ACK;
		} else if ("stored".equals(status)) {
			type = ProtclTypeEnum.READ_DTC_HISTORY_ACK;
		}
		// Six digits selects the J7_VCU_FAW form, and any other count passes a null form. The
		// status is echoed back unchanged as the second element.
		EcuConfig.EcuType form = digits == 6 ? EcuConfig.EcuType.J7_VCU_FAW : null;
		return new String[] { ParserPCUBFactory.createPVUB(type, str4ByteDtcContent, form), status };
	}
}
