/*
 * Turns a recorded diagnostic traffic log for the J7_EPB controller into a list of SigNal results.
 * init must run first: it gets the controller config, loads the basic-info, live-data, DTC and
 * freeze tables through SqlliteParser, and records the directory of log files, all in static
 * fields shared by every caller. parser opens one log file from that directory, has GloableTools
 * split it into ProtclBean records, and hands them to Parser_PMsg2SignalAry. That method walks the
 * records in order and remembers the first six characters of the last line as the previous
 * request. It turns 0x54, 0x59 and 0x62 responses, 0x7F negative responses and "<!" marker lines
 * into signals, and resolves DTCs through N4Byte2PCode. A marker or negative response after a 19
 * or 14 request discards everything parsed so far and returns that single line.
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
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * All state is static, so init affects every later parser call in the process, and calling init
 * again replaces the tables for all callers.
 */
public class J7_EPB
{
    /**
     * Also serves as the readiness flag: parser refuses to run while this is null.
     */
    private static String m_strFilePath; //协议文件路径
    /**
     * Only its file name is used, to open the tables.
     */
    private static EcuConfig m_cEcuConfig;
    /**
     * Searched by DID before liveData, for 0x62 responses and for markers and negative responses
     * that follow a 22 request.
     */
    private static List<ParseBean> baseInfos;
    /**
     * Public, and null until init has run; searched after baseInfos using the same DID matching.
     */
    public static List<ParseBean> liveData = null;
    /**
     * Dictionary that N4Byte2PCode scans to turn a raw 4-byte DTC into a code and a description.
     */
    private static List<ParseDtcBean> dtcs;
    private static List<ParseBean> freezes;

    /**初始化函数
     * @param filePath 协议文件目录
     * @throws ProtclParseException 不支持的电控
     * */
    public static void init(String filePath) throws ProtclParseException
    {
        // The path is stored last, so it stays unset when init throws.
        m_cEcuConfig = EcuConfigFactory.createEcuConfig(EcuConfig.EcuType.J7_EPB);

        // A null config stops init before any table is loaded.
        if (m_cEcuConfig == null)
        {
            throw new ProtclParseException("不支持的电控:" + m_cEcuConfig);
        }

        // The tables come from the config's file name, not from filePath, which only names the
        // directory that parser reads log files from.
        SqlliteParser support = new SqlliteParser(m_cEcuConfig.getFileName());
        baseInfos = support.getBasicInfos();
        liveData = support.getLiveData();
        dtcs = support.getDtcInfo();
        freezes = support.getFreezeInfo();
        m_strFilePath = filePath;
    }

    /**流水协议解析函数
     * @param fileName 流水文件名称，注意，不包含路径
     * @return List&lt;SigNal&gt; 解析后的最终流水列表
     * @throws InitException 执行该函数前，请先初始化
     * @throws ReadFileException 文件读出异常
     * @throws ProtclParseException 不支持的电控
     * */
    public static List<SigNal> parser(String fileName) throws InitException, ReadFileException, ProtclParseException
    {
        // The directory is set only at the end of a successful init, so this check also catches an
        // init that threw.
        if (m_strFilePath == null)
        {
            throw new InitException("Not initialized, filePath is null");
        }

        // fileName is resolved against the directory from init.
        FileUtil fileUtil = new FileUtil(m_strFilePath, fileName);

        if (!fileUtil.isFileExist())
        {
            throw new ReadFileException("file is not exist");
        }

        try
        {
            // 读取流水文件
            InputStream stream = fileUtil.readInputStream();
            // 流水文件解析
            List<ProtclBean> cStructs = GloableTools.Format_TxtFile2StructList(stream);

            // The list returned here is the final result, in file order.
            List<SigNal> signals = Parser_PMsg2SignalAry(cStructs);

            return signals;
        }
        catch (IOException e)
        {
            // I/O failures while reading or structuring the file are rethrown with the cause kept.
            throw new ReadFileException(e);
        }
    }

    /**************************************************************************
     * 数据结构化后的流水消息转成Signal类型
     *
     * @param cStructs 结构化后的流水消息
     * @return 解析后的Signal列表
     */
    private static List<SigNal> Parser_PMsg2SignalAry(List<ProtclBean> cStructs)
            throws ProtclParseException
    {
        /**解析结果列表*/
        List<SigNal> itemAry_parsed = new ArrayList<SigNal>();
        // Receives each Pase4Service_0x62 result in the 0x62 case; null results are skipped.
        SigNal item_Temp = null;

        /**用于存放上一次发出的Request*/
        String strPriveRequest = "      ";

        // Contents are hex text at two characters per byte, as the offsets below use them:
        // substring(2, 4) is one byte and substring(2, 6) a two-byte DID.
        String strContent,// 原始命令内容
                strSubFunction, // 子功能字节
                strDTCRDtSelect; // 故障码状态字节
        int iServiceId;
        // Order matters because strPriveRequest, taken from earlier lines, decides how markers and
        // 0x7F responses are labelled.
        for (ProtclBean protclBean : cStructs)
        {
            iServiceId = protclBean.getServiceId();
            strContent = protclBean.getContent();

            // 设置标识
            if (strContent.indexOf("<!") >= 0)
            { // 标注 电控请求描述文字
                // The signal is stored only by the early return or a DID match below; otherwise
                // the marker is dropped.
                SigNal itm_Temp = new SigNal();
                String[] s_deMark_cn = { "诊断超时", "诊断仪在线", "车辆熄火",
                        "国六监控模块在线", "OTA在线", "在线工程师在线", };
                String[] s_deMark_en = { "TimeOut", "TesterPresent", "IG_OFF",
                        "OBD_Present", "OTA_Running", "OnlineEngineerIsRunning", };
                // The two arrays are parallel. The first English tag found past position 0 wins;
                // with no match the value stays unset.
                for (int jk = 0; jk < s_deMark_en.length; jk++)
                {
                    if (strContent.indexOf(s_deMark_en[jk]) > 0)
                    {
                        itm_Temp.setValue("<!" + s_deMark_cn[jk] + ">");
                        break;
                    }
                }
                // strPriveRequest starts as six spaces and is reset to them after a short marker,
                // so a marker before any longer line lands here with the prefix "  ".
                if (strPriveRequest.substring(0, 2).equals("19")
                        || strPriveRequest.substring(0, 2).equals("14")
                        || strPriveRequest.substring(0, 2).equals("  "))
                { // 上一请求为19、14或为空时，丢弃已解析结果，只返回该行
                    itm_Temp.setId(null);
                    itm_Temp.setName("unrecognized-line");
                    itm_Temp.setNote(strContent);
                    // The early return drops all earlier results and skips every later line, so
                    // the whole file yields only this marker, with its raw text in note.
                    itemAry_parsed.clear();
                    itemAry_parsed.add(itm_Temp);
                    return itemAry_parsed;
                }

                // For a 22 request the DID is characters 2 to 5 of strPriveRequest; for example,
                // "22F190" gives "F190".
                if (strPriveRequest.substring(0, 2).equals("22"))
                { // 用于 22流水解析
                    Iterator<ParseBean> dictIter = baseInfos.iterator();
                    while (dictIter.hasNext())
                    {
                        ParseBean dicItm = dictIter.next();
                        if ((dicItm.getId() != null)
                                && (dicItm.getId().equals(strPriveRequest
                                .substring(2, 6))))
                        {
                            // 直接设置获取的标识信息
                            itm_Temp.setId(strPriveRequest.substring(2, 6));
                            itm_Temp.setName(dicItm.getNameZh());
                            itm_Temp.setNote(strContent);
                            itemAry_parsed.add(itm_Temp);
                            break;
                        }
                    }
                    dictIter = liveData.iterator();
                    while (dictIter.hasNext())
                    {
                        ParseBean dicItm = dictIter.next();
                        // The null-id guard skips liveData once baseInfos has matched, so a DID
                        // present in both lists gives one signal; with no match in either list
                        // nothing is added.
                        if (itm_Temp.getId() == null && (dicItm.getId() != null)
                                && (dicItm.getId().equals(strPriveRequest
                                .substring(2, 6))))
                        {
                            // 直接设置获取的标识信息
                            itm_Temp.setId(strPriveRequest.substring(2, 6));
                            itm_Temp.setName(dicItm.getNameZh());
                            itm_Temp.setNote(strContent);
                            itemAry_parsed.add(itm_Temp);
                            break;
                        }
                    }
                }

                // A long enough marker becomes the previous request itself, so the next line is
                // judged by the marker's first six characters.
                if (strContent.length() > 5)
                {
                    strPriveRequest = strContent.substring(0, 6); // 记录当前请求
                }
                else
                {
                    // Six spaces keep substring(0, 2) and substring(2, 6) valid and send a
                    // following marker to the early return.
                    strPriveRequest = "      "; // 清空请求
                }
                // Skips the switch and the trailing update, because strPriveRequest was already
                // set above.
                continue;
            }

            // 设置标识 完成

            switch (iServiceId)
            {
                // 清故障响应 0x54
                case 0x54:
                    // The content is not read; the id is the record's protocol id.
                    SigNal item = new SigNal();
                    item.setId(protclBean.getProtclID());
                    item.setNote("清故障");
                    itemAry_parsed.add(item);
                    break;
                // 读故障码响应 0X59H
                case 0X59:
                    // Only sub-function 02 is decoded; any other 0x59 response adds nothing but
                    // still becomes the previous request.
                    strSubFunction = strContent.substring(2, 4);// 2个字节
                    if (strSubFunction.equals("02"))
                    {
                        // 故障码类型
                        strDTCRDtSelect = strContent.substring(4, 6);// 2个字节
                        // Status 01 gives pending, 08 gives stored and any other value undefined;
                        // the type applies to every DTC in this response.
                        String strDTCType = "undefined";
                        if (strDTCRDtSelect.equals("01"))
                        {
                            strDTCType = "pending";
                        }
                        else if (strDTCRDtSelect.equals("08"))
                        {
                            strDTCType = "stored";
                        }

                        // 获得全部DTC信息
                        if (strContent.length() > 6)
                        {
                            // With nothing after the status byte, the response adds no signals.
                            String str4ByteDTCContents = strContent
                                    .substring(6);

                            // 获得当前一组4字节的DTC信息(X组)
                            String[] strDTC_4Byte = GloableTools
                                    .tools_cutString(str4ByteDTCContents,
                                            (4 * 2));

                            // The list is cut into 8-character pieces of 4 bytes each; for
                            // example, "AABBCCDD11223344" after status 08 gives two stored DTC
                            // signals, in order.
                            List<SigNal> item_Ary_Temp2 = new ArrayList<SigNal>();
                            // 单个4字节DTC的解析
                            for (String str4ByteDtcContent : strDTC_4Byte)
                            {
                                // Unknown codes still produce a signal carrying their raw value.
                                SigNal itm_Temp = N4Byte2PCode(str4ByteDtcContent,
                                        strDTCType);
                                item_Ary_Temp2.add(itm_Temp);
                            }

                            itemAry_parsed.addAll(item_Ary_Temp2);
                        }
                    }
                    break;
                // 读数据响应 0x62
                case 0x62:
                    // The text from index 2 on, DID included, is what Pase4Service_0x62 decodes.
                    String getDID = strContent.substring(2, 6);
                    Iterator<ParseBean> dictIter = baseInfos.iterator();
                    while (dictIter.hasNext())
                    {
                        ParseBean dicItm = dictIter.next();
                        // There is no break, so every matching entry in baseInfos and then in
                        // liveData is decoded; a DID present in both lists yields two signals.
                        if (dicItm.getId() != null && dicItm.getId().equals(getDID))
                        {
                            item_Temp = GloableTools
                                    .Pase4Service_0x62(dicItm, strContent
                                            .substring(2));
                            if (item_Temp != null)
                            {
                                itemAry_parsed.add(item_Temp);
                            }
                        }
                    }

                    dictIter = liveData.iterator();
                    while (dictIter.hasNext())
                    {
                        ParseBean dicItm = dictIter.next();
                        if (dicItm.getId() != null && dicItm.getId().equals(getDID))
                        {
                            item_Temp = GloableTools
                                    .Pase4Service_0x62(dicItm, strContent
                                            .substring(2));
                            if (item_Temp != null)
                            {
                                itemAry_parsed.add(item_Temp);
                            }
                        }
                    }
                    break;
                // 0x7F 命令返回响应， 先判别request类型，再返回结果
                case 0x7F:
                    SigNal itm_Temp = new SigNal();
                    // Characters 4 and 5 are kept in note as the error code; a shorter line leaves
                    // note unset.
                    if (strContent != null && strContent.length() >= 6)
                    {
                        String ErrorCode = strContent.substring(4, 6);
                        itm_Temp.setNote(ErrorCode);
                    }
                    itm_Temp.setValue("<!电控返回消极响应>");
                    // Unlike the marker path, a blank previous request does not end parsing; only
                    // 19 and 14 do.
                    if (strPriveRequest.substring(0, 2).equals("19")
                            || strPriveRequest.substring(0, 2).equals("14"))
                    {
                        itm_Temp.setId(null);
                        itm_Temp.setName("unrecognized-line");
                        itemAry_parsed.clear();
                        itemAry_parsed.add(itm_Temp);
                        return itemAry_parsed;
                    }
                    // For example, a 22F190 request followed by 7F names the negative response
                    // after the F190 entry.
                    if (strPriveRequest.substring(0, 2).equals("22"))
                    { // 用于 22流水解析
                        Iterator<ParseBean> dictIter_E = baseInfos.iterator();
                        while (dictIter_E.hasNext())
                        {
                            ParseBean dicItm = dictIter_E.next();
                            if ((dicItm.getId() != null)
                                    && (dicItm.getId().equals(strPriveRequest
                                    .substring(2, 6))))
                            {
                                // 直接设置获取的标识信息
                                itm_Temp
                                        .setId(strPriveRequest.substring(2, 6));
                                itm_Temp.setName(dicItm.getNameZh());
                                break;
                            }
                        }
                        // There is no guard on an existing id here, so a liveData match overwrites
                        // the id and name found in baseInfos.
                        dictIter_E = liveData.iterator();
                        while (dictIter_E.hasNext())
                        {
                            ParseBean dicItm = dictIter_E.next();
                            if ((dicItm.getId() != null)
                                    && (dicItm.getId().equals(strPriveRequest
                                    .substring(2, 6))))
                            {
                                // 直接设置获取的标识信息
                                itm_Temp
                                        .setId(strPriveRequest.substring(2, 6));
                                itm_Temp.setName(dicItm.getNameZh());
                                break;
                            }
                        }
                    }
                    // Added even without a name match, with id and name left unset.
                    itemAry_parsed.add(itm_Temp);
                    break;
            }

            // Lines of five characters or fewer leave the previous request unchanged here, whereas
            // the marker path resets it.
            if (strContent.length() > 5)
            {
                strPriveRequest = strContent.substring(0, 6);
                // 记录当前请求
            }
        }

        // Empty when no line matched a handled case.
        return itemAry_parsed;
    }

    /** --电控中读出的错误状态转为可读的错误码
     * @param str4ByteDtcContent 四字节的DTC信息
     * @param strDTCType 故障码类型
     * @return 故障码对应的Signal
     */
    private static SigNal N4Byte2PCode(String str4ByteDtcContent,
                                       String strDTCType)
    {
        SigNal itmTemp = new SigNal();
        // Takes strDTCType only on a dictionary match, so an unmatched code loses its pending or
        // stored type.
        itmTemp.setReserved1("undefined");
        itmTemp.setValue(str4ByteDtcContent);

        // 循环获取与故障码字典匹配的值，输出出来
        String pcode, desc;

        // The first matching entry wins; an empty dictionary returns the signal with only value
        // and reserved1 set.
        Iterator<ParseDtcBean> dictIterDTC = dtcs.iterator();
        while (dictIterDTC.hasNext())
        {
            ParseDtcBean dtcItem = dictIterDTC.next();
            // 转换为可读的DTC编码
            pcode = GloableTools.PBCU2DTC(str4ByteDtcContent);
            // PBCU2DTC is called on every pass with the same raw piece, and its readable code is
            // compared with each entry's pcode.
            if (dtcItem.getPcode().equals(pcode))
            {
                itmTemp.setId(dtcItem.getPcode());
                desc = dtcItem.getDesc();
                itmTemp.setName(desc);
                itmTemp.setNote("读故障");
                itmTemp.setReserved1(strDTCType);
                break;
            }
        }

        return itmTemp;
    }

}
