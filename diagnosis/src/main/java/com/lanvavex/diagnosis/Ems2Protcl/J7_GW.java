/*
 * Turns a logged diagnostic session for the J7_GW unit into a list of SigNal results. init must
 * run first: it loads the unit's lookup tables through SqlliteParser and stores the directory that
 * parser later joins with a file name. parser reads that file into ProtclBean records via
 * GloableTools and passes them to Parser_PMsg2SignalAry. That method walks the records in order
 * and maps 0x54, 0x59, 0x62 and 0x7F replies to items. It keeps the first six characters of the
 * previous record so that marker lines and negative replies can be tied to the request before
 * them. All state is static, so a later init replaces the tables for every caller.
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

public class J7_GW
{
    /**
     * Lookup tables filled by init and read during parsing: baseInfos and liveData are searched by
     * DID, and dtcs by P-code.
     */
    private static List<ParseBean> baseInfos;
    public static List<ParseBean> liveData = null;
    private static List<ParseDtcBean> dtcs;
    private static List<ParseBean> freezes;
    /**
     * Directory joined with each file name in parser; it stays null until init completes, and
     * parser uses that as its not-initialized check.
     */
    private static String m_strFilePath;
    private static EcuConfig m_cEcuConfig;
    
    
    /**
     * 用于初始化配置: 初始化全局必须,外部只使用一次
     * 
     * @param filePath
     * @throws ProtclParseException
     */
    public static void init(String filePath) throws ProtclParseException {
        // The factory result decides which table file SqlliteParser opens; on a null result init
        // throws before the tables or the path change.
        m_cEcuConfig = EcuConfigFactory.createEcuConfig(EcuConfig.EcuType.J7_GW);
        if (m_cEcuConfig == null) {
            throw new ProtclParseException("不支持的电控:" + m_cEcuConfig);
        }
        SqlliteParser support = new SqlliteParser(m_cEcuConfig.getFileName());
        baseInfos = support.getBasicInfos();
        liveData = support.getLiveData();
        dtcs = support.getDtcInfo();
        freezes = support.getFreezeInfo();
        // Set last, so parser passes its init check only after every table was loaded without an
        // exception.
        m_strFilePath = filePath;
    }

    public static List<SigNal> parser(String fileName) throws InitException, ReadFileException, ProtclParseException {
        if (null == m_strFilePath) 
            throw new InitException("Not initialized, filePath is null");
       
        // The file name is resolved against the directory stored by init, and a missing file
        // becomes a ReadFileException before any reading.
        FileUtil fileUtil = new FileUtil(m_strFilePath,fileName);
         if (!fileUtil.isFileExist())
             throw new ReadFileException("file is not exist");
        
        try
        {
            // GloableTools turns the text into ProtclBean records carrying the service id and hex
            // content the parser switches on; an IOException while reading is rewrapped as
            // ReadFileException.
            List<ProtclBean> cStructAry = GloableTools.Format_TxtFile2StructList(fileUtil.readInputStream());
            List<SigNal> cSigAry_out = Parser_PMsg2SignalAry(cStructAry);
            return cSigAry_out;
            
        } catch (IOException e)
        {
            throw new ReadFileException(e);
        }
    }
    
    /******* Utilities, used internal ********/
    
    // service no = 0x54, 清故障
    // service no = 0x59, 读故障
    // service no = 0x62, 按DID读数据
    // service no = 0x7f, 负响应
    // service no = 0x-- 未收录命令,判定为不适用
    private static List<SigNal> Parser_PMsg2SignalAry(List<ProtclBean> cStructs) throws ProtclParseException {
        List<SigNal> itemAry_parsed = new ArrayList<SigNal>();
        SigNal item_Temp = null;
        // Holds the first six characters of the previous record, e.g. "22F190" gives request "22"
        // and DID "F190"; six spaces mean no usable previous line and keep substring(0,2) and
        // substring(2,6) in range.
        String strPriveRequest="      ";

        for (ProtclBean protclBean : cStructs) {
            int iServiceId = protclBean.getServiceId();
            String content = protclBean.getContent();

            // The do-while(false) body runs once; continue jumps to the false condition and
            // leaves, which skips the switch and the shared strPriveRequest update at the bottom.
            do {
                // Lines containing "<!" are status markers rather than replies, and their meaning
                // depends on the request recorded before them.
                if (content.indexOf("<!") >= 0) {
                    SigNal item = new SigNal();
                    String[] strValueDesc = new String[] { "诊断超时", "诊断仪在线", "车辆熄火", "国六监控模块在线", "OTA在线",
                            "在线工程师在线" };
                    String[] strPmsgKeyword = new String[] { "TimeOut", "TesterPresent", "IG_OFF", "OBD_Present",
                            "OTA_Running", "OnlineEngineerIsRunning" };
                    for (int i = 0; i < strPmsgKeyword.length; i++) {
                        
                        // indexOf > 0 counts a keyword only when it does not start the line; the
                        // first keyword found sets the value, and with none the value stays unset.
                        if (content.indexOf(strPmsgKeyword[i])>0) {
                            item.setValue("<!" + strValueDesc[i] + ">");
                            break;
                        }
                    }
                    
                    // After a 19 or 14 request, or with no usable previous line, everything
                    // collected so far is dropped and a list holding only this marker is returned,
                    // ending the parse.
                    if(strPriveRequest.substring(0,2).equals("19")||strPriveRequest.substring(0,2).equals("14")||strPriveRequest.substring(0,2).equals("  ")){
                         item.setId(null);
                        item.setName("unrecognized-line");
                        item.setNote(content);
                        itemAry_parsed.clear();
                        itemAry_parsed.add(item);
                        return itemAry_parsed;
                    } else if (strPriveRequest.substring(0,2).equals("22")) { 
                        // 22 请求的DID
                        for (ParseBean dictItem : baseInfos) {
                            // After a 22 request, the DID is characters 2 to 5 of that request;
                            // the first baseInfos match names the marker and adds it.
                            String strID = dictItem.getId();
                            if (strID != null && strID.equals(strPriveRequest.substring(2, 6))) {
                                    item.setId(strPriveRequest.substring(2, 6));
                                    item.setName(dictItem.getNameZh());
                                    item.setNote(content);
                                    itemAry_parsed.add(item);
                                    break;
                                }
                            }
                        for (ParseBean dictItem : liveData) {
                            String strID = dictItem.getId();
                            // The getId() == null guard skips liveData once baseInfos matched, so
                            // the marker is added at most once; a DID in neither table, or a
                            // previous request other than 19, 14 or 22, adds nothing.
                            if (item.getId() == null && strID != null && strID.equals(strPriveRequest.substring(2, 6))) {
                                item.setId(strPriveRequest.substring(2, 6));
                                item.setName(dictItem.getNameZh());
                                item.setNote(content);
                                itemAry_parsed.add(item);
                                break;
                            }
                        }
                    }

                    // The marker line itself becomes the previous request, so a following marker
                    // or 0x7F reply sees its characters, not the earlier request's.
                    if (content.length() > 5) {
                        strPriveRequest = content.substring(0, 6);
                    } else {
                        strPriveRequest = "      ";
                    }
                    continue;
                }
                
                switch (iServiceId) {
                // A reply to a 14 clear request gives one item holding the record's protocol id.
                case 0x54:
                    SigNal item = new SigNal();
                    item.setId(protclBean.getProtclID());
                    item.setNote("清故障");
                    itemAry_parsed.add(item);
                    break;
                    
                case 0x59: // 故障码读取
                    
                    // Characters 2 to 3 are the sub-function; only 02 is decoded, so other 0x59
                    // replies add nothing.
                    String strByte1 = content.substring(2, 4);
                    if (strByte1.equals("02")) {
                        // 故障码: 包含 多帧去加头尾
                        String strByte2 = content.substring(4, 6);
                        String strDTC_Type = "undefined";

                        // Characters 4 to 5 choose the type stamped on every DTC of this reply: 01
                        // gives pending, 08 gives stored, anything else keeps undefined.
                        if (strByte2.equals("01")) {
                            strDTC_Type = "pending";
                        } else if (strByte2.equals("08")) {
                            strDTC_Type = "stored";
                        }
                        
                        // 规避切割字符串为空的情况
                        if(content.length()>6){
                            // The body after character 5 is cut into 8-character pieces, one
                            // 4-byte DTC record each.
                            String strBody = content.substring(6);
                            
                            
                        String[] listArray_Ecu4ByteDtc = GloableTools.tools_cutString(strBody, 8);
                        List<SigNal> itemAry_temp = new ArrayList<SigNal>();
                        for (String str4ByteDtcContent : listArray_Ecu4ByteDtc) {
                            // N4Byte2PCode here never returns null, so each piece yields an item
                            // whether or not its code is in the table.
                            SigNal item_4Byte = N4Byte2PCode(str4ByteDtcContent,strDTC_Type );
                            itemAry_temp.add(item_4Byte);
                        }
                        itemAry_parsed.addAll(itemAry_temp);
                      } 
                    }
                    break;
                    
                case 0x62: // 按DID读取数据

                    // The DID is characters 2 to 5, and the helper receives the DID plus its data.
                    // There is no break, so every matching entry in baseInfos and liveData adds an
                    // item, and a null result adds none.
                    String strDID = content.substring(2, 6);
                    for (ParseBean dictItem : baseInfos) {
                        String strID = dictItem.getId();
                        if (strID != null && strID.equals(strDID)) {
                            item_Temp = GloableTools.Pase4Service_0x62(dictItem, content.substring(2));
                            if (null != item_Temp) {
                                itemAry_parsed.add(item_Temp);
                            }
                        }
                    }
                    for (ParseBean dictItem : liveData) {
                        String strID = dictItem.getId();
                        if (strID != null && strID.equals(strDID)) {
                            item_Temp = GloableTools.Pase4Service_0x62(dictItem, content.substring(2));
                            if (null != item_Temp) {
                                itemAry_parsed.add(item_Temp);
                            }
                        }
                    }
                    break;

                case 0x7F:
                    SigNal item_7F = new SigNal();
                    // Characters 4 to 5 hold the negative response code, e.g. "7F2231" stores
                    // "31"; shorter content leaves the note unset.
                    if (content != null && content.length() >= 6) {
                        item_7F.setNote(content.substring(4, 6));
                    }
                    item_7F.setValue("<!电控返回消极响应>");

                    // Unlike the marker branch, a blank previous request does not end the parse
                    // here; only after 19 or 14 are the collected results replaced by this single
                    // item.
                    if(strPriveRequest.substring(0,2).equals("19")||strPriveRequest.substring(0,2).equals("14")){
                         item_7F.setId(null);
                        item_7F.setName("unrecognized-line");
                        itemAry_parsed.clear();
                        itemAry_parsed.add(item_7F);
                        return itemAry_parsed;
                    } else if (strPriveRequest.substring(0,2).equals("22")) { 
                        // 22 请求的DID
                        for (ParseBean dictItem : baseInfos) {
                            String strID = dictItem.getId();
                            if (strID != null && strID.equals(strPriveRequest.substring(2, 6))) {
                                item_7F.setId(strPriveRequest.substring(2, 6));
                                item_7F.setName(dictItem.getNameZh());
                                break;
                            }
                        }
                        // No guard links the two loops, so a liveData match overwrites the name
                        // set from baseInfos.
                        for (ParseBean dictItem : liveData) {
                            String strID = dictItem.getId();
                            if (strID != null && strID.equals(strPriveRequest.substring(2, 6))) {
                                item_7F.setId(strPriveRequest.substring(2, 6));
                                item_7F.setName(dictItem.getNameZh());
                                break;
                            }
                        }
                    }
                    // Reached after a 22 request even when neither table holds the DID, and after
                    // any other non-19/14 request, leaving the item without id or name.
                    itemAry_parsed.add(item_7F);
                    break;

                default:
                    break;
                }

                // Every record that reaches here, including services handled by default, becomes
                // the previous request for the next record.
                if (content.length() > 5) {
                    strPriveRequest = content.substring(0, 6);
                } else {
                    strPriveRequest = "      ";
                }
            } while (false);
        }
        
        return itemAry_parsed;
    }
    // 4字节故障码解析函数
    private static SigNal N4Byte2PCode( String str4ByteDtcContent, String strDTC_Type) {
        // Starts as an undefined entry holding the raw record, so a code missing from the table
        // still reaches the result with only its value set.
        SigNal cTemp = new SigNal();
        cTemp.setReserved1("undefined");
        cTemp.setValue(str4ByteDtcContent);
        for (ParseDtcBean  parseDtcBean : dtcs) {
            // The record is converted to a P-code and compared with each entry; the first match
            // fills id, description, note and the type passed by the caller, then stops.
            String strDTC = GloableTools.PBCU2DTC(str4ByteDtcContent);
            if (parseDtcBean.getPcode().equals(strDTC)) {
                cTemp.setId(parseDtcBean.getPcode());
                cTemp.setName(parseDtcBean.getDesc());
                cTemp.setNote("读故障");
                cTemp.setReserved1(strDTC_Type);
                break;
            }
        }
        return cTemp;
    }


}
