/*
 * Turns a diagnostic log text file for the J7_TPMS controller into SigNal records. init loads the
 * controller config and its lookup tables into static fields and stores the folder path last;
 * parser refuses to run until that path is set, reads the named file, has GloableTools turn it
 * into ProtclBean entries and passes them to Parser_PMsg2SignalAry. That method walks the entries
 * in list order, carrying the first six characters of the previous entry to read error markers and
 * negative responses in context, and names fault codes through N4Byte2PCode. Fault status is
 * written after the lookup, so codes missing from the DTC table still get one. Every call uses the
 * tables from the latest init.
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
 * 解析ProtclBean对象为SigNal对象, 电控类型J7_TPMS
 * @description: 该类为解析过程提供所需上下文, 即一次解析过程中, 不会改变设置的文件集, 协议集
 */
public class J7_TPMS{
    /**
     * 与电控有关的文件存放路径
     */
    private static String m_strFilePath;
    /**
     * 指明当前正在解析的电控
     */
    private static EcuConfig m_cEcuConfig;
    
    /**
     * Basic-info table; DIDs are looked up here before liveData in the 0x62, marker and
     * negative-response paths.
     */
    private static List<ParseBean> baseInfos;
    /**
     * Null until init runs. For 0x62 replies every entry with a matching id is decoded; after an
     * error marker it is only searched when baseInfos had no match.
     */
    public static List<ParseBean> liveData = null;
    /**
     * 电控对应的DTC集合
     */
    private static List<ParseDtcBean> dtcs;
   /**
    * 电控对应的冻结帧集合
    */
    private static List<ParseBean> freezes;
    
    /**
     * 指明电控的初始化, 传入的是所有相关文件的所在的文件夹路径
     * @param filePath
     * @throws ProtclParseException
     */
    public static void init(String filePath) throws ProtclParseException{
    	// The factory config for the J7_TPMS type names the database file that SqlliteParser
    	// reads.
    	m_cEcuConfig = EcuConfigFactory.createEcuConfig(EcuConfig.EcuType.J7_TPMS);
    	if(m_cEcuConfig == null){
    		throw new ProtclParseException("不支持的电控:" + m_cEcuConfig);
    	}
    	//解析获取当前类型的所有的基本信息, 动态信息, DTC信息, 冻结帧信息
    	SqlliteParser support = new SqlliteParser(m_cEcuConfig.getFileName());
        // Each init replaces all four tables at once, dropping whatever the previous call loaded.
        baseInfos = support.getBasicInfos();
        liveData = support.getLiveData();
        dtcs = support.getDtcInfo();
        freezes = support.getFreezeInfo();
        // Assigned after the tables, so a failing init leaves the path as it was and parser keeps
        // refusing to run on a class never initialized.
        m_strFilePath = filePath;
    }

    /**
     * 处理txt文件, 输出疑似问题的SigNal列表
     * @param fileName
     * @return
     * @throws InitException 
     * @throws ReadFileException 
     * @throws ProtclParseException 
     */
    public static List<SigNal> parser(String fileName) throws InitException, ReadFileException, ProtclParseException
    {
    	// The path is the only readiness check; because init sets it last, a non-null path implies
    	// the tables were loaded.
    	if(m_strFilePath == null){
    		throw new InitException("Not initialized, filePath is null");
    	}else{
    		// The name is resolved inside the folder passed to init.
    		FileUtil fileUtil = new FileUtil(m_strFilePath, fileName);
    		if(!fileUtil.isFileExist()){
    			throw new ReadFileException("file is not exist");
    		}else{
    			try {
					List<ProtclBean> parseBeans = GloableTools.Format_TxtFile2StructList(fileUtil.readInputStream());
					// Order of this list matters: each entry is interpreted against the prefix of
					// the one before it.
					List<SigNal> sigNals = Parser_PMsg2SignalAry(parseBeans);
					return sigNals;
				} catch (IOException e) {
					// IOException is wrapped, so a missing file and a read failure both surface as
					// ReadFileException.
					throw new ReadFileException(e);
				}
    		}
    	}
    }

    /**
     * 将传入的ProtclBean列表解析为SigNal列表
     * @param cStructs
     * @return
     * @throws ProtclParseException 
     */
    private static List<SigNal> Parser_PMsg2SignalAry(List<ProtclBean> cStructs) throws ProtclParseException
    {
        // Result list, cleared by the early returns so that the single error record replaces
        // anything gathered so far.
        List<SigNal> itemAry_parsed = new ArrayList<SigNal>();// 定义返回值

        int iServiceId;
        String strBody;
        SigNal item_Temp = null;
        
        // Always six characters long, so the substring calls on it cannot fail; two leading spaces
        // mean no usable previous entry.
        String strPriveRequest = "      ";    //定义上一条请求的Service id
        for (ProtclBean cStrTemp : cStructs)
        {
            iServiceId = cStrTemp.getServiceId();//读取本条电控响应报文的Service id
            strBody = cStrTemp.getContent();//读取本条电控响应报文的content field

            //特殊处理电控异常
            if (strBody.indexOf("<!") >= 0)
            {
                // An entry whose content contains <! is an error marker; it bypasses the service
                // switch and only updates the prefix before the loop continues.
                SigNal item_temp = new SigNal();
                
                // Parallel arrays: a keyword found in strB_Index at index i gives the text at
                // index i in strA_Cause. The first keyword found wins; indexOf must be above 0, so
                // a keyword at position 0 is ignored, and with none found the value stays unset.
                String[] strA_Cause = new String[]{"诊断超时", "诊断仪在线", "车辆熄火", "国六监控模块在线", "OTA在线", "在线工程师在线"};
                String[] strB_Index = new String[]{"TimeOut", "TesterPresent", "IG_OFF", "OBD_Present", "OTA_Running", "OnlineEngineerIsRunning"};
                for (int i = 0; i < strA_Cause.length; i++)
                {
                    if (strBody.indexOf(strB_Index[i]) > 0)
                    {
                        item_temp.setValue("<!" + strA_Cause[i] + ">");
                        break;
                    }
                }  
                // The marker stops the parse when the previous entry began with 19 or 14 or there
                // was none; the raw content is kept as the note.
                if ((strPriveRequest.substring(0, 2).equals("19")) || (strPriveRequest.substring(0, 2).equals("14")) || strPriveRequest.substring(0, 2).equals("  "))
                {
                    item_temp.setId(null);
                    item_temp.setName("unrecognized-line");//写入Name
                    item_temp.setNote(strBody);//写入Note
                    itemAry_parsed.clear();
                    itemAry_parsed.add(item_temp);
                    return itemAry_parsed;//返回的列表只含这一条记录
                }
                // After a 22 prefix the DID is characters 2 to 6, so "22F190" gives "F190". The
                // object is added once, from the first table that holds the DID. If no table
                // matches, this line adds nothing.
                if (strPriveRequest.substring(0, 2).equals("22"))
                {                  
                    for (ParseBean item : baseInfos)
                    {
                        String strId = (item.getId());
                        if (strId != null && strId.equals(strPriveRequest.substring(2, 6)))
                        {
                            item_temp.setId(strPriveRequest.substring(2, 6));
                            item_temp.setName(item.getNameZh());
                            item_temp.setNote(strBody);
                            itemAry_parsed.add(item_temp);
                            break;
                        }
                    }                
                    for (ParseBean item : liveData)
                    {
                        String strId = (item.getId());
                        if (item_temp.getId() == null && strId != null && strId.equals(strPriveRequest.substring(2, 6)))
                        {
                            item_temp.setId(strPriveRequest.substring(2, 6));
                            item_temp.setName(item.getNameZh());
                            item_temp.setNote(strBody);
                            itemAry_parsed.add(item_temp);
                            break;
                        }
                    }                   
                }
                // Six or more characters become the context for the next entry; anything shorter
                // clears it to blanks.
                if (strBody.length() > 5)
                {
                    strPriveRequest = strBody.substring(0, 6);//记录上一条收到的请求PId编码
                }
                else
                {
                    strPriveRequest = "      ";
                }
                continue;
            }
            
            switch (iServiceId)
            {
            	case 0x62:
            		// DID at characters 2 to 6, so the content must have at least six characters;
            		// for 62F19012 the DID is F190 and the helper gets F19012.
            		String strDID = strBody.substring(2, 6);
                    
                    // Without a break, every matching entry in both tables is decoded in turn and
                    // each non-null result appended, so one reply may produce several signals.
                    for (ParseBean item : baseInfos)
                    {
                        String strId = (item.getId());
                        if (strId != null && strId.equals(strDID))
                        {
                        	
                        	item_Temp = GloableTools.Pase4Service_0x62(item, strBody.substring(2));
                        	if(item_Temp != null) {
                        		itemAry_parsed.add(item_Temp);
                        	}
                        	
                        }
                    }
                    for (ParseBean item : liveData)
                    {
                        String strId = (item.getId());
                        if (strId != null && strId.equals(strDID))
                        {              
                        	item_Temp = GloableTools.Pase4Service_0x62(item, strBody.substring(2));
                        	if(item_Temp != null) {
                        		itemAry_parsed.add(item_Temp);
                        	}
                        	
                        }
                    }
                    break;
            	case 0x7F:
                    // Negative response. The code at characters 4 to 6 goes into the note when the
                    // content has at least six characters.
                    SigNal item_temp = new SigNal();
                    if(null != strBody && strBody.length() >= 6){
                    	String rc = strBody.substring(4, 6);
                        item_temp.setNote(rc);
                    }
                    item_temp.setValue("<!电控返回消极响应>");
                    // A negative response after a 19 or 14 entry ends the parse; a blank prefix,
                    // unlike in the marker branch, does not.
                    if ((strPriveRequest.substring(0, 2).equals("19")) || (strPriveRequest.substring(0, 2).equals("14")))
                    {
                        item_temp.setId(null);
                        item_temp.setName("unrecognized-line");//写入Name
                        itemAry_parsed.clear();
                        itemAry_parsed.add(item_temp);
                        return itemAry_parsed;//返回的列表只含这一条记录
                    }
                    // Looks up the DID of the refused 22 entry; a later liveData match replaces a
                    // baseInfos one because that loop does not check for an earlier hit. The
                    // record is appended either way, without id or name when nothing matches.
                    if (strPriveRequest.substring(0, 2).equals("22"))
                    {
                        for (ParseBean item : baseInfos)
                        {
                            String strId = (item.getId());
                            if (strId != null && strId.equals(strPriveRequest.substring(2, 6)))
                            {
                                item_temp.setId(strPriveRequest.substring(2, 6));
                                item_temp.setName(item.getNameZh());
                                break;
                            }
                        }                
                        for (ParseBean item : liveData)
                        {
                            String strId = (item.getId());
                            if (strId != null && strId.equals(strPriveRequest.substring(2, 6)))
                            {
                                item_temp.setId(strPriveRequest.substring(2, 6));
                                item_temp.setName(item.getNameZh());
                                break;
                            }
                        }                   
                    }
                    itemAry_parsed.add(item_temp);
                    break;
                case 0x59:
                	// Only sub-function 02 at characters 2 to 4 is handled; other 0x59 replies
                	// produce nothing.
                	String strByte1 = strBody.substring(2, 4);//读取strBody的第1个字节
                    if (strByte1.equals("02"))
                    {
                        // Given to N4Byte2PCode as the status, but every branch below overwrites
                        // it.
                        String strDTC_Type = "undefined";
                        if (strBody.length() > 6)
                        {
                            String strDtcBody = strBody.substring(6);//剔除前3个字节
                            // The first three bytes are dropped and the rest cut with length 8;
                            // each piece is one four-byte code and always yields a record.
                            String[] AT4pBCUs = GloableTools.tools_cutString(strDtcBody, 8);
                            List<SigNal> listDtc = new ArrayList<SigNal>();
                            //开始遍历分解后的数组
                            for (String PBCU4 : AT4pBCUs)//遍历故障码解析流程
                            {
                                SigNal DTC = N4Byte2PCode(PBCU4, strDTC_Type);
                                // The status is set after the lookup, so it also applies to
                                // unknown codes: 01 gives pending, 08 stored, and 09 or any other
                                // value undefined.
                                if (cStrTemp.getRequest3().equals("01"))
                                    DTC.setReserved1("pending");
                                else if (cStrTemp.getRequest3().equals("09"))
                                    DTC.setReserved1("undefined");
                                else if (cStrTemp.getRequest3().equals("08"))
                                    DTC.setReserved1("stored");
                                else DTC.setReserved1("undefined");
                                listDtc.add(DTC);
                            }
                            itemAry_parsed.addAll(listDtc);
                        }
                    }
                	break;
                case 0x54:
                    // Reply to a clear request: only the protocol id and a fixed note are set.
                    SigNal item_Clear = new SigNal();//清故障的应答
                    item_Clear.setId(cStrTemp.getProtclID());
                    item_Clear.setNote("清故障");
                    itemAry_parsed.add(item_Clear);
                	break;
            	default:break;
            }
            
            //记录本条电控响应报文的前3个字节
            if (strBody.length() > 5)
            {
                // Common to all cases: content 22F1901A stores 22F190, so the next entry is read
                // with prefix 22 and DID F190.
                strPriveRequest = strBody.substring(0, 6);//记录上一条收到的请求PId编码
            }
            else
            {
                strPriveRequest = "      ";
            }
        }
        return itemAry_parsed;
    }

    /**
     * @param str4PBCU
     * @param DType
     * @return 将4字节PBCU编码解析为（P +5位数字）
     */
    private static SigNal N4Byte2PCode(String str4PBCU, String DType)
    {
        // The raw code is kept as value; with no DTC match the record has no id, name or note and
        // status undefined.
        SigNal item_Temp = new SigNal();
        item_Temp.setReserved1("undefined");
        item_Temp.setValue(str4PBCU);//写入值 00 00 00 00
        String strTemp;
        // Each table entry's pcode is compared with the PBCU2DTC form of the code, and the first
        // match fills id, description and the read-fault note; an empty table leaves the raw
        // record.
        for (ParseDtcBean item : dtcs)
        {
            strTemp = GloableTools.PBCU2DTC(str4PBCU);
            if (item.getPcode().equals(strTemp))
            {
                item_Temp.setId(item.getPcode());//写入ID
                item_Temp.setName(item.getDesc());
                item_Temp.setNote("读故障");
                item_Temp.setReserved1(DType);
                break;
            }
        }
        return item_Temp;
    }
}
