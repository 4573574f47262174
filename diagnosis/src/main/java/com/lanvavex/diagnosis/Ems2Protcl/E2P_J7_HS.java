/*
 * Turns a text log of diagnostic requests and responses for one ECU type into a list of SigNal
 * entries. It names and decodes entries using basic-info, live-data and fault-code dictionaries
 * read through SqlliteParser. init must run first: it resolves the ECU config, loads the
 * dictionaries into static fields and stores the base folder, which parser checks before it opens
 * a log. parser has GloableTools split the file into ProtclBean messages. Parser_PMsg2SignalAry
 * then walks them in order and keeps the first six characters of the previous line, so that
 * negative responses and <!...> marker lines can be tied to the request before them. All state is
 * static, so one init serves every later parse.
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
 * <p>Title:国六hs电控定义解析 </p> 
 */

public class E2P_J7_HS {
    /**
     * Base folder for log files. It stays null until init has loaded every dictionary, and parser
     * treats null as not initialized.
     */
    private static String m_strFilePath;
    /**
     * ECU configuration chosen by init. Only its file name is used here, to open the definition
     * the dictionaries come from.
     */
    private static EcuConfig m_cEcuConfig;
    /**
     * Basic-info entries, matched by their id against the four-character DID of a message. This
     * list is always searched before liveData.
     */
    private static List<ParseBean> baseInfos;

    /**
     * Live-data entries, the second list searched for a DID. It is public and starts null, so
     * reading it before init yields null.
     */
    public static List<ParseBean> liveData = null;

    /**
     * Fault-code dictionary. N4Byte2PCode compares each entry's code with the code decoded from a
     * record.
     */
    private static List<ParseDtcBean> dtcs;

    private static List<ParseBean> freezes;

    /**
     * 加载电控定义
     * @param filePath filePath
     * @throws ProtclParseException 不支持的电控
     */
    public static void init(String filePath) throws ProtclParseException {
        // The path is stored last, once the dictionaries are read. The null test in parser looks
        // only at this field, not at the dictionary lists.
        m_cEcuConfig = EcuConfigFactory.createEcuConfig(EcuConfig.EcuType.FAW_J7_HandelerSwitch);
        // The factory can return null for an ECU type it does not handle. The field is still null
        // when the message is built, so the message always ends in the text null.
        if (m_cEcuConfig == null) {
            throw new ProtclParseException("不支持的电控:" + m_cEcuConfig);
        }
        // All four lists below come from this one source, so calling init again replaces every
        // dictionary at once.
        SqlliteParser support = new SqlliteParser(m_cEcuConfig.getFileName());
        baseInfos = support.getBasicInfos();
        liveData = support.getLiveData();
        dtcs = support.getDtcInfo();
        freezes = support.getFreezeInfo();
        m_strFilePath = filePath;
    }

    /**
     * Resolves fileName against the folder set by init, splits the file into messages and parses
     * them. An IOException while reading is rethrown as ReadFileException.
     */
    public static List<SigNal> parser(String fileName) throws InitException, ReadFileException, ProtclParseException {
        if (m_strFilePath == null) {
            throw new InitException("Not initialized, filePath is null");
        }
        FileUtil fileUtil = new FileUtil(m_strFilePath, fileName);
        if (!fileUtil.isFileExist()) {
            throw new ReadFileException("file is not exist");
        }
        //开始读取文件
        try {
            //格式化原生txt文件成  标准结构体
            List<ProtclBean> parseBeans = GloableTools.Format_TxtFile2StructList(fileUtil.readInputStream());
            //按照标准结构体 解析成阐述列表
            List<SigNal> sigNals = Parser_PMsg2SignalAry(parseBeans);
            return sigNals;
        } catch (IOException e) {
            throw new ReadFileException(e);
        }
    }

    /**
     * 投料文件解析成标准阐述 表
     * @param cStructs
     * @return
     */
    private static List<SigNal> Parser_PMsg2SignalAry(List<ProtclBean> cStructs) throws ProtclParseException {
        // Result list. A 7F after a 14 or 19 request, or a marker line with no usable request
        // before it, empties the list and returns that one entry alone.
        List<SigNal> itemAry_parsed = new ArrayList<>();
        SigNal item_Temp = null;

        /***========日志中 <!...> 标记的状态 显示 TimeOut...======================*/
        String[] s_deMark_cn = { "诊断超时", "诊断仪在线", "车辆熄火", "国六监控模块在线", "OTA在线", "在线工程师在线" };
        // Parallel to s_deMark_cn: the English keyword found at index n selects the Chinese label
        // at the same index, so both arrays must keep the same order and length.
        String[] s_deMark_en = { "TimeOut", "TesterPresent", "IG_OFF", "OBD_Present", "OTA_Running", "OnlineEngineerIsRunning" };

        // Six blanks means no previous request. The substring(0, 2) and substring(2, 6) calls
        // below rely on this value always having six characters.
        String strPriveRequest = "      ";//上一条报文前6位：2位服务id + 4位DID/DTC

        // Messages must be handled in log order, because the meaning of a 7F or marker line
        // depends on the line before it.
        for (ProtclBean pmsgBean : cStructs) {
            int iServiceId = pmsgBean.getServiceId();//服务id
            String content = pmsgBean.getContent();

            //---------------解析      读DTC /DID-特别处理------------------------------------------------------
            // 读故障码的第一个6字节首个‘19’可能就根本么有（有可能 报文本来自‘0x14’读所有DTC功能）！--------------
            //国外6电控特别 OTA_Running OnlineEngineerIsRunning
            if (content.indexOf("<!") < 0) //不存在<!标记
            {
                // Only these response ids add entries. Any other id, such as a request line, adds
                // nothing but still moves the previous-request window below.
                switch (iServiceId) {
                    case 0x62://读数据返回
                        // Characters 2 to 5 hold the DID, so content 62F190AB gives F190. The text
                        // from index 2 on, the DID plus its data, is what Pase4Service_0x62
                        // decodes. A line shorter than six characters throws here.
                        String strDID = content.substring(2, 6);
                        // There is no break here, so every basic-info or live-data entry with this
                        // DID adds its own signal.
                        for (ParseBean dictItem : baseInfos) {
                            String id = dictItem.getId();
                            if ((id != null) && (id.equals(strDID))) {
                                // A null result from the decoder is skipped, so a DID can match a
                                // dictionary entry and still add nothing.
                                item_Temp = GloableTools.Pase4Service_0x62(dictItem, content.substring(2));
                                if (item_Temp != null) {
                                    itemAry_parsed.add(item_Temp);
                                }
                            }
                        }
                        for (ParseBean dictItem : liveData) {
                            String id = dictItem.getId();
                            if ((id != null) && (id.equals(strDID))) {
                                item_Temp = GloableTools.Pase4Service_0x62(dictItem, content.substring(2));
                                if (item_Temp != null) {
                                    itemAry_parsed.add(item_Temp);
                                }
                            }
                        }
                        break;

                    case 0x7F://电控返回消极响应
                        SigNal sigNal = new SigNal();

                        // The third byte, characters 4 and 5, becomes the note; for 7F2231 that is
                        // 31. A shorter line gets no note.
                        if ((content != null) && (content.length() >= 6)) {
                            String rc = content.substring(4, 6);
                            sigNal.setNote(rc);
                        }
                        sigNal.setValue("<!电控返回消极响应>");

                        // A negative response to a 19 or 14 request drops everything parsed so far
                        // and ends the parse with this single entry.
                        if (strPriveRequest.substring(0, 2).equals("19") || strPriveRequest.substring(0, 2).equals("14"))	//遇14 19 重置阐述表
                        {
                            sigNal.setId(null);//-标准无id
                            sigNal.setName("unrecognized-line");
                            itemAry_parsed.clear();
                            itemAry_parsed.add(sigNal);
                            return itemAry_parsed;
                        } else if (strPriveRequest.substring(0, 2).equals("22")) {
                            for (ParseBean dictItem : baseInfos) {
                                String id = dictItem.getId();
                                if ((id != null) && (id.equals(strPriveRequest.substring(2, 6)))) {
                                    sigNal.setId(strPriveRequest.substring(2, 6));
                                    sigNal.setName(dictItem.getNameZh());
                                    break;
                                }
                            }
                            // This loop runs even after a basic-info match, so when both lists
                            // hold the DID, the live-data name replaces the basic-info one.
                            for (ParseBean dictItem : liveData) {
                                String id = dictItem.getId();
                                if ((id != null) && (id.equals(strPriveRequest.substring(2, 6)))) {
                                    sigNal.setId(strPriveRequest.substring(2, 6));
                                    sigNal.setName(dictItem.getNameZh());
                                    break;
                                }
                            }
                        }
                        // After any request other than 22, 19 or 14, the entry is added with no id
                        // or name, only its note and value.
                        itemAry_parsed.add(sigNal);
                        break;

                    case 0x59://读故障码
                        // Only sub-function 02 is decoded. Other 59 responses add nothing.
                        String strByte1 = content.substring(2, 4);//第一个字节 子功能命令
                        if (strByte1.equals("02")) {
                            //解析故障码-返回若无故障码则只返回“5902”2个字节，无故障码部分
                            String strDTC_Type = "undefined";
                            // Six characters cover 59, 02 and one more byte, so only a longer line
                            // carries records. A 22-character line leaves a 16-character body,
                            // which is two 8-character records.
                            if (content.length() > 6) {
                                //[strByte234]故障码长度一定是3位，每个4位字节。[strByte5]各故障码状态字节
                                String strBody = content.substring(6);
                                String[] s4DtcContentList = GloableTools.tools_cutString(strBody, 8);//裁剪字符串 每4字节一个DTC
                                List<SigNal> listDtc = new ArrayList<>();
                                for (String str4ByteDtcContent : s4DtcContentList) {
                                    // Every record yields an entry whether or not its code is in
                                    // the dictionary, so unknown codes still appear with their raw
                                    // value.
                                    sigNal = N4Byte2PCode(str4ByteDtcContent, strDTC_Type);
                                    listDtc.add(sigNal);
                                }
                                itemAry_parsed.addAll(listDtc);
                            }
                        }
                        break;
                    case 0x54://清故障
                        sigNal = new SigNal();
                        // The id comes from the message's protocol id, not from its content.
                        sigNal.setId(pmsgBean.getProtclID());
                        sigNal.setNote("清故障");
                        itemAry_parsed.add(sigNal);
                        break;
                }
                // Only lines of six or more characters move the window. A shorter line leaves the
                // previous request in place.
                if (content.length() > 5) {
                    strPriveRequest = content.substring(0, 6);
                }
            } else {
                //存在<!标记
                SigNal sigNal = new SigNal();
                // The first keyword found at index 1 or later decides the label. With no keyword,
                // the value stays unset.
                for (int n = 0; n < s_deMark_en.length; n++) {
                    if (content.indexOf(s_deMark_en[n]) > 0) {
                        sigNal.setValue("<!" + s_deMark_cn[n] + ">");
                        break;
                    }
                }
                // Blanks mean no request since the log began or since a short marker line. Like 19
                // and 14, they end the parse with the marker line alone, keeping the raw line as
                // note.
                if (strPriveRequest.substring(0, 2).equals("19") || strPriveRequest.substring(0, 2).equals("14") || strPriveRequest.substring(0, 2).equals("  ")) {
                    sigNal.setId(null); //-标准无id
                    sigNal.setName("unrecognized-line");
                    sigNal.setNote(content);
                    itemAry_parsed.clear();
                    itemAry_parsed.add(sigNal);
                    return itemAry_parsed;
                } else if (strPriveRequest.substring(0, 2).equals("22")) {
                    // The signal is added once, named from basic info when both lists hold the DID.
                    // Marker lines after any other request are dropped.
                    for (ParseBean dictItem : baseInfos) {
                        String id = dictItem.getId();
                        if ((id != null) && (id.equals(strPriveRequest.substring(2, 6)))) {
                            sigNal.setId(strPriveRequest.substring(2, 6));
                            sigNal.setName(dictItem.getNameZh());
                            sigNal.setNote(content);
                            itemAry_parsed.add(sigNal);
                            break;
                        }
                    }
                    for (ParseBean dictItem : liveData) {
                        String id = dictItem.getId();
                        if (sigNal.getId() == null && (id != null) && (id.equals(strPriveRequest.substring(2, 6)))) {
                            sigNal.setId(strPriveRequest.substring(2, 6));
                            sigNal.setName(dictItem.getNameZh());
                            sigNal.setNote(content);
                            itemAry_parsed.add(sigNal);
                            break;
                        }
                    }
                }
                // A marker line becomes the previous request itself. When it starts with <!, its
                // first two characters match none of the tests on the next line.
                if (content.length() > 5) {
                    strPriveRequest = content.substring(0, 6);
                } else {
                    strPriveRequest = "      ";//清空上一条请求
                }
            }
        }

        return itemAry_parsed;
    }

    /**
     * 4字节DTC解析：前3字节为故障码，第4字节为状态。
     * 状态 B0、B3 均置位为 pending，仅 B3 置位为 stored。
     */

    private static SigNal N4Byte2PCode(String str4ByteDtcContent, String dtcType) {
        SigNal sigNal = new SigNal();
        // reserved1 stays undefined unless a dictionary code matches and the status has bit 3 set.
        sigNal.setReserved1("undefined");

        // The value keeps the raw 8-character record, so the entry shows it even when no code
        // matches.
        sigNal.setValue(str4ByteDtcContent);
        // Characters 6 and 7 are the status byte, so a record needs eight hex characters or
        // substring and parseLong throw.
        String strT = str4ByteDtcContent.substring(6, 8);

        int ilStatus = (int) (Long.parseLong(strT, 16) & 0xFF);//状态字节
        // The first entry whose code equals the decoded record wins. PBCU2DTC is recomputed on
        // each pass with the same input. With no match, the id stays null.
        for (ParseDtcBean parseDtcBean : dtcs) {
            String dtc = GloableTools.PBCU2DTC(str4ByteDtcContent);
            if (parseDtcBean.getPcode().equals(dtc)) {
                sigNal.setId(parseDtcBean.getPcode());
                sigNal.setName(parseDtcBean.getDesc());
                sigNal.setNote("读故障");
                // Mask 9 keeps bits 0 and 3. Status 2F gives 0x2F & 9 = 9, which is pending; 08
                // gives 8, which is stored; 01 gives 1 and stays undefined.
                if ((ilStatus & 9) == 9) {
                    sigNal.setReserved1("pending");
                } else if ((ilStatus & 9) == 8) {
                    sigNal.setReserved1("stored");
                }
                break;
            }
        }

        return sigNal;

    }

}
