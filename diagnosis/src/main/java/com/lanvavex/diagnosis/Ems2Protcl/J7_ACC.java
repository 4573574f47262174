/*
 * Turns a recorded diagnostic session log for a second ECU type into SigNal results, following the
 * same init-then-parser order and static shared tables as the other decoder. Messages are decoded
 * one by one by response service id, with the previous message's first six characters used to
 * attribute marker lines and negative responses. This variant decodes only DTC reads with
 * sub-function 02, has no freeze-frame or frequency decoding, and turns each 3-byte fault code
 * into SPN and FMI numbers before looking it up.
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

public class J7_ACC {
	private static String 		m_strFilePath 					=null;
	private static EcuConfig 	m_cEcuConfig 					=null;
	/**
	 * Filled by init and searched on every parse; liveData is public and non-final, so other code
	 * can read or replace it.
	 */
	public static List<ParseBean> liveData 						=null;
	private static  List<ParseBean> baseInfos; 							// basic info
	
	private static List<ParseDtcBean> dtcs;
	private static List<ParseBean>	freezes;	
	
	public J7_ACC(){}

	/**
	 * 初始化工程文件+工程机版本
	 * @param filePath
	 * @throws ProtclParseException
	 */
	public static void init(String filePath) throws ProtclParseException{
		m_cEcuConfig = EcuConfigFactory.createEcuConfig(EcuConfig.EcuType.J7_ACC);
		if(m_cEcuConfig == null){
			throw new ProtclParseException("不支持的电控:"+m_cEcuConfig);
		}
		SqlliteParser support = new SqlliteParser(m_cEcuConfig.getFileName());
		baseInfos = support.getBasicInfos();
		liveData = support.getLiveData();
		dtcs = support.getDtcInfo();
		freezes = support.getFreezeInfo();
		// Assigned after all tables load; parser treats a null path as not initialised.
		m_strFilePath = filePath;
	}


	/**
	 * 合并解析原始诊断文件
	 * @param fileName
	 * @return
	 * @throws InitException
	 * @throws ReadFileException
	 * @throws ProtclParseException
	 */
	public static List<SigNal> parser(String fileName) 
			throws InitException, ReadFileException, ProtclParseException {
		if(m_strFilePath == null)
			throw new InitException("Not initialized, filePath is null");
		
		FileUtil fileUtil = new FileUtil(m_strFilePath, fileName);
		if(!fileUtil.isFileExist()){
			throw new ReadFileException("file is not exist");
		}
		
		List<ProtclBean> struct_AryAry = null;
		try{
			struct_AryAry = GloableTools.Format_TxtFile2StructList(fileUtil.readInputStream());
			List<SigNal> itemAry_parsed = Parser_PMsg2SignalAry(struct_AryAry);
			return itemAry_parsed;
		} catch (IOException e) {
			throw new ReadFileException(e);
		} 
	}

	/**
	 * 合并解析
	 * @param cStructs
	 * @return
	 * @throws ProtclParseException
	 */
	private static List<SigNal> Parser_PMsg2SignalAry(List<ProtclBean> cStructs) 
			throws ProtclParseException{
		
		// Results follow message order unless a marker line or negative response after a 19 or 14
		// request discards them and returns early.
		List<SigNal> itemAry_parsed = new ArrayList<SigNal>();
		int iServiceId;
		String strHex, strPriveRequest, strByte1, strDID, strNRC;
		String rawCodes[];
		String strNR="unrecognized-line";

		// init and temp var
		SigNal item = null, item_Temp = null;
		List<SigNal> listTemp;
		// Six blanks keep substring(2,6) valid and match the "  " no-preceding-request test.
		strPriveRequest="      ";
		strHex=strByte1=strDID=strNRC="";
		for(ProtclBean struct:cStructs){
			iServiceId = struct.getServiceId();
			strHex = struct.getContent();
			// check and handle Unrecognized line at first
			if(strHex.indexOf("<!")>=0 ){
				SigNal item_Unrecoginzed = new  SigNal();
				String[] s_deMark_cn ={"诊断超时","诊断仪在线","车辆熄火","国六监控模块在线","OTA在线","在线工程师在线"};
				String[] s_deMark_en ={"TimeOut","TesterPresent","IG_OFF","OBD_Present","OTA_Running","OnlineEngineerIsRunning"};
						
				for(int i=0;i<s_deMark_en.length;i++){
					// Only a match after index 0 counts; with no match the value stays unset.
					if(strHex.indexOf(s_deMark_en[i])>0){
						item_Unrecoginzed.setValue("<!"+s_deMark_cn[i]+">");
						break;
					}
				}
				
				// After a DTC read (19), a clear (14) or with no preceding request, earlier
				// results are dropped and only this marker item is returned.
				if(strPriveRequest.substring(0,2).equals("19")
					||strPriveRequest.substring(0,2).equals("14")
					||strPriveRequest.substring(0,2).equals("  ")){
					
					item_Unrecoginzed.setId(null);
					item_Unrecoginzed.setName(strNR);
					item_Unrecoginzed.setNote(strHex);
					// 如果出现<!>相关筛选语句，则需要检索出来的语句也不放入。
					itemAry_parsed.clear();
					itemAry_parsed.add(item_Unrecoginzed);
					return itemAry_parsed;
				}
				// find which DID Message fouced
				if(strPriveRequest.substring(0,2).equals("22")){
					
					// The DID is sought in basic info, then in live data only if still unmatched;
					// with no match the marker item is not added.
					for(ParseBean dictItem:baseInfos){
						String id = dictItem.getId();
						if(id == null)
							continue;
						if(id.equals(strPriveRequest.substring(2, 6))){
							item_Unrecoginzed.setId(strPriveRequest.substring(2,6));
							item_Unrecoginzed.setName(dictItem.getNameZh());
							item_Unrecoginzed.setNote(strHex);
							itemAry_parsed.add(item_Unrecoginzed);
							break;
						}
					}
					for(ParseBean dictItem:liveData){
						String id = dictItem.getId();
						if(id == null)
							continue;
						if(item_Unrecoginzed.getId() == null && id.equals(strPriveRequest.substring(2, 6))){
							item_Unrecoginzed.setId(strPriveRequest.substring(2,6));
							item_Unrecoginzed.setName(dictItem.getNameZh());
							item_Unrecoginzed.setNote(strHex);
							itemAry_parsed.add(item_Unrecoginzed);
							break;
						}
					}
				}
				// Short marker content resets the preceding request to blanks.
				if(strHex.length()>5){
					strPriveRequest = strHex.substring(0, 6);
				}else{
					strPriveRequest = "      ";
				}
				continue;
			}
			
			switch(iServiceId){
				case 0x54:
					item = new  SigNal();
					item.setId(struct.getProtclID());
					item.setNote("清故障");
					itemAry_parsed.add(item);
					break;
				case 0x59: 
					// Only sub-function 02 produces output; any other sub-function adds nothing.
					strByte1 = strHex.substring(2,4);
					// Every 8-char record is added, including ones not found in dtcs; those carry
					// only their raw value and "undefined" status.
					if(strByte1.equals("02")){ // read DTCs
	
						if(strHex.length() > 6){ // P+3
							// The first six characters are skipped and the rest is cut with 8 as
							// the record width, one fault record each.
							strDID = strHex.substring(6);
							rawCodes = GloableTools.tools_cutString(strDID, 8);
							listTemp=new ArrayList<SigNal>();
							for (String str4ByteDtcContent : rawCodes) {
								SigNal bean_Temp_Base = N4Byte2PCode(str4ByteDtcContent);
								listTemp.add(bean_Temp_Base);
							}
							 //合并信息记录
							itemAry_parsed.addAll(listTemp);
						}
					}
					break;
				case 0x62: 
					// Both tables are searched without stopping, so each matching entry yields its
					// own signal; null results are dropped.
					strDID = strHex.substring(2,6);
					for(ParseBean dictItem:baseInfos){
						String id = dictItem.getId();
						if(id == null)
							continue;
						if( id.equals(strDID)){
							item_Temp = GloableTools.Pase4Service_0x62(dictItem,strHex.substring(2));
							if(item_Temp != null)
								itemAry_parsed.add(item_Temp);
						}
					}
					for(ParseBean dictItem:liveData){
						String id = dictItem.getId();
						if(id == null)
							continue;
						if(id.equals(strDID)){
							item_Temp = GloableTools.Pase4Service_0x62(dictItem,strHex.substring(2));
							if(item_Temp != null)
								itemAry_parsed.add(item_Temp);
						}
					}
					break;
				case 0x7F:
					SigNal item1 = new  SigNal();

					if(strHex != null && strHex.length() >= 6){
						// Layout is 7F, rejected SID, NRC; e.g. "7F2231" gives NRC "31".
						strNRC = strHex.substring(4,6);
						item1.setNote(strNRC);
					}
					item1.setValue("<!电控返回消极响应>");
					if(strPriveRequest.substring(0, 2).equals("19")
						||strPriveRequest.substring(0, 2).equals("14")){
						item1.setId(null);
						item1.setName(strNR);
						itemAry_parsed.clear();
						itemAry_parsed.add(item1);
						return itemAry_parsed;
					} 

					// find which DID Message fouced
					if(strPriveRequest.substring(0,2).equals("22")){
						// The name from basic info is overwritten if live data also holds the DID;
						// the item is added even when unmatched, with null id.
						for(ParseBean dictItem:baseInfos){
							String id = dictItem.getId();
							if( id==null)
								continue;
							if(id.equals(strPriveRequest.substring(2,6))){
								item1.setId(strPriveRequest.substring(2,6));
								item1.setName(dictItem.getNameZh());
								break;
							}
						}
						for(ParseBean dictItem:liveData){
							String id = dictItem.getId();
							if(id==null)
								continue;
							if(id.equals(strPriveRequest.substring(2,6))){
								item1.setId(strPriveRequest.substring(2,6));
								item1.setName(dictItem.getNameZh());
								break;
							}
						}
					}
					itemAry_parsed.add(item1);
					break;
				default:
					break;
			}
			// Content of five characters or fewer leaves the previous preceding request in place
			// rather than blanking it.
			if(strHex.length()>5){
				strPriveRequest = strHex.substring(0, 6);
			}
		}
		return itemAry_parsed;
	}
	
	/**
	 * 4字节DTC解析 */
	private static SigNal N4Byte2PCode(String str4ByteDtcContent) {
		// Uses the first three bytes: the third byte's top 3 bits become the SPN's high bits and
		// its low 5 bits the FMI, while the first two bytes give the SPN's low 16 bits, low byte
		// first.
		SigNal tmp = new SigNal();
		String strH,strM,strL,strLH,strDecFmi,strDecSpn;
		int iL,iLH,iFmi,iSpn;
		strH = str4ByteDtcContent.substring(0,2);
		strM = str4ByteDtcContent.substring(2,4);
		strL = str4ByteDtcContent.substring(4,6);
		// Example: record "12345678" gives strH "12", strM "34", strL "56"; 0x56 yields SPN high
		// bits 2 and FMI 0x16 = 22, and "0"+"2"+"34"+"12" = 0x023412 gives SPN 144402.
		iL=(int)(Long.parseLong(strL, 16) & 0xFF);
		iLH=(iL & 0xE0) >> 5;
		strLH = Long.toString(iLH, 16);
		iFmi = iL & 0x1F;
		iSpn=(int)(Long.parseLong("0"+strLH+strM+strH, 16) & 0xFFFFFF);
		strDecFmi=Integer.toString(iFmi);
		strDecSpn=Integer.toString(iSpn);
		
		tmp.setReserved1("undefined");
		// The loop does not break, so the last entry matching both FMI and SPN sets the name; any
		// match changes the status to "pending".
		for(ParseDtcBean dtcItem:dtcs){
			if((dtcItem.getFmi().equals(strDecFmi)) &&
			(dtcItem.getSpn().equals(strDecSpn))){
				tmp.setId("[SPN="+strDecSpn+",FMI="+strDecFmi+"]");
				tmp.setName(dtcItem.getDesc());
				tmp.setNote("读故障");
				tmp.setReserved1("pending");
			}
		}
		// The raw 8-character record is always kept, whether or not a dictionary entry matched.
		tmp.setValue(str4ByteDtcContent);
		return tmp;
	}

}
