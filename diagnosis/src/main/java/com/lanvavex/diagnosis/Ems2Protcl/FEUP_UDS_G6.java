/*
 * Turns a recorded diagnostic session log for one ECU type into a list of SigNal results. init
 * must run first: it loads the basic-info, live-data, DTC and freeze-frame tables into static
 * fields and stores the base directory that parser checks. parser reads the named file, converts
 * it into ProtclBean messages and hands them to Parser_PMsg2SignalAry. That method decodes each
 * message by its response service id and uses the previous message's first six hex characters to
 * work out which request a marker line or negative response belongs to. All state is static, so
 * every caller shares one loaded configuration.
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

public class FEUP_UDS_G6 {

	private static String 		m_strFilePath 					=null;
	private static EcuConfig 	m_cEcuConfig 					=null;
	/**
	 * Filled by init from the ECU's dictionary file, and searched by identifier during every
	 * parse; liveData is public and non-final, so other code can read or replace it.
	 */
	public  static List<ParseBean> liveData 					=null;
	private  static  List<ParseBean> baseInfos; 								// basic info
	
	private static List<ParseDtcBean> dtcs;
	private static List<ParseBean> freezes;
	
	public FEUP_UDS_G6(){}
	
	/**
	 * 初始化工程文件+工程机版本
	 * @param filePath
	 * @throws ProtclParseException
	 */
	public static void init(String filePath) throws ProtclParseException{
		m_cEcuConfig = EcuConfigFactory.createEcuConfig(EcuConfig.EcuType.FEUP_UDS_G6);
		if(m_cEcuConfig==null){
			throw new ProtclParseException("不支持的电控:"+m_cEcuConfig);
		}
		SqlliteParser support = new SqlliteParser(m_cEcuConfig.getFileName());
		baseInfos = support.getBasicInfos();
		liveData = support.getLiveData();
		dtcs = support.getDtcInfo();
		freezes = support.getFreezeInfo();
		// Assigned last, so if a table load throws on the first call the path stays null and
		// parser keeps rejecting calls.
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
			throws InitException,ReadFileException,ProtclParseException{
		if(m_strFilePath==null)
			throw new InitException("Not initialized, filePath is null");
		
		FileUtil fileUtil = new FileUtil(m_strFilePath, fileName);
		if(!fileUtil.isFileExist()){
			throw new ReadFileException("file is not exist");
		}
		
		List<ProtclBean> struct_AryAry = null;
		try {
			// An IOException from reading becomes ReadFileException; a ProtclParseException raised
			// while decoding passes through unchanged.
			struct_AryAry = GloableTools.Format_TxtFile2StructList(fileUtil.readInputStream());
			
			List<SigNal> itemAry_parsed = Parser_PMsg2SignalAry(struct_AryAry);
			
			return itemAry_parsed;
		} catch (IOException e) {
			throw new ReadFileException(e);
		} 
	}
	
	/**
	 * Results are appended in message order unless an early return discards them; strPriveRequest
	 * carries the previous message's first six characters from one iteration to the next.
	 */
	private static List<SigNal> Parser_PMsg2SignalAry(List<ProtclBean> cStructs) 
				throws ProtclParseException{

		List<SigNal> itemAry_parsed = new ArrayList<SigNal>();
		int iServiceId;
		String strHex, strPriveRequest, strByte1,strDID,strNRC;
		String rawCodes[];
		String strNR="unrecognized-line";
		
		// init and temp var
		SigNal item_Temp = null;
		List<SigNal> listTemp;
		
		// Blank and long enough for substring(2,6); its first two characters match the "  " test
		// below, which means there is no preceding request.
		strPriveRequest="       ";
		strHex=strByte1=strDID=strNRC="";
		
		for(ProtclBean struct:cStructs){			
			iServiceId = struct.getServiceId();
			strHex = struct.getContent();// per message 
			// check and handle Unrecognized line at first
			if(strHex.indexOf("<!")>=0 ){
				SigNal item = new  SigNal();
				String[] s_deMark_cn ={"诊断超时","诊断仪在线","车辆熄火","国六监控模块在线","OTA在线","在线工程师在线"};
				String[] s_deMark_en ={"TimeOut","TesterPresent","IG_OFF","OBD_Present","OTA_Running","OnlineEngineerIsRunning"};
				
				for(int i=0;i<s_deMark_en.length;i++){
					// A marker word counts only after index 0; if none matches, the value stays
					// unset, though the item may still be added below.
					if(strHex.indexOf(s_deMark_en[i])>0){
						item.setValue("<!"+s_deMark_cn[i]+">");
						break;
					}
				}
				
				// After a DTC read (19), a DTC clear (14) or with no preceding request, everything
				// parsed so far is dropped and the result is only this marker item.
				if(strPriveRequest.substring(0,2).equals("19")
						||strPriveRequest.substring(0,2).equals("14")
						||strPriveRequest.substring(0,2).equals("  ")){
					
					item.setId(null);
					item.setName(strNR);
					item.setNote(strHex);
					/* 如果出现<!>相关筛选语句，则需要检索出来的语句也不放入。 */
					itemAry_parsed.clear();
					itemAry_parsed.add(item);
					return itemAry_parsed;
				}
				
				// find which DID Message fouced
				if(strPriveRequest.substring(0,2).equals("22")){

					for(ParseBean dictItem:baseInfos){
						String id = dictItem.getId();
						if(id==null)
							continue;
						if(id.equals(strPriveRequest.substring(2,6))){
							item.setId(strPriveRequest.substring(2,6));
							item.setName(dictItem.getNameZh());
							item.setNote(strHex);
							itemAry_parsed.add(item);
							break;
						}
					}
					for(ParseBean dictItem:liveData){
						String id = dictItem.getId();
						if(id==null)
							continue;
						if(item.getId() == null && id.equals(strPriveRequest.substring(2,6))){
							item.setId(strPriveRequest.substring(2,6));
							item.setName(dictItem.getNameZh());
							item.setNote(strHex);
							itemAry_parsed.add(item);
							break;
						}
					}
					
				}
				
				// Marker lines also become the preceding request; content of five characters or
				// fewer resets it to blanks.
				if(strHex.length()>5){
					strPriveRequest = strHex.substring(0, 6);
				}else{
					strPriveRequest = "      ";
				}
				continue;
			}
			
			switch(iServiceId){
				case 0x54:
					SigNal item = new  SigNal();
					item.setId(struct.getProtclID());
					item.setNote("清故障");
					itemAry_parsed.add(item);
					break;
				case 0x59: 
					// Characters 2..4 are the sub-function byte echoed after response SID 59.
					strByte1 = strHex.substring(2,4);
					if(strByte1.equals("02")){ // read DTCs

						// The first six characters are skipped and the remainder is cut with 8 as
						// the record width: a 3-byte code plus a status byte.
						if(strHex.length()>6){ // P+3
							strDID = strHex.substring(6);
							rawCodes = GloableTools.tools_cutString(strDID, 8);
							listTemp = new ArrayList<SigNal>();
							for(String str4ByteDtcContent:rawCodes){
								String dtcStaturs = "";
								// The label comes from the request's third byte, so every record
								// in one response shares it; anything other than 04, 80 or 08
								// gives "undefined".
								if(struct.getRequest3().equals("04")){
									dtcStaturs = "pending";
								} else if(struct.getRequest3().equals("80")){
									dtcStaturs = "confirmed";
								} else if(struct.getRequest3().equals("08")){
									dtcStaturs = "stored";
								} else {
									dtcStaturs = "undefined";
								}
								
								// Null results are skipped; the label set next replaces the status
								// N4Byte2PCode stored.
								SigNal tmp = N4Byte2PCode(str4ByteDtcContent, dtcStaturs);
								if(tmp!=null){
									tmp.setReserved1(dtcStaturs);
									listTemp.add(tmp); 
								}
							}
							itemAry_parsed.addAll(listTemp);
						}
					} else if(strByte1.equals("04")){ // freeze frame
						// Data after the 16-character header is a chain of 4-character PID
						// followed by that PID's length in bytes; e.g. PID "F40C" with length 2
						// consumes 4 + 4 = 8 characters. The loop ends at the end of the data or
						// at the first PID not in freezes, because b then stays 0.
						if(strHex.length()>16){
							strDID = strHex.substring(16); // skip the response header
							int jPos = 0;
							int iLength_PID = 4;
							int iPos_Begin;
							int iPos_End;
							List<SigNal> listFrz = null;
							String strPID_CURR;
							SigNal freeze = null;
							byte b=1;
							listFrz = new ArrayList<SigNal>();
							try{
								// stops at the first PID not found in the freeze table
								freeze_search:
								while(jPos<strDID.length() && b!=0){
									iPos_Begin = jPos;
									jPos = jPos + iLength_PID;
									strPID_CURR = strDID.substring(iPos_Begin, jPos);
									b=0;
									for(ParseBean frzItem: freezes){
										boolean pbbl;
										String id = frzItem.getId();
										pbbl = (strPID_CURR.equalsIgnoreCase(id));
										if(pbbl){
											int pidSum = frzItem.getLength();
											// Steps back over the PID so the decoder receives PID
											// plus data, the same shape the 0x62 branch passes.
											iPos_Begin = jPos-4;
											iPos_End = jPos + pidSum * 2;
											jPos = jPos + pidSum * 2;
											String strHexValue = strDID.substring(iPos_Begin, iPos_End);
											
											// Entries typed EnumNull are consumed but yield no
											// signal.
											if(!ParseTypeEnum.EnumNull.equals(frzItem.getParseType())){
												freeze = GloableTools.Pase4Service_0x62(frzItem, strHexValue);
												listFrz.add(freeze);
											}
											b=1;
											continue freeze_search;
										}
									}
								}
							}catch(Throwable e){
								;
							}
							// Keeps whatever was decoded before the loop ended, including when an
							// exception such as a substring past truncated data was caught and
							// ignored.
							itemAry_parsed.addAll(listFrz);
						}
					}
					
					break;
				case 0x62: 
					
					// Characters 2..6 are the DID; neither table loop stops at a match, so each
					// matching entry, such as several fields sharing one DID, yields its own
					// signal.
					strDID = strHex.substring(2,6);
					for(ParseBean dictItem:baseInfos){
						String id = dictItem.getId();
						if(id==null)
							continue;
						if(id.equals(strDID)){
							
							item_Temp = GloableTools.Pase4Service_0x62(dictItem,strHex.substring(2));
							if(item_Temp!=null)
								itemAry_parsed.add(item_Temp);
						}
					}
					for(ParseBean dictItem:liveData){
						String id = dictItem.getId();
						if(id==null)
							continue;
						if(id.equals(strDID)){
							
							// Live-data DID 017C is decoded here as a frequency instead of by the
							// generic decoder.
							if(id.equals("017C")){
								item_Temp = Pase4Service_017C(dictItem,strHex.substring(2));
							}else{
								item_Temp = GloableTools.Pase4Service_0x62(dictItem,strHex.substring(2));
							}
							if(item_Temp!=null)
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
					
					// Unlike the marker branch, a blank preceding request does not cause the early
					// return here.
					if(strPriveRequest.substring(0,2).equals("19")
							||strPriveRequest.substring(0,2).equals("14")){
						item1.setId(null);
						item1.setName(strNR);
						
						itemAry_parsed.clear();
						itemAry_parsed.add(item1);
						return itemAry_parsed;
					}

					// find which DID Message fouced
					if(strPriveRequest.substring(0,2).equals("22")){

						// The name comes from basic info and is overwritten if live data also
						// holds the DID; the item is added even with no match, its id left null.
						for(ParseBean dictItem:baseInfos){
							String id = dictItem.getId();
							if(id==null)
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
			// Every message, handled or not, becomes the preceding request for the next one.
			if(strHex.length()>5){
				strPriveRequest = strHex.substring(0, 6);
			}else{
				strPriveRequest = "      ";
			}
		}
		return itemAry_parsed;
	}

	/**
	 * Decodes the record with PBCU2DTC_STATE and compares the code to each dictionary P-code. It
	 * returns null only when dtcs is non-empty and the decode yields no code. Otherwise it returns
	 * the raw value, named and given the decoded status on a match, or left without id and marked
	 * "undefined"; with empty dtcs no decode happens.
	 */
	private static SigNal N4Byte2PCode(String str4ByteDtcContent, String dtcStaturs) {
		SigNal tmp = new SigNal();
		tmp.setReserved1("undefined");
		tmp.setValue(str4ByteDtcContent);
		for(ParseDtcBean dtcItem:dtcs){
			String[] dtc = GloableTools.PBCU2DTC_STATE(str4ByteDtcContent,6, dtcStaturs);
			if(dtc[0] == null)
				return null;
			if(!dtcItem.getPcode().equals(dtc[0]))
				continue;
			tmp.setId(dtcItem.getPcode());
			tmp.setName(dtcItem.getDesc());
			tmp.setNote("读故障");
			tmp.setReserved1(dtc[1]);
			break;
		}
		return tmp;
	}

	
	/**
	 * 转速信息提取
	 * @param bean
	 * @param content
	 * @return
	 * @throws ProtclParseException
	 */
	public static SigNal Pase4Service_017C(ParseBean bean, String content) throws ProtclParseException{
		// Reads length bytes starting beginPosition bytes after the 4-character DID and converts
		// the raw count as 1,000,000 / raw, reported in Hz.
		SigNal sig = new SigNal();
		sig.setId(bean.getId());
		sig.setName(bean.getNameZh());
		int iPos_ByteBegin = bean.getBeginPosition();
		int iByte_EffLength = bean.getLength();
		String strHexValue;
		int len_PID = 4;
		strHexValue = content.substring(len_PID + iPos_ByteBegin * 2, len_PID + iPos_ByteBegin * 2 + iByte_EffLength * 2);
		int iIntValue;
		iIntValue = ProtocolUtil.converHex8StrToInt(strHexValue);
		
		String strUnit = "Hz";
		// Example: content "017C0003E8", begin 1, length 2 selects characters 6..10, "03E8" =
		// 1000, giving 1000 Hz; float division means raw 0 does not throw here.
		float fValue = 0X000F4240/(float)iIntValue;
		sig.setValue(GloableTools.tools_ToBigMath(fValue) + strUnit);
		return sig;
	}
}
