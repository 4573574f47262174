/*
 * Converts a recorded J7 BCM diagnostic text file into a list of SigNal results. init loads the
 * J7_BCM_Hirain configuration and reads the basic-info, live-data, DTC and freeze dictionaries
 * from its SQLite file into static fields, then records the directory; parser refuses to run until
 * that directory is set. parser reads one file into ProtclBean lines and passes them to
 * Parser_PMsg2SignalAry. That method walks the lines in order and keeps the first six characters
 * of the previous line, so status markers and negative responses can be attributed to the request
 * before them. DTC records are resolved through N4Byte2PCode.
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

//J7 BCM转换器
public class E2P_J7_BCM 
{
    //待处理文件所在目录
    private static String  m_strFilePath;
    /**
     * Configuration chosen in init; its file name locates the SQLite dictionaries that all lookups
     * below use.
     */
    private static EcuConfig m_cEcuConfig;
    private static List<ParseBean> baseInfos;   //几个从sqlite读的最基础的字典
    /**
     * Public and static, so it is shared by every caller and replaced on each init; it stays null
     * until init has read it.
     */
    public static List<ParseBean> liveData = null; 
    /**
     * DTC dictionary searched by N4Byte2PCode, matched on pcode.
     */
    private static List<ParseDtcBean> dtcs;
    private static List<ParseBean> freezes;

	
    //初始化,输入包含待处理文本的文件的目录
    public static void init(String filePath) throws ProtclParseException
    {
        // The directory is stored last, once the dictionaries are read, and parser tests only
        // this field to decide whether init has run.
        m_cEcuConfig    = EcuConfigFactory.createEcuConfig(EcuConfig.EcuType.J7_BCM_Hirain);
        // The factory result is checked before getFileName is called on it; a null config stops
        // init before any dictionary or the directory changes.
        if (m_cEcuConfig == null) {
            throw new ProtclParseException("不支持的电控:" + m_cEcuConfig);
        }
        // All dictionaries come from the same SqlliteParser, so they describe one ECU file; a
        // failure while reading leaves m_strFilePath as it was.
        SqlliteParser  support = new SqlliteParser(m_cEcuConfig.getFileName());
        baseInfos     = support.getBasicInfos();
        liveData     = support.getLiveData();
        dtcs          = support.getDtcInfo();
        freezes       = support.getFreezeInfo();
        m_strFilePath   = filePath;
    }
    
    //解析，输入待处理的文件名(不含路径)，输出解析生成的交互片段类
    public static List<SigNal>  parser(String fileName)  throws  InitException, ReadFileException, ProtclParseException
    {
        // Only the directory is checked; the dictionaries are assumed loaded because init sets
        // them before it.
        if (m_strFilePath==null) {
            throw new InitException("Not initialized, filePath is null");
        }
        // fileName is resolved against the directory given to init.
        FileUtil fileUtil   = new FileUtil(m_strFilePath,fileName);
        if(fileUtil.isFileExist()==false) {
            throw new ReadFileException("file is not exist");
        }
        // Only IOException is wrapped here; a ProtclParseException from the conversion passes
        // through unchanged.
        try {
            List<ProtclBean> parseBeans  = GloableTools.Format_TxtFile2StructList(fileUtil.readInputStream());    //构建起始的报文结构
            List<SigNal> sigNals = Parser_PMsg2SignalAry(parseBeans);  //根据pMsg的内容，构建ItemAry
            return sigNals;
        } catch (IOException e) {
            throw new ReadFileException(e);
        }
    }
    

    //根据pMsgAry的内容，构建sigAry
    private static List<SigNal> Parser_PMsg2SignalAry(List<ProtclBean>  cStructs) throws ProtclParseException
    {
        List<SigNal>  itemAry_parsed = new ArrayList<SigNal>();
        // Holds the first six characters of the previous line, such as 22F190; six spaces mean
        // there is no previous line or it was shorter than six characters, and the fixed width
        // keeps substring(0,2) and substring(2,6) below in range.
        String  strPriveRequest = "      ";
        
        // Reused across 0x62 matches only as a holder for each decoded result.
        SigNal  item_Temp = null;
        
        for(ProtclBean protclBean :  cStructs)
        {
            int  iServiceId = protclBean.getServiceId();
            String content = protclBean.getContent();

            
            if (  content.indexOf("<!") >= 0 )  //带"<!"标记的状态行，按上一条请求归属
            {
                // A marker line produces at most one signal; its value comes from the first
                // English marker found, in array order, and stays unset if none is found.
                SigNal      sigNal = new SigNal();
                String[]    s_deMark_cn = { "诊断超时" , "诊断仪在线", "车辆熄火","国六监控模块在线","OTA在线","在线工程师在线"};
                String[]    s_deMark_en = { "TimeOut", "TesterPresent", "IG_OFF","OBD_Present","OTA_Running","OnlineEngineerIsRunning"};
                for(int i=0; i< s_deMark_en.length; i++) {
                    // The two arrays are parallel: the index of the English marker selects the
                    // Chinese label, so content containing TesterPresent gives the value <!诊断仪在线>.
                    if (  content.indexOf(s_deMark_en[i]) > 0 )  
                    {
                            sigNal.setValue("<!"+s_deMark_cn[i]+">");
                            break;
                    }
                }
                // After a 19 or 14 request, or with no usable previous line, everything parsed so
                // far is dropped, and the result is this one unrecognized-line signal, ending the
                // parse at once.
                if ( (strPriveRequest.substring(0,2).equals("19") ) || (strPriveRequest.substring(0,2).equals("14") ) || (   strPriveRequest.substring(0,2).equals("  ")     )   )
                {
                    sigNal.setId(null);
                    sigNal.setName("unrecognized-line");
                    sigNal.setNote(content);
                    itemAry_parsed.clear();
                    itemAry_parsed.add(sigNal);
                    return  itemAry_parsed;
                }
                else if ( strPriveRequest.substring(0,2).equals("22") )
                {
                    // After a 22 request the DID is characters 2 to 6 of the previous line, so
                    // 22F190 gives F190. Basic infos are searched first, so the signal is added at
                    // most once, and not at all when the DID is unknown.
                    for (ParseBean dictItem : baseInfos) {
                        String  strId =  dictItem.getId();
                        if (null!=strId && strId.equals(strPriveRequest.substring(2, 6))) {
                            sigNal.setId( strPriveRequest.substring(2, 6));
                            sigNal.setName( dictItem.getNameZh());
                            sigNal.setNote(content);  //原始报文只放在note中
                            itemAry_parsed.add(sigNal);
                            break;
                        }//if-end
                    }//for extract-end
                    
                    for (ParseBean dictItem : liveData) {
                        String  strId =  dictItem.getId();
                        // The getId null test keeps live data from adding the same signal a second
                        // time when basic infos already matched.
                        if (sigNal.getId() == null && null!=strId && strId.equals(strPriveRequest.substring(2, 6))) {
                            sigNal.setId(strPriveRequest.substring(2, 6));
                            sigNal.setName(dictItem.getNameZh());
                            sigNal.setNote(content);  //原始报文只放在note中
                            itemAry_parsed.add(sigNal);
                            break;
                        }//if-end
                    }//for extract-end
                    
                }
                // A marker line also becomes the previous line, so a following negative response
                // is judged against the marker text instead of the earlier request.
                if(content.length()>5) {
                    strPriveRequest = content.substring(0, 6);
                } else {
                    strPriveRequest = "      ";
                }

            }//if(  content.indexOf("<!") >= 0)
            
            else
            {
            // The service id comes from the ProtclBean, not from content; request lines and other
            // services reach default and only update strPriveRequest below.
            switch(iServiceId)
            {
                case 0x54:  // 84
                {            //清故障的响应
                    // A clear response is recorded with the protocol id and a fixed note, whatever
                    // the previous request was.
                    SigNal  sigTemp = new SigNal();
                    sigTemp.setId(protclBean.getProtclID());
                    sigTemp.setNote("清故障");
                    itemAry_parsed.add(sigTemp);
                } break;
                case 0x59:    // 89        //提取所有的故障码,示例：   ( 00 09 59 02 02 F0     2C 01     E0 2A )
                {
                    // Content is hex text starting at the service byte, so characters 2 to 4 hold
                    // the sub-function. Only 02 with data after the first three bytes is decoded;
                    // for example, 5902FF12345608 gives the body 12345608.
                    String  strByte1 = content.substring(2, 4);
                    if ( (strByte1.equals("02"))  && (content.length() > 6) )
                    {
                        String strBody = content.substring(6);                   //去头  
                        // Each 8-character piece is handled as one 4-byte DTC record; all are
                        // converted first, then appended together.
                        String[]   ary4ByteDtcContent = GloableTools.tools_cutString(strBody, 8);
                        List<SigNal>  lits_NSigData = new ArrayList<SigNal>();       //以拆包的4字节为一个dtc进行处理，处理完一次性添加
                        for (String  str4ByteDtcContent : ary4ByteDtcContent)//内含4bytedtc处理，故障状态
                        {
                            SigNal  sig_InUse;//生成的单个json_sigAtom
                            sig_InUse = N4Byte2PCode(str4ByteDtcContent);//4byte 统一在这里处理
                            lits_NSigData.add(sig_InUse);
                        }
                        itemAry_parsed.addAll(lits_NSigData);
                    }//if-if  子服务号正确 && 对应协议格式
                }//case-j, dtcs extract
                break;
                case 0X62:    // 98
                {  //取出body中的did，根据did查基础信息表和数据流表（字典），添加
                    // The DID follows the service byte, so 62F190... gives F190. Every entry with
                    // that id in either table is decoded, so an id present in both yields two
                    // signals, and Pase4Service_0x62 receives content without the leading 62.
                    String  strDID = content.substring(2, 6);     //拿did
                    for (ParseBean dictItem : baseInfos) {
                        String  strId=  dictItem.getId();
                        if ( null != strId && strId.equals(strDID))
                        {
                            item_Temp =  GloableTools.Pase4Service_0x62(dictItem, content.substring(2));
                            if ( null != item_Temp )
                                itemAry_parsed.add(item_Temp);
                        }
                    }
                    for (ParseBean dictItem : liveData) {
                        String  strId=  dictItem.getId();
                        if ( null != strId && strId.equals(strDID))
                        {
                            item_Temp =  GloableTools.Pase4Service_0x62(dictItem, content.substring(2));
                            if ( null != item_Temp )
                                itemAry_parsed.add(item_Temp);
                        }
                    }
                }break;
                case 0x7F:    //127
                {   // 消极响应，NRC取第3字节
                    // Content 7F2231 stores NRC 31 in the note; content shorter than six
                    // characters leaves the note unset.
                    SigNal  sigTemp = new SigNal();
                    sigTemp.setValue("<!电控返回消极响应>");
                    if(    null!=content  && (content.length()>=6)   ) {
                        String NRC = content.substring(4,6);
                        sigTemp.setNote(NRC);
                    }
                    // Unlike marker lines, a blank previous line is not treated as unrecognized
                    // here; it falls through, and the signal is added without id or name.
                    if( (strPriveRequest.substring(0,2).equals("19") )|| (strPriveRequest.substring(0,2).equals("14")) )
                    {
                        sigTemp.setId( null);
                        sigTemp.setName("unrecognized-line");
                        itemAry_parsed.clear();
                        itemAry_parsed.add(sigTemp);
                        return  itemAry_parsed;
                    }
                    else if (strPriveRequest.substring(0,2).equals("22")) 
                    {
                        // Both tables are searched without the null-id guard used for marker
                        // lines, so when a DID is in both, the live-data name replaces the
                        // basic-info one.
                        for (ParseBean dictItem : baseInfos) {
                            String  strId =  dictItem.getId();
                            if (null!=strId && strId.equals(strPriveRequest.substring(2, 6))) {
                                sigTemp.setId(strPriveRequest.substring(2, 6));
                                sigTemp.setName(dictItem.getNameZh());
                                break;
                            }//if-end
                        }//for extract-end
                        for (ParseBean dictItem : liveData) {
                            String  strId =  dictItem.getId();
                            if (null!=strId && strId.equals(strPriveRequest.substring(2, 6))) {
                                sigTemp.setId(strPriveRequest.substring(2, 6));
                                sigTemp.setName(dictItem.getNameZh());
                                break;
                            }//if-end
                        }//for extract-end
                    }//else-22
                    // Reached for every previous request other than 19 or 14, so the signal is
                    // added even when no DID matched.
                    itemAry_parsed.add(sigTemp);
                    break;
                }//case 0x7f
                default: break;
            }//switch
            
            
            // Updated after every non-marker line, including lines the switch ignores; this is how
            // a request line feeds the lookups for the response that follows it.
            if(content.length()>5) {
                strPriveRequest = content.substring(0, 6);
            } else {
                strPriveRequest = "      ";
            }
            }
        }//for-j
        
        // Signals are returned in input order; an empty input gives an empty list.
        return  itemAry_parsed;
    }
    
    /**
     * Builds one DTC signal from an 8-character record. value keeps the raw text and reserved1
     * stays undefined unless a dictionary pcode equals element 0 of PBCU2DTC's result. In that
     * case id, name and note are set, and the status comes from element 1; only the first match is
     * used.
     */
    private static SigNal   N4Byte2PCode(String str4ByteDtcContent)
    {
        SigNal  item_Dtc = new SigNal();
        item_Dtc.setReserved1("undefined");             //故障状态，默认undefined
        item_Dtc.setValue(str4ByteDtcContent);
        
        for (ParseDtcBean dic_item : dtcs)
        {  
            // The decode does not depend on dic_item, so every pass gives the same result; an
            // empty dtcs list leaves only value and the default status set.
            String [] ary2_DcmHead_Sts = GloableTools.PBCU2DTC(str4ByteDtcContent, "pending", "stored");
            String  pcode_Match = ary2_DcmHead_Sts[0];
            if ( !dic_item.getPcode().equals(pcode_Match) )
                continue;
            item_Dtc.setId(dic_item.getPcode());
            item_Dtc.setName(dic_item.getDesc());
            item_Dtc.setNote("读故障");
            
            item_Dtc.setReserved1(ary2_DcmHead_Sts[1]);                        //故障状态
            break;
        }
        
        return  item_Dtc;
    }

     
}
