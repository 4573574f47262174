/*
 * Turns a logged diagnostic exchange with a J7_WABCO_ECAS unit into SigNal records. init loads the
 * basic-info, live-data, DTC and freeze dictionaries through SqlliteParser into static lists and
 * stores the folder path. parser must run after init: it reads the named text file from that
 * folder, splits it into ProtclBean messages with GloableTools and passes them to
 * Parser_PMsg2SignalAry. That method walks the messages in order and remembers the start of each
 * one, so a later marker line or 7F response can be tied to the request before it; names are
 * resolved by matching ids in the shared dictionaries, and fault groups are decoded by
 * N2Byte2PCode against the DTC list.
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
import java.util.Iterator;
import java.util.List;

public class J7_WABCO_ECAS
{
	
   
    private static String m_strFilePath;	//数据字典存放的路径

    private static EcuConfig m_cEcuConfig;
    private static List<ParseBean> baseInfos = null;
    public static List<ParseBean> liveData = null;
    private static List<ParseDtcBean> dtcs = null;
    private static List<ParseBean> freezes = null;

    /**
     * Sets the path once the dictionaries are read. The dictionaries come from the config's file
     * name, not from filePath.
     */
    public static void init(String filePath) throws ProtclParseException
    {
        m_cEcuConfig = EcuConfigFactory.createEcuConfig(EcuConfig.EcuType.J7_WABCO_ECAS);

        if (m_cEcuConfig == null)
        {
            throw new ProtclParseException("不支持的电控:" + m_cEcuConfig);
        }

        SqlliteParser support = new SqlliteParser(m_cEcuConfig.getFileName());
        baseInfos = support.getBasicInfos();
        liveData = support.getLiveData();
        dtcs = support.getDtcInfo();
        freezes = support.getFreezeInfo();
        // Assigned last, after the dictionaries, so a non-null path tells parser that an init call
        // got past the dictionary loading.
        m_strFilePath = filePath;
    }


    /**
     * 解析电控返回的信息并返回解析后的结构化
     * 
     * @param fileName
     * @return List<SigNal>
     * @throws ReadFileException 
     * @throws ProtclParseException 
     * @throws InitException 
     */
    public static List<SigNal> parser(String fileName) throws InitException, ReadFileException, ProtclParseException
    {
        // The path serves as the initialized flag, because init sets it only at its end.
        if (m_strFilePath == null)
        {
            throw new InitException("Not initialized, filePath is null");
        }
        
        // The file is resolved as fileName inside the init folder and checked for existence first,
        // so a missing file gives ReadFileException before any read is tried.
        FileUtil fileUtil = new FileUtil(m_strFilePath,fileName);
    	if(fileUtil.isFileExist() == false)
    	{
    		throw new ReadFileException("file is not exist");
    	}
        try {
        	//原始的解析部分
            List<ProtclBean> parseBeans = GloableTools.Format_TxtFile2StructList(fileUtil.readInputStream());

            List<SigNal> sigNals = Parser_PMsg2SignalAry(parseBeans);

            return sigNals;
        } catch (IOException e) {
        	// Read failures are rewrapped so callers see one exception type for file problems,
        	// while parse errors still surface as ProtclParseException.
        	throw new ReadFileException(e);
        }
    }


/**
 * 根据协议报文解析得到信号
 * @param cStructs
 * @return
 * @throws ProtclParseException 
 */
 private static List<SigNal> Parser_PMsg2SignalAry(List<ProtclBean> cStructs) throws ProtclParseException 
 {
     List <SigNal> itemAry_parsed = new ArrayList<SigNal>();
     SigNal item_Temp = null;
 	int iServiceId = 0;
 	String content = null;
 	String strDID = "";
 	// Four spaces let the first message use substring(0,2) and substring(2,4) safely; its first
 	// two characters "  " are what the marker branch treats as no known request.
 	String strPriveRequest = "    ";//保存前一条诊断请求

     String[] s_deMark_cn = new String[]{"诊断超时","诊断仪在线","车辆熄火","国六监控模块在线","OTA在线","在线工程师在线"};//友好提示消息
     String[] s_deMark_en = new String[]{"TimeOut","TesterPresent","IG_OFF","OBD_Present","OTA_Running","OnlineEngineerIsRunning"};

     for (ProtclBean protclBean: cStructs)
     {
     	iServiceId = protclBean.getServiceId();   
     	content = protclBean.getContent();
     	
			// Lines containing "<!" carry status markers such as a timeout instead of ECU data, so
			// they are labelled from the request that preceded them rather than from their own
			// service id.
			if( content.indexOf("<!") >= 0 ){			
	    		 //返回超时等异常信息
	    		item_Temp = new SigNal();
	        	// Both arrays stay parallel in the same order. A keyword at index 0 is not
	        	// matched, and if none match the value stays unset.
	        	for(int i=0;i < s_deMark_en.length;i++){
	        		if(content.indexOf(s_deMark_en[i]) > 0){
	        			item_Temp.setValue("<!"+s_deMark_cn[i]+">");
	        			break;
	        		}
	        	}
	        	
				// After an 18 or 14 request, or when no earlier message set a request, everything
				// parsed so far is discarded and the marker becomes the only result, returned at
				// once without reading further messages.
				if( strPriveRequest.substring(0,2).equals("18") || strPriveRequest.substring(0,2).equals("14") || strPriveRequest.substring(0,2).equals("  ") ){
					//无法识别请求信息
					item_Temp.setId(null);
					item_Temp.setName("unrecognized-line");
					item_Temp.setNote(content);
					itemAry_parsed.clear();
					itemAry_parsed.add(item_Temp);
		            return itemAry_parsed;
				}else if( strPriveRequest.substring(0,2).equals("1A") ){
		        	Iterator<ParseBean> iterator = baseInfos.iterator();
			   		 while (iterator.hasNext())
			   		 {
			   			ParseBean dictItem = iterator.next();
			       		String id = dictItem.getId();
			       		if ( id != null && id.equals(strPriveRequest.substring(2,4)) ){
			       			item_Temp.setId(strPriveRequest.substring(2,4));
			       			item_Temp.setName(dictItem.getNameZh());
			       			item_Temp.setNote(content);
			       			itemAry_parsed.add(item_Temp);
			  				break;	//只取第一个匹配项
			       		}
			   		}
				}else if( strPriveRequest.substring(0,2).equals("30") ){
		            Iterator<ParseBean> iterator = liveData.iterator();
		            while (iterator.hasNext())
		            {
		            	//数据流
		               ParseBean dictItem = iterator.next();
		               String id = dictItem.getId();
		               if ((id != null) && id.equals(strPriveRequest.substring(2)) )
		               {
	       				  item_Temp.setId(strPriveRequest.substring(2));
	       				  item_Temp.setName(dictItem.getNameZh());
	       				  item_Temp.setNote(content);
	       				  itemAry_parsed.add(item_Temp);
	  					  break;	//只取第一个匹配项
		               }
		            }
				}
			}else{
				// Other lines are dispatched on the response's own service id; ids not listed add
				// nothing.
				switch (iServiceId)
				{
					case 0x54:// INFO: 清故障
	            	{
	                    item_Temp = new SigNal();
	                    item_Temp.setId(protclBean.getProtclID());
	                    item_Temp.setNote("清故障");
	                    itemAry_parsed.add(item_Temp);
	                    break;
	            	}
	
	                case 0x58:// INFO: 读故障
	                {   
	                	// Content of four characters or fewer holds no fault groups, so nothing is
	                	// added.
	                	if (content.length() > 4){
	                		// 每6个字符为一个故障码，第3-4位为SPN，第6位为FMI
	   						
	                		String strBody = content.substring(4);	//去掉前面4个字符
	                		// Each group needs at least six characters for the substrings taken in
	                		// N2Byte2PCode.
	                		String[] rawCodes = GloableTools.tools_cutString(strBody, 6); // 分割成6个字符一组
	            			List<SigNal> listDtc = new ArrayList<SigNal>();
	            			for ( String str4ByteDtcContent : rawCodes ){
	            				SigNal item = N2Byte2PCode(str4ByteDtcContent);
	            				listDtc.add(item);
	            			}
							itemAry_parsed.addAll(listDtc);
	                	}
	                    break;
	            	}
	
	                // 读数据标识
	                case 0x5a:
	                {
						// The id is the two characters after the first two. Every matching
						// basic-info entry is decoded, since there is no break, from the content
						// after its first two characters; null results are skipped.
						strDID = content.substring(2,4);
	                	   Iterator<ParseBean> iterator = baseInfos.iterator();
						   while (iterator.hasNext())
						   {
							ParseBean dictItem = iterator.next();
						       String id = dictItem.getId();
						       if ( id != null && id.equals(strDID) ){
						    	   item_Temp = GloableTools.Pase2Service_0x62(dictItem
										,content.substring(2));
						    	if( item_Temp != null){
			                    	itemAry_parsed.add(item_Temp); 
						    	}
						       }
						   }
	                    break;
	                }
	
	
	
	                // 读数据流标识
	                case 0x70:
	                {
						// Works like 0x5a, but with a four-character id from characters 2-6, the
						// live-data list and Pase4Service_0x62; content whose characters 2-6 are
						// "A1B2" looks up id "A1B2".
						strDID = content.substring(2,6);
	                	   Iterator<ParseBean> iterator = liveData.iterator();
						   while (iterator.hasNext())
						   {
							ParseBean dictItem = iterator.next();
						       String id = dictItem.getId();
						       if ( id != null && id.equals(strDID) ){
						    	   item_Temp = GloableTools.Pase4Service_0x62(dictItem
										,content.substring(2));
						    	   if( item_Temp != null){
				                    	itemAry_parsed.add(item_Temp);
						    	   }
						       }
						   }
	                    break;
	                }
										
	                // 负响应
	                case 0x7F:// INFO:7F
	                {   
	                	SigNal itemb = new SigNal();						
						// Characters 4-6 are the third byte, the response code of a negative
						// response; shorter content leaves the note unset.
						if (content != null && content.length() >= 6){
							String rc = content.substring(4, 6);
							itemb.setNote(rc);
						}

						itemb.setValue("<!电控返回消极响应>");	 
	
	                   	// Unlike the marker branch, a blank previous request does not clear the
	                   	// list here; the negative response is added without id or name.
	                   	if( strPriveRequest.substring(0,2).equals("18") || strPriveRequest.substring(0,2).equals("14") ){
	            			//无法识别请求信息
	            			itemb.setId(null);
	            			itemb.setName("unrecognized-line");
	            			itemAry_parsed.clear();
	            			itemAry_parsed.add(itemb);
                         	return itemAry_parsed;
	            		}else if( strPriveRequest.substring(0,2).equals("1A") ){
	            			// Only the name is looked up here; the note keeps the response code
	            			// instead of the raw content.
	            			Iterator<ParseBean> iterator = baseInfos.iterator();
	            			while (iterator.hasNext()) {
	            				ParseBean dictItem = iterator.next();
	            				String id = dictItem.getId();
	            				if (id != null && id.equals(strPriveRequest.substring(2,4))) {
	            					itemb.setId(strPriveRequest.substring(2,4));
	            					itemb.setName(dictItem.getNameZh());
	                                break; // 只取第一个匹配项						
	            				}
	            			}

	            		}else if( strPriveRequest.substring(0,2).equals("30") ){           	   
	            			Iterator<ParseBean> iterator = liveData.iterator();
	            			while (iterator.hasNext())  {    // 数据流
	            				ParseBean dictItem = iterator.next();
	            				String id = dictItem.getId();
	            				if ((id != null) && id.equals(strPriveRequest.substring(2)))	{
	            					itemb.setId(strPriveRequest.substring(2));
	            					itemb.setName(dictItem.getNameZh());
	            					break; // 只取第一个匹配项
	            				}
	            			}
	            		}
	
	            		// Added whether or not a dictionary name was found.
	            		itemAry_parsed.add(itemb); 
	                    break;
	                }
	                default:
	                    break;
				}
			} 
			
			// Saves the start of this message as the request context for the next one: six or more
			// characters keep six, four or five keep four, and shorter content resets to four
			// spaces, so substring(0,2) and (2,4) stay in range on the next pass.
			if ( content.length() > 3 ){
             	strPriveRequest = content.substring(0, 4);
             	if( content.length() > 5 )
             		strPriveRequest = content.substring(0, 6);
			}else
				strPriveRequest = "    ";
		}
        return itemAry_parsed;
    }
    
    /**
     * 故障码原始内容解析为信号
     * @param str4ByteDtcContent
     * @return
     */
    private static SigNal  N2Byte2PCode(String str4ByteDtcContent) {
    	SigNal item_Temp = new SigNal();
    	// Stays "undefined" when no dictionary entry matches; only a match sets "pending".
    	item_Temp.setReserved1("undefined");	// 使用此列记录是否存在故障码
    	
    	// For the group "00A1F3", SPN "A1" becomes 161 and FMI "03" becomes 3. Both are compared
    	// as decimal text.
    	String strFMI = "0" + str4ByteDtcContent.substring(5,6);
    	// Only the hex digit at index 5 is read as FMI, and index 4 is ignored; the 0xff masks
    	// leave both values unchanged, since two hex digits are at most 255.
    	int iFmi = (int) (Long.parseLong(strFMI, 16) & 0x00ff);
    	String strSPN = str4ByteDtcContent.substring(2,4);
    	int iSpn = (int) (Long.parseLong(strSPN, 16) & 0x00ff);
    	
    	
		String strDecFmi = Integer.toString(iFmi);
		String strDecSpn = Integer.toString(iSpn);
    	
        item_Temp.setReserved1("undefined");	// 使用此列记录是否存在故障码

		// There is no break, so if several entries match, the last one sets id and name; the
		// dictionary must hold SPN and FMI as decimal text for a match.
		for (ParseDtcBean pDict : dtcs) {
			if( pDict.getFmi().equals(strDecFmi) &&
				pDict.getSpn().equals(strDecSpn) ){
				item_Temp.setId("[SPN=" + strDecSpn + ",FMI=" + strDecFmi + "]");
				item_Temp.setName(pDict.getDesc());
				item_Temp.setNote("读故障");
				item_Temp.setReserved1("pending");	// 使用此列记录是否存在故障码
			}
		}
		// The raw six-character group is kept as the value whether or not a match was found.
		item_Temp.setValue( str4ByteDtcContent );
		return item_Temp;
    }
}
