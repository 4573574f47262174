/*
 * Decodes a recorded diagnostic protocol text file for the J7 VCU into SigNal results. init must
 * run first. It loads the controller's SQLite tables into static fields and records the protocol
 * directory. parser reads the named file into ProtclBean frames and passes them to
 * Parser_PMsg2SignalAry, which walks them in order and keeps the start of the previous frame to
 * attach action reports and negative responses to a requested DID. Besides DID reads and DTC
 * lists, it decodes DTC snapshot responses with the freeze-frame table and sends live-data DID
 * 017C through Pase4Service_017C, which turns a raw value into a frequency.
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

/**
* @Desc J7 VCU
* 
*/
@SuppressWarnings("unused")
public class E2P_J7_VCU 
{

	/**
	 * Directory for protocol files; stays null until init finishes, and parser treats that null as
	 * its only "not initialized" test.
	 */
	private static String m_strFilePath; // 数据库文件所在目录

	private static EcuConfig m_cEcuConfig; // 电控类型

	private static List<ParseBean> baseInfos; // 基本信息

	/**
	 * Public and static, so code outside this class can read or replace the live-data table
	 * between init and parser.
	 */
	public static List<ParseBean> liveData = null; // 数据流

	/**
	 * DTC dictionary searched by N4Byte2PCode after each raw code is converted.
	 */
	private static List<ParseDtcBean> dtcs; // 故障码列表

	/**
	 * Freeze-frame table: the snapshot decoder matches each PID against its ids case-insensitively
	 * and takes each entry's byte length and parse type.
	 */
	private static List<ParseBean> freezes; // 冻结帧

	/**
	 * 初始化此工厂类
	 * 
	 * @param filePath
	 *            数据库文件所在目录
	 * @throws ProtclParseException
	 */
	public static void init(String filePath) throws ProtclParseException 
	{
		// parser checks only the path, which is stored last, so init counts as done only once
		// the lookup and SQLite read below have succeeded. The directory is used only for protocol
		// files; the SQLite file name comes from the config.
		m_cEcuConfig = EcuConfigFactory.createEcuConfig(EcuConfig.EcuType.J7_VCU_FAW);
		if (m_cEcuConfig == null) {
			// The message concatenates the config reference, which is always null at this point.
			throw new ProtclParseException("不支持的电控:" + m_cEcuConfig);
		}
		// 通过此类来读取SQLITE文件。
		SqlliteParser support = new SqlliteParser(m_cEcuConfig.getFileName());
		baseInfos = support.getBasicInfos();
		liveData = support.getLiveData();
		dtcs = support.getDtcInfo();
		freezes = support.getFreezeInfo();
		m_strFilePath = filePath;
	}

	/**
	 * 解析协议文件
	 * 
	 * @param fileName
	 *            协议文件名
	 * @return List<SigNal>
	 * @throws InitException
	 * @throws ReadFileException
	 * @throws ProtclParseException
	 */
	public static List<SigNal> parser(String fileName) throws InitException,
			ReadFileException, ProtclParseException {
		if (m_strFilePath == null) {
			throw new InitException("Not initialized, filePath is null");
		}

		// The file name is resolved inside the init directory, and a missing file is reported
		// before any reading starts.
		FileUtil fileUtil = new FileUtil(m_strFilePath, fileName);
		if (!fileUtil.isFileExist()) {
			throw new ReadFileException("file is not exist");
		}
		try {
			// 解析文件内容到数据结构队列；这里的数据结构是一个 一个的 STRUCT。
			List<ProtclBean> parseBeans = GloableTools
					.Format_TxtFile2StructList(fileUtil.readInputStream());
			List<SigNal> sigNals = Parser_PMsg2SignalAry(parseBeans);
			return sigNals;
		} catch (IOException e) {
			// I/O failures while reading are rethrown as ReadFileException, so callers see one
			// exception type for file problems.
			throw new ReadFileException(e);
		}

	}

	/**
	 * 把根据 UDS协议， 最小的请求-响应，数据流算出来
	 * 
	 * @param cStructs
	 * @return
	 * @throws ProtclParseException
	 */
	private static List<SigNal> Parser_PMsg2SignalAry(List<ProtclBean> cStructs)
			throws ProtclParseException
	{
		// Results accumulate in frame order, but two exits below clear this list and return only a
		// single "unrecognized-line" signal, dropping everything gathered before.
		List<SigNal> itemAry_parsed = new ArrayList<SigNal>(); // 数组：最终解析的结果
		SigNal item_Temp = null; // 创建新的对象
		// Used to step through snapshot data: a PID takes 4 hex characters and each data byte 2.
		int len_PID = 4; // 四个字符为PID
		int charsPerByte = 2; // 每个字节两个十六进制字符
		// First six characters of the last frame seen. Six spaces means none yet, and the
		// substring(0, 2) and substring(2, 6) calls below rely on it always having six characters.
		String strPriveRequest = "      ";
		// 按帧解析
		for (ProtclBean protclBean : cStructs)
		{
			int iServiceId = protclBean.getServiceId();
			String content = protclBean.getContent();

			// Step 2.1) 看看， 是不是标记的行动报告（"<!"），
			// 如果是，扩展项1一定是否定响应，扩展项2是消极原因码,
			// 答案是 YES;否则为 NO。
			if ((content.indexOf("<!") >= 0)) {
				// 是ACTION REPORT
				SigNal action_Item = new SigNal();

				// below 定义 ACTION REPORT的字符串。
				// 诊断超时,诊断仪在线, 车辆熄火, 国六监控模块在线, OTA在线,在线工程师在线。
				String[] strID_ACTIONREP = new String[]{"诊断超时","诊断仪在线", "车辆熄火", "国六监控模块在线", "OTA在线", "在线工程师在线"};
				String[] strTag_ACTIONREP = new String[]{"TimeOut", "TesterPresent","IG_OFF",  "OBD_Present","OTA_Running","OnlineEngineerIsRunning"};
				// The two arrays are parallel: the tag at index k picks display text k, and the
				// first match wins. indexOf > 0 ignores a tag at the very first character, and if
				// nothing matches the value is left unset.
				for (short k=0; k<strID_ACTIONREP.length; k++)
		        {
				    // 行动类型
				    if (content.indexOf(strTag_ACTIONREP[k]) > 0)
				    {
				        action_Item.setValue("<!" + strID_ACTIONREP[k] +">");
				        break;
				    }
		        }

				// Step 2.1.2 ACTION REPORT里面，也报告对应的扩展条目;
				// 只判断其上一条记录
				if (strPriveRequest.substring(0, 2).equals("19") 
				 || strPriveRequest.substring(0, 2).equals("14")
				 || strPriveRequest.substring(0, 2).equals("  "))
				{
				    // 上一条请求为19/14服务或为空，作为不可识别行返回
				    action_Item.setId(null);
                    action_Item.setName("unrecognized-line");
                    action_Item.setNote(content);
                    itemAry_parsed.clear();
                    itemAry_parsed.add(action_Item);
                    return itemAry_parsed;
				}
				// The DID is characters 2 to 6 of the previous frame, e.g. "22F190" gives "F190".
				// A DID present in both lists adds the object once, with its baseInfos name.
				if (strPriveRequest.substring(0, 2).equals("22"))
				{
				    
				    // 如果不是19和14服务req
                    // 查找状态数据中是否有此DID
                    for (ParseBean dictItem : baseInfos) 
                    {
                        String id = dictItem.getId();
                        if (id != null )
                        {
                            if (id.equals(strPriveRequest.substring(2, 6))) 
                            {
                                // 和请求的DID相同
                                action_Item.setId(strPriveRequest.substring(2, 6));
                                action_Item.setName(dictItem.getNameZh());
                                action_Item.setNote(content);
                                itemAry_parsed.add(action_Item);
                                break;
                            }
                        }
                    }
                    
                    // 查找能够解析的信息
                    for (ParseBean dictItem : liveData) 
                    {
                        String id = dictItem.getId();
                        // The getId null test keeps a DID already found in baseInfos from being
                        // added a second time.
                        if (action_Item.getId() == null && id != null)
                        {
                            if (id.equals(strPriveRequest.substring(2, 6))) 
                            {
                                // 需请求DID相同
                                action_Item.setId(strPriveRequest.substring(2, 6));
                                action_Item.setName(dictItem.getNameZh());
                                action_Item.setNote(content);
                                itemAry_parsed.add(action_Item);
                                break;
                            }
                        }
                    }
				}
				// Unlike the end of the loop, a short action line resets the remembered frame to
				// blank, so a following action report takes the unrecognized-line exit.
				if (content.length() > 5)
				{
					strPriveRequest = content.substring(0, 6);
				} 
				else
				{
					strPriveRequest = "      ";
				}

				// Skips the switch, so action lines are never decoded as service responses.
				continue;


			}

			// Step 2.2 协议转数据流， 并且按 协议ID(SID)，进行分类，
			switch (iServiceId) 
			{
				// Positive reply to a clear request: one signal carrying the frame's protocol id.
				case 0x54:
					SigNal pMsg_54 = new SigNal();
					pMsg_54.setId(protclBean.getProtclID());
					pMsg_54.setNote("清故障");
					itemAry_parsed.add(pMsg_54);
					break;
				case 0x59: // 响应读故障码
				    // The sub-function is read before any length check, so content needs at least
				    // four characters. "02" is decoded as a DTC list, "04" as a snapshot, and
				    // anything else adds nothing.
				    String strByte1 = content.substring(2, 4);
					if(strByte1.equals("02"))
					{
					    // 1 正常读故障码
						if (content.length() > 6)
				        {
				            String strBody = content.substring(6);
				            
                            // Records start at character 6 and are cut into 8-character pieces,
                            // each 4 bytes.
                            String[] rawCodes = GloableTools
                                    .tools_cutString(strBody, 8);
                            List<SigNal> listDtc = new ArrayList<SigNal>();
                            for (String str4ByteDtcContent : rawCodes)
                            {
                                // 短故障码
                                String status = "";
                                // The status comes from the frame's Request3 field, not from the
                                // response bytes, so every piece of one frame gets the same text.
                                if (protclBean.getRequest3().equals("04"))
                                {
                                    status = "pending";
                                } 
                                else if (protclBean.getRequest3().equals("80"))
                                {
                                    status = "confirmed";
                                } 
                                else if (protclBean.getRequest3().equals("08"))
                                {
                                    status = "stored";
                                } 
                                else
                                {
                                    status = "undefined";
                                }
                                SigNal sigNal = N4Byte2PCode(str4ByteDtcContent, status);
                                // A null result, when the raw code cannot be converted, drops the
                                // piece. Otherwise Reserved1 is overwritten with the status above,
                                // replacing what N4Byte2PCode stored.
                                if (sigNal != null)
                                {
                                    sigNal.setReserved1(status);
                                    listDtc.add(sigNal);
                                }
                            }
                            itemAry_parsed.addAll(listDtc);
				        }
					}
					else if (strByte1.equals("04") && content.length() > 14)
					{
					    // 2 单个故障码的冻结帧(DTC)
					    
                        /* ------1.数据格式-------
                                因为可以同时上报多个故障码冻结帧信息，
                                每个故障码冻结帧由以下部分组成（变长序列）
                                    
                                ECU  报告的一个或多个故障码冻结帧，
                                有可能冻结帧长度比应用服务器或用户接口I/O 端缓冲区小，
                                所以可以由后到先报告故障码冻结帧，
                                这样用户接口I/O 支持缓冲区大小会是服务器和ECU 性能的限制点。
                                这里以单个故障码进行报告。
                                                                                                        
                                信息的排列顺序示例如下
                                IG ON/OFF CYCLE[2]  报文接收顺序：ID,IOCycle数
                                Report DTC Snapshot Record Sub Function [1] 子功能码：04
                                DTC Low Byte M [1]
                                DTC High Byte M [1]
                                DTC Status M [1] 报告的故障码状态
                                DTC Snapshot Record Number M [1]
                                DTC Snapshot Record Number Of Identifiers M [1]
                                Data Identifier[2]
                                
                                ------2.响应显示顺序-------
                                格式显示顺序应为：ID,子功能码，4个（2个Byte/个）字节故障码，故障码状态 ，故障码冻结帧号，故障码冻结帧ID号，信号值，故障码冻结帧ID号，信号值，故障码冻结帧ID号，信号值 …… ，IGON/OFFCycle,ReportDTC Snapshot Record Sub Function，DTC Low Byte，DTC High Byte ，DTC Status ，DTC SnapshotRecord Number，DTC Snapshot RecordNumber Of Identifiers，Data Identifier
                            */

                        // 根据冻结帧ID ，对比激活故障码
                        String strBody = content.substring(14);
                        // di is the read index into strBody; found keeps the scan going only while
                        // each PID is either skipped or known.
                        int di = 0;
                        boolean found = true;

                        List<SigNal> listFrz = new ArrayList<SigNal>();
                        try
                        {
                            while (di < strBody.length() && found)
                            {
                                // Reads a 4-character PID and advances di past it in the same
                                // expression.
                                String pid = strBody.substring(di, di += len_PID);
                                found = false;
                                // These PIDs, compared case-insensitively, carry 4 data bytes that
                                // are skipped without a signal. "012E" plus 8 data characters
                                // moves di from 0 to 12.
                                if("012E".equalsIgnoreCase(pid) 
                                        || "012F".equalsIgnoreCase(pid)
                                        || "0130".equalsIgnoreCase(pid)
                                        || "0131".equalsIgnoreCase(pid)
                                        || "0132".equalsIgnoreCase(pid))
                                {
                                    // 跳过这些PID及其4字节数据
                                    di += 4 * charsPerByte;
                                    found = true;
                                    continue;
                                }
                                // 2 发现受支持的PID 查找对应的元数据
                                for (ParseBean pb : freezes)
                                {
                                    String id = pb.getId();
                                    found = pid.equalsIgnoreCase(id);
                                    if (found)
                                    {
                                        // 3 累加寻址下标
                                        int len = pb.getLength();
                                        // The slice starts back at the PID, so the decoder sees
                                        // PID plus data. For a 2-byte entry with di at 16 after
                                        // the PID, data is characters 12-20 and di becomes 20.
                                        String data = strBody.substring(di - len_PID, di += len * charsPerByte);
                                        // Entries with parse type EnumNull are stepped over
                                        // without producing a signal.
                                        if (!ParseTypeEnum.EnumNull.equals(pb
                                                .getParseType()))
                                        {
                                            SigNal signal = GloableTools.Pase4Service_0x62(pb, data);
                                            listFrz.add(signal);
                                        }
                                        break;
                                    }
                                }

                            }
                        } catch (Throwable e)
                        {}
                        // Any exception, such as a slice running past the end of the body, ends
                        // the scan silently. Signals decoded before it are still added here.
                        itemAry_parsed.addAll(listFrz);
					}
					break;

				case 0x62:
					// 一个方面，检查这个22协议，是否在既定的协议清单之内；
					// 另外方面，检查其能否解析；如能解，则取协议之名称也；
					String strDID_2_Check = content.substring(2, 6);

					// 先从基本信息DID中找
					for (ParseBean dictItem : baseInfos) {
						String id = dictItem.getId();
						if (id == null) {
							continue;
						}

						// There is no break, so every baseInfos and liveData entry with this DID
						// is decoded, one signal per entry. The decoder receives the content from
						// the DID onward.
						if (id.equals(strDID_2_Check)) {
							item_Temp = GloableTools.Pase4Service_0x62(
									dictItem, content.substring(2));
							if (item_Temp != null) {
								itemAry_parsed.add(item_Temp);
							}

						}
					}
					// 查找所有能够解析的数据流
					for (ParseBean dictItem : liveData) {
						String id = dictItem.getId();
						if (id == null) {
							continue;
						}
						if (id.equals(strDID_2_Check)) {
							// 需请求DID相同
							// 只有17C需要特殊处理，其他标准
							if(id.equals("017C")){
								item_Temp = Pase4Service_017C(
										dictItem, content.substring(2));
							}else{
								item_Temp = GloableTools.Pase4Service_0x62(
										dictItem, content.substring(2));
							}
							
							
							if (item_Temp != null) {
								itemAry_parsed.add(item_Temp);
							}

						}
					}

					break;

            
                case 0x7F:
                    // item_Temp is reused here for a fresh negative-response signal; the reason
                    // code is characters 4-6, e.g. "7F2231" gives note "31".
                    item_Temp = new SigNal();
                    // 7f 50 7e之后返回的码
                    if (content != null && content.length() >= 6)
                    {
                        // 截取消极响应码，获取响应值
                        String rc = content.substring(4, 6);
                       
                        item_Temp.setNote(rc);
                    }
                    item_Temp.setValue("<!电控返回消极响应>");

                    // 如果发文者为 19 或 14 服务，直接返回不可识别行
                    if (strPriveRequest.substring(0, 2).equals("19")
                            || strPriveRequest.substring(0, 2).equals("14"))
                    {
                        item_Temp.setId(null);
                        item_Temp.setName("unrecognized-line");
                        itemAry_parsed.clear();
                        itemAry_parsed.add(item_Temp);
                        return itemAry_parsed;
                    }
                    if (strPriveRequest.substring(0, 2).equals("22"))
                    {
                        // 如果不是19和14服务req
                        // request是DID状态服务
                        // 查找状态数据中是否有此DID
                        for (ParseBean dictItem : baseInfos)
                        {
                            String id = dictItem.getId();
                            if (id != null)
                            {
                                if (id.equals(strPriveRequest.substring(2, 6)))
                                {
                                    // 和请求的DID相同
                                    item_Temp
                                            .setId(strPriveRequest.substring(2,
                                                    6));
                                    item_Temp.setName(dictItem.getNameZh());
                                    break;
                                }
                            }
                        }
                        // 查找能够解析的信息
                        for (ParseBean dictItem : liveData)
                        {
                            String id = dictItem.getId();
                            if (id != null)
                            {
                                if (id.equals(strPriveRequest.substring(2, 6)))
                                {
                                    // 需请求DID相同
                                    item_Temp
                                            .setId(strPriveRequest.substring(2,
                                                    6));
                                    item_Temp.setName(dictItem.getNameZh());
                                    break;
                                }
                            }
                        }
                    }
                    // Falls through into default, which only breaks.
                    itemAry_parsed.add(item_Temp);
				default:
					break;
			}// end switch (iServiceId)
			// switch(iServiceId)处理完毕
			// 保存上一帧
			if (content.length() > 5) {
				strPriveRequest = content.substring(0, 6);
			}

		}
		return itemAry_parsed;
	}

	/**
	 * @Desc 将字符类型的48656D 根据DTC字典表将转换成PCode类型P1155
	 * @param str4ByteDtcContent
	 * @param status
	 * @return
	 */
	private static SigNal N4Byte2PCode(String str4ByteDtcContent, String status) 
	{
		// Reserved1 and the other fields change only on a DTC match. With an empty dtcs table, the
		// raw value comes back with "undefined" and no conversion runs.
		SigNal sigNal = new SigNal();
		// Reserved1 用来存放DTC_Type值的
		sigNal.setReserved1("undefined");

		sigNal.setValue(str4ByteDtcContent);
		// 查找所有的故障码
		for (ParseDtcBean parseDtcBean : dtcs) 
		{
            // The conversion is repeated for every table entry with the same arguments. A null
            // code makes the whole piece return null, which the caller drops.
            String[] dtc = GloableTools.PBCU2DTC_STATE(str4ByteDtcContent, 6, status);
            if (dtc[0] == null)
            {
                return null;
            }
            // On a match, Reserved1 takes the second element of the conversion, though the caller
            // later overwrites it with its own status.
            if (parseDtcBean.getPcode().equals(dtc[0])) 
            {
                sigNal.setId(parseDtcBean.getPcode());// 故障码
                sigNal.setName(parseDtcBean.getDesc());// 返回故障码的中文解释1
                sigNal.setNote("读故障");
                sigNal.setReserved1(dtc[1]);
                break;
			}
		}
		return sigNal;
	}

    /**
     * 
     * 017C：按 1000000 / 原始值 计算频率，单位Hz
     * */
    public static SigNal Pase4Service_017C(ParseBean bean, String content)
            throws ProtclParseException
    {
        SigNal sigNal = new SigNal();
        sigNal.setId(bean.getId());
        sigNal.setName(bean.getNameZh());

        // Offsets are in bytes and counted after the 4-character DID that starts content. With
        // begin 0, length 2 and content "017C03E8", the slice is "03E8".
        int iByte_Begin = bean.getBeginPosition();
        int iByte_EffLength = bean.getLength();
        int len_PID = 4;
        int charsPerByte = 2;
        String strHexValue = content.substring(len_PID
                + iByte_Begin * charsPerByte, len_PID + iByte_Begin * charsPerByte
                + iByte_EffLength * charsPerByte);
        
        int iIntValue = ProtocolUtil.converHex8StrToInt(strHexValue);
        String strUnit = "Hz";
        // Float division: a raw value of 0 gives Infinity rather than an exception. A converted
        // 1000 gives 1000.0, which tools_ToBigMath formats before "Hz" is appended.
        float fValue = 1000000f / iIntValue;
        sigNal.setValue(GloableTools.tools_ToBigMath(fValue) +strUnit);
        return sigNal;
    }
}
