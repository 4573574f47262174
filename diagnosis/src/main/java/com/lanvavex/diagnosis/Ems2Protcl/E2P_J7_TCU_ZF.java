/*
 * Turns a recorded diagnostic protocol text file for the J7 ZF transmission controller into a list
 * of SigNal results. init must run first. It picks the controller's config, loads the basic-info,
 * live-data, DTC and freeze-frame tables from its SQLite file into static fields, and stores the
 * directory that parser reads protocol files from. parser reads the named file into ProtclBean
 * frames and hands them to Parser_PMsg2SignalAry. That method walks the frames in order and
 * remembers the start of the previous frame, so action reports and negative responses can be tied
 * to the requested DID. All state is static, so every caller shares one set of tables and the last
 * init wins.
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
 * @Desc J7 TCU 变速箱(ZF)
 * 
 */
public class E2P_J7_TCU_ZF {

    /**
     * Directory for protocol files; stays null until init finishes, and parser treats that null as
     * its only "not initialized" test.
     */
    private static String m_strFilePath; // 数据库文件所在目录

    private static EcuConfig m_cEcuConfig; // 电控类型

    /**
     * DID table loaded by init; every DID lookup below searches it before liveData.
     */
    private static List<ParseBean> baseInfos; // 基本信息

    /**
     * Public and static, so code outside this class can read or replace the live-data table
     * between init and parser.
     */
    public static List<ParseBean> liveData = null; // 数据流

    /**
     * DTC dictionary that N4Byte2PCode matches the first six characters of each reported code
     * against.
     */
    private static List<ParseDtcBean> dtcs; // 故障码列表

    private static List<ParseBean> freezes; // 冻结帧

    /**
     * 初始化此工厂类
     * 
     * @param filePath
     *            数据库文件所在目录
     * @throws ProtclParseException
     */
    public static void init(String filePath) throws ProtclParseException {
        // parser checks only the path, which is stored last, so init counts as done only once
        // the lookup and SQLite read below have succeeded. The directory is used only for protocol
        // files; the SQLite file name comes from the config.
        m_cEcuConfig = EcuConfigFactory.createEcuConfig(EcuConfig.EcuType.J7_TCU_ZF);// 找一个EcuConfig(一个配置JAVA实例)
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
        m_strFilePath = filePath;// 配置文件所在的目录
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
        // Only the directory is checked; the tables are assigned before it in init, so a non-null
        // path means they were loaded too.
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
            // Frames are decoded in file order; the result depends on that order because each
            // frame is interpreted against the one before it.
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
            throws ProtclParseException {
        // Results accumulate in frame order, but two exits below clear this list and return only a
        // single "unrecognized-line" signal, dropping everything gathered before.
        List<SigNal> itemAry_parsed = new ArrayList<SigNal>(); // 数组：最终解析的结果
        SigNal item_Temp = null; // 创建新的对象
        // First six characters of the last frame seen. Six spaces means none yet, and the
        // substring(0, 2) and substring(2, 6) calls below rely on it always having six characters.
        String strPriveRequest = "      ";

        int iServiceId = 0;
        // 按帧解析
        for (ProtclBean protclBean : cStructs) {
            iServiceId = protclBean.getServiceId();
            String content = protclBean.getContent();

            // Step 2.1) 看看， 是不是标记的行动报告（"<!"），
            // 如果是，扩展项1一定是否定响应，扩展项2是消极原因码,
            // 答案是 YES;否则为 NO。
            if ((content.indexOf("<!") >= 0)) {
                // One signal per action report; its value is set only when a tag matches and is
                // otherwise left unset.
                SigNal Other = new SigNal();
                // below 定义 ACTION REPORT的字符串。
                // TimeOut, TesterPresent, IG_OFF,  OBD_Present, OTA_Running,OnlineEngineerIsRunning。
                String[] strID_ACTIONREP = new String[]{"诊断超时","诊断仪在线", "车辆熄火", "国六监控模块在线", "OTA在线", "在线工程师在线"};
                String[] strTag_ACTIONREP = new String[]{"TimeOut", "TesterPresent","IG_OFF",  "OBD_Present","OTA_Running","OnlineEngineerIsRunning"};
                // The two arrays are parallel: the tag found at index k selects display text k,
                // and the first match wins. Tags are matched with indexOf > 0, so a tag starting
                // at the very first character of the line is not counted.
                for (short k=0; k<strID_ACTIONREP.length; k++)
                {
                    // 行动类型
                    if (content.indexOf(strTag_ACTIONREP[k]) > 0)
                    {
                        Other.setValue("<!" + strID_ACTIONREP[k] +">");
                        break;
                    }
                }
                
                // The blank prefix means no frame of six or more characters has been seen yet, or
                // the previous action line was shorter than six.
                if (strPriveRequest.substring(0, 2).equals("19") 
                 || strPriveRequest.substring(0, 2).equals("14")
                 || strPriveRequest.substring(0, 2).equals("  "))
                {
                	// 上一条请求为19/14服务或为空，作为不可识别行返回
                    Other.setId(null);
                    Other.setName("unrecognized-line");
                    Other.setNote(content);
                    itemAry_parsed.clear();
                    itemAry_parsed.add(Other);
                    return itemAry_parsed;
                }
                // After a 22 request, the DID is characters 2 to 6 of that frame, e.g. "22F190"
                // gives "F190". A DID present in both lists adds the object once, with its
                // basic-info name.
                if (strPriveRequest.substring(0, 2).equals("22")) {

                    // 如果不是19和14服务req
                    // 查找状态数据中是否有此DID
                    for (ParseBean dictItem : baseInfos) {
                        String id = dictItem.getId();
                        if (id == null) {
                            continue;
                        }
                        if (id.equals(strPriveRequest.substring(2, 6))) {
                            // 和请求的DID相同
                            Other.setId(strPriveRequest.substring(2, 6));
                            Other.setName(dictItem.getNameZh());
                            Other.setNote(content);
                            itemAry_parsed.add(Other);
                            break;
                        }
                    }

                    // 查找能够解析的信息
                    for (ParseBean dictItem : liveData) {
                        String id = dictItem.getId();
                        if (id == null) {
                            continue;
                        }
                        // The getId null test keeps a DID already found in baseInfos from being
                        // added a second time.
                        if (Other.getId() == null && id.equals(strPriveRequest.substring(2, 6))) {
                            // 需请求DID相同
                            Other.setId(strPriveRequest.substring(2, 6));
                            Other.setName(dictItem.getNameZh());
                            Other.setNote(content);
                            itemAry_parsed.add(Other);
                            break;
                        }
                    }

                }

                // Unlike the end of the loop, a short action line resets the remembered frame to
                // blank, so a following action report takes the unrecognized-line exit.
                if (content.length() > 5)
                    strPriveRequest = content.substring(0, 6);
                else {
                    strPriveRequest = "      ";
                }

                // Skips the switch, so action lines are never decoded as service responses.
                continue;

            }

			// Step 2.2 协议转数据流， 并且按 协议ID(SID)，进行分类，

            switch (iServiceId) {
                // Positive reply to a clear request: one signal carrying the frame's protocol id.
                case 0x54:
                    SigNal pMsg_54 = new SigNal();
                    pMsg_54.setId(protclBean.getProtclID());
                    pMsg_54.setNote("清故障");
                    itemAry_parsed.add(pMsg_54);
                    break;
                case 0x59:      //响应读故障码
                    // Layout read here: sub-function in characters 2-4, status mask in 4-6, DTC
                    // records from 6. For "590201" + "12345608", sub-function "02" and mask "01"
                    // give "pending" and one record "12345608".
                    if (content.length() > 6) {
                        // 1 获得子功能码
                        String strByte1 = content.substring(2, 4);
                        // 返回的首byte应该是2.
                        if (strByte1.equals("02")) {
                            // 1 正常读故障码
                            // 2 获取 故障DTC状态参数
                            String strByte2 = content.substring(4, 6);
                            String strDTC_Type = "undefined";
                            // Only the exact masks "01" and "08" are named; any other mask,
                            // including combinations, stays "undefined".
                            if (strByte2.equals("01")) {
                                strDTC_Type = "pending";
                            } else if (strByte2.equals("08")) {
                                strDTC_Type = "stored";
                            }

                            if (content.length() > 6) {
                                String strBody = content.substring(6);
                                
                                // Each 8-character piece is 4 bytes; N4Byte2PCode uses its first
                                // six characters as the code.
                                String[] rawCodes = GloableTools
                                        .tools_cutString(strBody, 8);

                                List<SigNal> listDtc = new ArrayList<SigNal>();
                                for (String str4ByteDtcContent : rawCodes) {
                                    // 短故障码
                                    // N4Byte2PCode never returns null, so every piece yields an
                                    // entry, matched or not.
                                    SigNal sigNal = N4Byte2PCode(str4ByteDtcContent, strDTC_Type);
                                    listDtc.add(sigNal);
                                }
                                itemAry_parsed.addAll(listDtc); 

                            }

                        }
                    }
                    break;

                // The DID is characters 2-6, e.g. "62F19041" gives "F190". Content needs at least
                // six characters here, or substring throws StringIndexOutOfBoundsException.
                case 0x62:
                    // 一个方面，检查这个22协议，是否在既定的协议清单之内；
                    // 另外方面，检查其能否解析；如能解，则取协议之名称也；
                    String strDID_2_Check = content.substring(2, 6);

                    // 先从DID中找
                    for (ParseBean dictItem : baseInfos) {
                        String id = dictItem.getId();
                        if (id == null) {
                            continue;
                        }

                        // There is no break, so every baseInfos and liveData entry with this DID
                        // is decoded, one signal per entry. Pase4Service_0x62 receives the content
                        // from the DID onward.
                        if (id.equals(strDID_2_Check)) {
                            item_Temp = GloableTools.Pase4Service_0x62(
                                    dictItem, content.substring(2));
                            if (item_Temp != null) {
                                itemAry_parsed.add(item_Temp);
                            }

                        }
                    }
                    // 查找所有能够解析的信息
                    for (ParseBean dictItem : liveData) {
                        String id = dictItem.getId();
                        if (id == null) {
                            continue;
                        }
                        if (id.equals(strDID_2_Check)) {
                            // 需请求DID相同
                            item_Temp = GloableTools.Pase4Service_0x62(
                                    dictItem, content.substring(2));
                            if (item_Temp != null) {
                                itemAry_parsed.add(item_Temp);
                            }

                        }
                    }

                    break;


                case 0x7F:
                    // The reason code is characters 4-6, e.g. "7F2231" gives note "31"; shorter
                    // content leaves the note unset.
                    SigNal sigNal = new SigNal();
                    // 7f 50 7e之后返回的码
                    if (content != null && content.length() >= 6) {
                        // 截取消极响应码，获取响应值
                        String rc = content.substring(4, 6);
                        sigNal.setNote(rc);
                    }
                    sigNal.setValue("<!电控返回消极响应>");
                    
                    // 如果发文者为 19 服务，或者为14服务，还是选择略过
                    if (strPriveRequest.substring(0, 2).equals("19") 
                        || strPriveRequest.substring(0, 2).equals("14"))
                    {
                        sigNal.setId(null);
                        sigNal.setName("unrecognized-line");
                        itemAry_parsed.clear();
                        itemAry_parsed.add(sigNal);
                        return itemAry_parsed;
                    }
                    
                    if (strPriveRequest.substring(0, 2).equals("22")) {

                        // 如果不是19和14服务req
                        // 查找状态数据中是否有此DID
                        for (ParseBean dictItem : baseInfos) {
                            String id = dictItem.getId();
                            if (id == null) {
                                continue;
                            }
                            if (id.equals(strPriveRequest.substring(2, 6))) {
                                // 和请求的DID相同
                                sigNal.setId(strPriveRequest.substring(2, 6));
                                sigNal.setName(dictItem.getNameZh());
                                break;
                            }
                        }
                        
                        // 查找能够解析的信息
                        for (ParseBean dictItem : liveData) 
                        {
                            String id = dictItem.getId();
                            if (id == null)
                            {
                                continue;
                            }
                            if (id.equals(strPriveRequest.substring(2, 6))) 
                            {
                                // 需请求DID相同
                                sigNal.setId(strPriveRequest.substring(2, 6));
                                sigNal.setName(dictItem.getNameZh());
                                break;
                            }
                        }
                    }
                    
                    // Falls through into default, which only breaks.
                    itemAry_parsed.add(sigNal);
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
     * @Desc 将字符类型的48656D 根据DTC字典表将转换成PCoe类型P1155
     * @param str4ByteDtcContent
     * @param DTC_Type
     * @return
     */
    private static SigNal N4Byte2PCode(String str4ByteDtcContent,
            String DTC_Type) {
        // Reserved1 and the other fields change only on a DTC match. An unmatched piece still
        // comes back with just its raw value and "undefined".
        SigNal sigNal = new SigNal();
        
		// Reserved1 用来存放DTC_Type值的
        sigNal.setReserved1("undefined");
        
        sigNal.setValue(str4ByteDtcContent);
        // 查找所有的故障码
        for (ParseDtcBean parseDtcBean : dtcs) {
            // Only the first six characters are compared, case-sensitively. Piece "12345608"
            // matches pcode "123456", and its last two characters are ignored. With an empty dtcs
            // table no comparison runs.
            String dtc = str4ByteDtcContent.substring(0, 6);
            if (!parseDtcBean.getPcode().equals(dtc)) {
                continue;
            } else {
                sigNal.setId(parseDtcBean.getPcode());
                sigNal.setName(parseDtcBean.getDesc());
                sigNal.setNote("读故障");
                sigNal.setReserved1(DTC_Type);
                break;
            }
        }
        return sigNal;
    }


}
