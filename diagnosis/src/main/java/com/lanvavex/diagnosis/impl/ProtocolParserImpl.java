/*
 * Turns a diagnostic trace log of CAN messages into a list of SigNal results for one selected ECU
 * type. init stores the file path and picks the ECU config. It then either hands the path to a
 * dedicated per-ECU class or loads the basic-info, live-data, DTC and freeze-frame lookup tables
 * from SqlliteParser into static lists. parser(fileName) either sends the call to that same
 * per-ECU class or runs the generic pipeline: read the lines, cut each one into a ProtclBean
 * (timestamp, CAN ID, payload), classify it by its leading bytes, then decode each bean against
 * the lookup tables. init must run before parser and getLiveDataList, because both branch on the
 * ECU type that init records.
 */
package com.lanvavex.diagnosis.impl;

import Gloable_Tools.GloableTools;

import com.lanvavex.diagnosis.Ems2Protcl.E2P_J7_ABS_WABCO;
import com.lanvavex.diagnosis.Ems2Protcl.E2P_J7_BCM;
import com.lanvavex.diagnosis.Ems2Protcl.E2P_J7_DCM;
import com.lanvavex.diagnosis.Ems2Protcl.E2P_J7_EBS;
import com.lanvavex.diagnosis.Ems2Protcl.E2P_J7_FEUPUDS;
import com.lanvavex.diagnosis.Ems2Protcl.E2P_J7_HS;
import com.lanvavex.diagnosis.Ems2Protcl.E2P_J7_ICM;
import com.lanvavex.diagnosis.Ems2Protcl.E2P_J7_LDW_Hirain;
import com.lanvavex.diagnosis.Ems2Protcl.E2P_J7_MW;
import com.lanvavex.diagnosis.Ems2Protcl.E2P_J7_RCU_Voith;
import com.lanvavex.diagnosis.Ems2Protcl.E2P_J7_RCU_ZF;
import com.lanvavex.diagnosis.Ems2Protcl.E2P_J7_TCU_ZF;
import com.lanvavex.diagnosis.Ems2Protcl.E2P_J7_VCU;
import com.lanvavex.diagnosis.Ems2Protcl.FEUP_UDS_G6;
import com.lanvavex.diagnosis.Ems2Protcl.J7_ACC;
import com.lanvavex.diagnosis.Ems2Protcl.J7_EPB;
import com.lanvavex.diagnosis.Ems2Protcl.J7_FM;
import com.lanvavex.diagnosis.Ems2Protcl.J7_GW;
import com.lanvavex.diagnosis.Ems2Protcl.J7_IC;
import com.lanvavex.diagnosis.Ems2Protcl.J7_PS;
import com.lanvavex.diagnosis.Ems2Protcl.J7_TPMS;
import com.lanvavex.diagnosis.Ems2Protcl.J7_WABCO_ECAS;
import com.lanvavex.diagnosis.ProtocolParser;
import com.lanvavex.diagnosis.core.util.FileUtil;
import com.lanvavex.diagnosis.core.util.ProtocolUtil;
import com.lanvavex.diagnosis.define.EcuConfig;
import com.lanvavex.diagnosis.define.SigNal;
import com.lanvavex.diagnosis.define.excel.ParseBean;
import com.lanvavex.diagnosis.define.excel.ParseDtcBean;
import com.lanvavex.diagnosis.define.excel.ParseTypeEnum;
import com.lanvavex.diagnosis.define.protcl.ProtclBean;
import com.lanvavex.diagnosis.define.protcl.ProtclTypeEnum;
import com.lanvavex.diagnosis.exception.InitException;
import com.lanvavex.diagnosis.exception.ProtclParseException;
import com.lanvavex.diagnosis.exception.ReadFileException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Singleton parser. It holds the last initialized ECU type and path in instance fields, and the
 * generic lookup tables in static fields that every caller shares.
 */
public class ProtocolParserImpl implements ProtocolParser
{
    private final Logger logger = LoggerFactory.getLogger(getClass());
    
    /**
     * Created on the first getInstance call and reused afterwards, so every caller sees the state
     * that the latest init left.
     */
    private static ProtocolParserImpl instance;
    
    // 基本信息以及故障信息查找表
    private static List<ParseBean> baseInfos;
    
    /**
     * Live-data definitions from the generic database. It stays null until a generic init runs,
     * and getLiveDataList falls back to it for types without a dedicated class.
     */
    private static List<ParseBean> liveData = null;
    
    /**
     * DTC lookup table. parserSigNal matches a converted code against each entry's pcode, and
     * every entry with an equal pcode adds a signal.
     */
    private static List<ParseDtcBean> dtcs;
    
    /**
     * Freeze-frame lookup table. Entries are matched case-insensitively by their ID against the
     * PID read from the response, and their length says how many bytes of data follow that PID.
     */
    private static List<ParseBean> freezes;
    
    /**
     * Base path given to init. The generic parser joins it with the requested file name and throws
     * InitException while it is still null.
     */
    private String filePath;
    
    /**
     * Config made by EcuConfigFactory. Its name selects the VCU freeze-frame handling and the DTC
     * conversion in parserDtc, and its file name picks the database for the generic tables.
     */
    private EcuConfig ecuConfig;
    /**
     * ECU type recorded by init. parser and getLiveDataList compare it against each dedicated type
     * in the same order, so a type added here needs a branch in all three methods.
     */
    private EcuConfig.EcuType m_cEcuType;
    
    private ProtocolParserImpl()
    {
    }
    
    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static ProtocolParserImpl getInstance()
    {
        
        if (instance == null)
        {
            instance = new ProtocolParserImpl();
        }
        return instance;
    }
    
    /**
     * Sets the path and config, then chooses how this ECU is parsed. An unknown type makes the
     * factory return null and raises ProtclParseException before any state besides filePath
     * changes. Dedicated types return right after their own init, so the static lookup tables keep
     * whatever an earlier generic init loaded.
     */
    @Override
    public void init(String filePath, EcuConfig.EcuType eType)
        throws ProtclParseException
    {
        this.filePath = filePath;
        
        ecuConfig = EcuConfigFactory.createEcuConfig(eType);
        if (ecuConfig == null)
        {
            throw new ProtclParseException("不支持的电控:" + eType);
        }
        // Each dedicated branch records the type first, so that parser and getLiveDataList later
        // send calls to the same class that was initialized here.
        if (EcuConfig.EcuType.J7_ABS_WABCO.equals(eType))
        {
            m_cEcuType = eType;
            E2P_J7_ABS_WABCO.init(filePath);
            return;
        }
        
        if (EcuConfig.EcuType.J7_BCM_Hirain.equals(eType))
        {
            m_cEcuType = eType;
            E2P_J7_BCM.init(filePath);
            return;
        }
        
        if (EcuConfig.EcuType.J7_DCM_Hirain.equals(eType))
        {
            m_cEcuType = eType;
            E2P_J7_DCM.init(filePath);
            return;
        }  

        if (EcuConfig.EcuType.J7_VCU_FAW.equals(eType))
        {
            m_cEcuType = eType;
            E2P_J7_VCU.init(filePath);
            return;
        }  

        if (EcuConfig.EcuType.J7_IC_AEROSPACE.equals(eType))
        {
            m_cEcuType = eType;
            E2P_J7_ICM.init(filePath);
            return;
        }  


        if (EcuConfig.EcuType.FAW_J7_HandelerSwitch.equals(eType))
        {
            m_cEcuType = eType;
            E2P_J7_HS.init(filePath);
            return;
        }  

        if (EcuConfig.EcuType.FAW_J7_MSteeringWheel.equals(eType))
        {
            m_cEcuType = eType;
            E2P_J7_MW.init(filePath);
            return;
        }

        
        if (EcuConfig.EcuType.J7_EBS.equals(eType))
        {
            m_cEcuType = eType;
            E2P_J7_EBS.init(filePath);
            return;
        }  

        if (EcuConfig.EcuType.J7_LDW_Hirain.equals(eType))
        {
            m_cEcuType = eType;
            E2P_J7_LDW_Hirain.init(filePath);
            return;
        }  
        

        if (EcuConfig.EcuType.J7_RCU_Voith.equals(eType))
        {
            m_cEcuType = eType;
            E2P_J7_RCU_Voith.init(filePath);
            return;
        }  
        

        if (EcuConfig.EcuType.J7_RCU_ZF.equals(eType))
        {
            m_cEcuType = eType;
            E2P_J7_RCU_ZF.init(filePath);
            return;
        }

        if (EcuConfig.EcuType.J7_TCU_ZF.equals(eType))
        {
            m_cEcuType = eType;
            E2P_J7_TCU_ZF.init(filePath);
            return;
        }  

        if (EcuConfig.EcuType.FEUPUDS.equals(eType))
        {
            m_cEcuType = eType;
            E2P_J7_FEUPUDS.init(filePath);
            return;
        }  

        if (EcuConfig.EcuType.FEUP_UDS_G6.equals(eType))
        {
            m_cEcuType = eType;
            FEUP_UDS_G6.init(filePath);
            return;
        }  

        if (EcuConfig.EcuType.J7_EPB.equals(eType))
        {
            m_cEcuType = eType;
            J7_EPB.init(filePath);
            return;
        } 
        if (EcuConfig.EcuType.J7_FM.equals(eType))
        {
            m_cEcuType = eType;
            J7_FM.init(filePath);
            return;
        } 
        if (EcuConfig.EcuType.J7_GW.equals(eType))
        {
            m_cEcuType = eType;
            J7_GW.init(filePath);
            return;
        } 
        if (EcuConfig.EcuType.J7_PS.equals(eType))
        {
            m_cEcuType = eType;
            J7_PS.init(filePath);
            return;
        } 
        if (EcuConfig.EcuType.J7_TPMS.equals(eType))
        {
            m_cEcuType = eType;
            J7_TPMS.init(filePath);
            return;
        } 
        if (EcuConfig.EcuType.J7_WABCO_ECAS.equals(eType))
        {
            m_cEcuType = eType;
            J7_WABCO_ECAS.init(filePath);
            return;
        } 

        if (EcuConfig.EcuType.J7_ACC.equals(eType))
        {
            m_cEcuType = eType;
            J7_ACC.init(filePath);
            return;
        } 

        if (EcuConfig.EcuType.J7_IC.equals(eType))
        {
            m_cEcuType = eType;
            J7_IC.init(filePath);
            return;
        } 

        // Fallback for every type without a dedicated class. All four tables are reloaded from the
        // database named by the config, and they replace the tables of any earlier generic init.
        m_cEcuType = eType;
        SqlliteParser support = new SqlliteParser(ecuConfig.getFileName());
        baseInfos = support.getBasicInfos();
        liveData = support.getLiveData();
        dtcs = support.getDtcInfo();
        freezes = support.getFreezeInfo();
    }
    
    /**
     * Sends the call to the dedicated class chosen at init. Otherwise it runs the three generic
     * stages: raw lines, then classified ProtclBeans, then decoded signals. An error in any bean
     * aborts the whole file, and no partial list is returned.
     */
    @Override
    public List<SigNal> parser(String fileName)
        throws InitException, ReadFileException, ProtclParseException
    {

        if (EcuConfig.EcuType.J7_ABS_WABCO.equals(m_cEcuType))
        {
            return E2P_J7_ABS_WABCO.parser(fileName);
        }

        if (EcuConfig.EcuType.J7_BCM_Hirain.equals(m_cEcuType))
        {
            return E2P_J7_BCM.parser(fileName);
        }

        if (EcuConfig.EcuType.J7_DCM_Hirain.equals(m_cEcuType))
        {
            return E2P_J7_DCM.parser(fileName);
        }
        
         if (EcuConfig.EcuType.J7_VCU_FAW.equals(m_cEcuType))
        {
            return E2P_J7_VCU.parser(fileName);
        }
         if (EcuConfig.EcuType.J7_IC_AEROSPACE.equals(m_cEcuType))
         {
             return E2P_J7_ICM.parser(fileName);
         }

         if (EcuConfig.EcuType.FAW_J7_HandelerSwitch.equals(m_cEcuType))
         {
             return E2P_J7_HS.parser(fileName);
         }

         if (EcuConfig.EcuType.FAW_J7_MSteeringWheel.equals(m_cEcuType))
         {
             return E2P_J7_MW.parser(fileName);
         }
         if (EcuConfig.EcuType.J7_EBS.equals(m_cEcuType))
         {
             return E2P_J7_EBS.parser(fileName);
         }
         if (EcuConfig.EcuType.J7_LDW_Hirain.equals(m_cEcuType))
         {
             return E2P_J7_LDW_Hirain.parser(fileName);
         }

         if (EcuConfig.EcuType.J7_RCU_Voith.equals(m_cEcuType))
         {
             return E2P_J7_RCU_Voith.parser(fileName);
         }

         if (EcuConfig.EcuType.J7_RCU_ZF.equals(m_cEcuType))
         {
             return E2P_J7_RCU_ZF.parser(fileName);
         } 

         if (EcuConfig.EcuType.J7_TCU_ZF.equals(m_cEcuType))
         {
             return E2P_J7_TCU_ZF.parser(fileName);
         }
         if (EcuConfig.EcuType.FEUPUDS.equals(m_cEcuType))
         {
             return E2P_J7_FEUPUDS.parser(fileName);
         }
         if (EcuConfig.EcuType.FEUP_UDS_G6.equals(m_cEcuType))
         {
             return FEUP_UDS_G6.parser(fileName);
         }
         if (EcuConfig.EcuType.J7_EPB.equals(m_cEcuType))
         {
             return J7_EPB.parser(fileName);
         }
         if (EcuConfig.EcuType.J7_FM.equals(m_cEcuType))
         {
             return J7_FM.parser(fileName);
         }
         if (EcuConfig.EcuType.J7_GW.equals(m_cEcuType))
         {
             return J7_GW.parser(fileName);
         }
         if (EcuConfig.EcuType.J7_PS.equals(m_cEcuType))
         {
             return J7_PS.parser(fileName);
         }
         if (EcuConfig.EcuType.J7_TPMS.equals(m_cEcuType))
         {
             return J7_TPMS.parser(fileName);
         }
         if (EcuConfig.EcuType.J7_WABCO_ECAS.equals(m_cEcuType))
         {
             return J7_WABCO_ECAS.parser(fileName);
         }

         if (EcuConfig.EcuType.J7_ACC.equals(m_cEcuType))
         {
             return J7_ACC.parser(fileName);
         }

         if (EcuConfig.EcuType.J7_IC.equals(m_cEcuType))
         {
             return J7_IC.parser(fileName);
         }

        // Only the generic path checks initialization. The dedicated classes handle their own
        // missing-init cases.
        if (filePath == null)
        {
            throw new InitException("Not initialized, filePath is null");
        }
        
        // The file is resolved from the base path set in init plus the given name, and is checked
        // to exist before it is read.
        FileUtil fileUtil = new FileUtil(filePath, fileName);
        
        if (!fileUtil.isFileExist())
        {
            throw new ReadFileException("file is not exist");
        }
        
        try
        {
            // The stages must run in this order: parserString needs the full list of lines to pair
            // a generic DTC response with the request before it, and decoding needs the types that
            // stage assigns.
            List<String> strs = parser(fileUtil.readInputStream());
            List<ProtclBean> parseBeans = parserString(strs);
            List<SigNal> sigNals = parserProtclBean(parseBeans);
            
            // The guard avoids building a string for every signal when debug logging is off.
            if (logger.isDebugEnabled())
            {
                for (SigNal sigNal : sigNals)
                {
                    logger.debug(sigNal.toString());
                }
            }
            return sigNals;
        }
        catch (IOException e)
        {
            throw new ReadFileException(e);
        }
        
    }
    
    /**
     * Flattens the signal lists of all beans in input order. Request beans and other types with no
     * decode branch add nothing.
     */
    private List<SigNal> parserProtclBean(List<ProtclBean> parseBeans)
        throws ProtclParseException
    {
        
        List<SigNal> sigNals = new ArrayList<SigNal>();
        
        for (ProtclBean protclBean : parseBeans)
        {
            sigNals.addAll(parserSigNal(protclBean));
        }
        
        return sigNals;
    }
    
    /**
     * Reads the stream line by line with the platform default charset and returns every line, so
     * an empty stream gives an empty list and a null stream gives null. Closing the reader in
     * finally also closes the given stream, even when reading fails.
     */
    public List<String> parser(InputStream is)
        throws IOException
    {
        List<String> list = new ArrayList<String>();
        
        BufferedReader reader = null;
        String lineTxt = null;
        
        if (is != null)
        {
            reader = new BufferedReader(new InputStreamReader(is));
            try
            {
                while ((lineTxt = reader.readLine()) != null)
                {
                    if (logger.isDebugEnabled())
                    {
                        logger.debug(lineTxt);
                    }
                    list.add(lineTxt);
                }
            }
            finally
            {
                reader.close();
            }
        }
        else
        {
            return null;
        }
        
        return list;
    }
    
    /**
     * Builds one bean per input line, keeping the log order. lastBean holds the previous accepted
     * bean, so that a generic DTC response can inherit its type from the request just before it.
     */
    private List<ProtclBean> parserString(List<String> list)
        throws ProtclParseException
    {
        
        List<ProtclBean> protclBeans = new ArrayList<ProtclBean>();
        
        ProtclBean lastBean = null;
        for (String str : list)
        {
            String[] parts = str.split(" ");
            // A line needs at least three space-separated fields: timestamp, CAN ID and data. A
            // shorter line, or a status line of the tool ("<!"), is kept whole as an UNDEFINED
            // bean with no timestamp or CAN ID, and it does not reset lastBean.
            if (parts != null && parts.length > 2 && str.indexOf("<!") < 0)
            {
                String timeStamp = parts[0].trim();
                String canId = parts[1].trim();
                
                // The payload is everything after the first occurrence of the CAN ID text. It is
                // then uppercased and stripped of spaces, so that byte positions become fixed
                // offsets of two characters per byte.
                int n = str.indexOf(canId);
                str = str.substring(n + canId.length());
                
                str = str.toUpperCase().replace(" ", "");
                
                // The first four hex characters of the payload hold the message length in bytes.
                // For example, if they read as 3, only the next 6 characters are kept as the
                // message.
                int length = ProtocolUtil.converHex8StrToInt(str.substring(0,
                        4));
                
                // Cuts the message to exactly the declared length, dropping any padding bytes
                // after it. A line shorter than declared throws StringIndexOutOfBoundsException,
                // which is not caught here.
                str = str.substring(4, 4 + length * 2);
                ProtclBean protclBean = new ProtclBean();
                
                protclBean.setTimestamp(timeStamp);
                protclBean.setCANID(canId.toUpperCase());
                protclBean.setLength(length);
                
                // The classifier fills the same bean. It returns null only for an unmatched
                // generic DTC response; that line is then dropped and lastBean is cleared, so the
                // next response cannot pair with an older request.
                ProtclBean pb = parserProtocType(str, protclBean, lastBean);
                if (pb != null)
                {
                    protclBeans.add(protclBean);
                    lastBean = protclBean;
                }
                else
                {
                    lastBean = null;
                }
            }

            //创建一个不是按照date  CANID part[1]分割的数据内容的bean
            else
            {
                // The whole raw line is kept as content, so parserSigNal can report it unchanged
                // as an unrecognized line.
                ProtclBean protclBean = new ProtclBean();
                protclBean.setContent(str);
                protclBean.setProtclType(ProtclTypeEnum.UNDEFINED);
                protclBeans.add(protclBean);
            }
        }
        return protclBeans;
    }
    
    /**
     * 解析报文协议
     */
    private ProtclBean parserProtocType(String str, ProtclBean bean,
            ProtclBean lastBean)
        throws ProtclParseException
    {
        
        if (ProtclTypeEnum.READ_BASE_REQ.equalIndex(str))
        {
            // The ID is the two bytes after the first byte. A leading F marks a basic-info
            // identifier and a leading 0 marks a live-data one. For example, a payload starting
            // with two characters, then F190, gets ID F190 and the basic type. With any other
            // leading digit, no type is set here.
            bean.setProtclID(str.substring(2, 6));
            if ("F".equals(bean.getProtclID().substring(0, 1)))
            {
                bean.setProtclType(ProtclTypeEnum.READ_BASE_REQ);
            }
            else if ("0".equals(bean.getProtclID().substring(0, 1)))
            {
                bean.setProtclType(ProtclTypeEnum.READ_LIVE_REQ);
            }
            return bean;
        }
        else if (ProtclTypeEnum.READ_BASE_ACK.equalIndex(str))
        {
            bean.setProtclID(str.substring(2, 6));
            if ("F".equals(bean.getProtclID().substring(0, 1)))
            {
                bean.setProtclType(ProtclTypeEnum.READ_BASE_ACK);
            }
            else if ("0".equals(bean.getProtclID().substring(0, 1)))
            {
                bean.setProtclType(ProtclTypeEnum.READ_LIVE_ACK);
            }
            // For a response, the data is everything after the three-byte header of one leading
            // byte plus the two-byte ID.
            bean.setContent(str.substring(6));
            return bean;
        }

        else if (ProtclTypeEnum.READ_DTC_NO_CONFIRM_REQ.equalIndex(str))
        {
            bean.setProtclType(ProtclTypeEnum.READ_DTC_NO_CONFIRM_REQ);
            return bean;
        }
        else if (ProtclTypeEnum.READ_DTC_NO_CONFIRM_ACK.equalIndex(str))
        {
            bean.setProtclType(ProtclTypeEnum.READ_DTC_NO_CONFIRM_ACK);
            // Skips a three-byte header and keeps the rest of the declared length. For example,
            // with length 11 this takes characters 6 to 22, which is 8 bytes, or two 4-byte DTC
            // records.
            String content = str.substring(6, bean.getLength() * 2);
            bean.setContent(content);
            return bean;
        }


        else if (ProtclTypeEnum.READ_DTC_CONFIRM_REQ.equalIndex(str))
        {
            bean.setProtclType(ProtclTypeEnum.READ_DTC_CONFIRM_REQ);
            return bean;
        }
        else if (ProtclTypeEnum.READ_DTC_CONFIRM_ACK.equalIndex(str))
        {

            bean.setProtclType(ProtclTypeEnum.READ_DTC_CONFIRM_ACK);
            bean.setContent(str.substring(6, bean.getLength() * 2));
            return bean;
        }
        else if (ProtclTypeEnum.READ_DTC_HISTORY_REQ.equalIndex(str))
        {
            bean.setProtclType(ProtclTypeEnum.READ_DTC_HISTORY_REQ);
            return bean;
        }
        else if (ProtclTypeEnum.READ_DTC_HISTORY_ACK.equalIndex(str))
        {
            bean.setProtclType(ProtclTypeEnum.READ_DTC_HISTORY_ACK);
            bean.setContent(str.substring(6, bean.getLength() * 2));
            return bean;

        }
        else if (ProtclTypeEnum.TA12_READ_DTC_REQ.equalIndex(str))
        {
            bean.setProtclType(ProtclTypeEnum.TA12_READ_DTC_REQ);
            return bean;
        }
        else if (str.indexOf("5902") == 0)
        {
            if (lastBean != null)
            {
                ProtclTypeEnum pte = lastBean.getProtclType();
                
                if (ProtclTypeEnum.READ_DTC_NO_CONFIRM_REQ.equals(pte))
                {
                    bean.setProtclType(ProtclTypeEnum.READ_DTC_NO_CONFIRM_ACK);
                }
                else if (ProtclTypeEnum.READ_DTC_CONFIRM_REQ.equals(pte))
                {
                    bean.setProtclType(ProtclTypeEnum.READ_DTC_CONFIRM_ACK);
                }
                else if (ProtclTypeEnum.READ_DTC_HISTORY_REQ.equals(pte))
                {
                    bean.setProtclType(ProtclTypeEnum.READ_DTC_HISTORY_ACK);
                }
                else if (ProtclTypeEnum.TA12_READ_DTC_REQ.equals(pte))
                {
                    bean.setProtclType(ProtclTypeEnum.TA12_READ_DTC_ACK);
                }
                else
                {
                    return null;
                }
                // Same three-byte header skip as the typed DTC responses, so all four DTC response
                // kinds reach parserSigNal in one layout.
                bean.setContent(str.substring(6, bean.getLength() * 2));
                return bean;
            }
            else
            {
                return null;
            }
        }
        else if (ProtclTypeEnum.READ_DTC_CLEAR_REQ.equalIndex(str))
        {
            bean.setProtclType(ProtclTypeEnum.READ_DTC_CLEAR_REQ);
            return bean;
        }
        else if (ProtclTypeEnum.READ_DTC_CLEAR_ACK.equalIndex(str))
        {
            bean.setProtclType(ProtclTypeEnum.READ_DTC_CLEAR_ACK);
            return bean;
        }
        else if (ProtclTypeEnum.READ_REEEZE_REQ.equalIndex(str))
        {
            bean.setProtclType(ProtclTypeEnum.READ_REEEZE_REQ);
            return bean;
        }
        else if (ProtclTypeEnum.READ_FREEZE_ACK.equalIndex(str))
        {
            // A freeze-frame response has a longer header. Characters 4 to 10 form the ID, and the
            // PID and data pairs start at character 12.
            bean.setProtclID(str.substring(4, 10));
            bean.setContent(str.substring(12, bean.getLength() * 2));
            bean.setProtclType(ProtclTypeEnum.READ_FREEZE_ACK);
            return bean;
        }
        
        else if (ProtclTypeEnum.READ_BASE_REQFYT.equalIndex(str))
        {
            // These four types set no ID or content, and parserSigNal has no branch for them, so
            // they yield no signals.
            bean.setProtclType(ProtclTypeEnum.READ_BASE_REQFYT);
            return bean;
        }
        else if (ProtclTypeEnum.READ_BASE_ACKFYT.equalIndex(str))
        {
            bean.setProtclType(ProtclTypeEnum.READ_BASE_ACKFYT);
            return bean;
        }
        else if (ProtclTypeEnum.READ_LIVE_REQFYT.equalIndex(str))
        {
            bean.setProtclType(ProtclTypeEnum.READ_LIVE_REQFYT);
            return bean;
        }
        else if (ProtclTypeEnum.READ_LIVE_ACKFYT.equalIndex(str))
        {
            bean.setProtclType(ProtclTypeEnum.READ_LIVE_ACKFYT);
            return bean;
        }

        else if (ProtclTypeEnum.REJECTION.equalIndex(str))
        {

            // Characters 2 to 4 become the ID, and the full payload is kept so parserSigNal can
            // read the code at characters 4 to 6. For a payload AABBCC the ID is BB and the value
            // CC.
            bean.setProtclID(str.substring(2,4));
            bean.setContent(str);
            bean.setProtclType(ProtclTypeEnum.REJECTION);
            return bean;
        }

        else
        {
            // Unmatched payloads are not errors. They become UNDEFINED beans whose content is the
            // trimmed payload, and they are later reported as unrecognized lines.
            bean.setProtclID("");
            bean.setContent(str);
            bean.setProtclType(ProtclTypeEnum.UNDEFINED);
            return bean;
        }
        
    }
    
    /**
     * Decodes one classified bean into zero or more signals, using the lookup tables loaded at
     * init. Request types and types without a branch return an empty list. A basic or live
     * response whose ID matches no table entry throws.
     */
    private List<SigNal> parserSigNal(ProtclBean protclBean)
        throws ProtclParseException
    {
        
        List<SigNal> signals = new ArrayList<SigNal>();
        
        ProtclTypeEnum pte = protclBean.getProtclType();
        String protclId = protclBean.getProtclID();
        String content = protclBean.getContent();
        
        // 匹配ID号
        if (ProtclTypeEnum.READ_BASE_ACK.equals(pte)
                || ProtclTypeEnum.READ_LIVE_ACK.equals(pte))
        {
            // 匹配ID号
            SigNal signal = null;
            
            // Both tables are searched, and every entry with an equal ID decodes the same content.
            // Duplicate IDs therefore add one signal each, and the signal variable only records
            // whether at least one match happened, since paserLiveData never returns null.
            List<List<ParseBean>> list = new ArrayList<List<ParseBean>>();
            list.add(baseInfos);
            list.add(liveData);
            
            for (List<ParseBean> pb : list)
            {
                for (ParseBean parseBean : pb)
                {
                    String id = parseBean.getId();
                    if (id != null && id.equals(protclId))
                    {
                        signal = paserLiveData(parseBean, content);
                        if (signal != null)
                        {
                            signals.add(signal);
                        }
                    }
                }
            }
            // No matching ID throws, and the exception ends parsing of the whole file, not just
            // this line.
            if (signal == null)
            {
                throw new ProtclParseException("动态数据匹配ID错误:"
                        + protclBean.getProtclID());
            }
        }
        else if (ProtclTypeEnum.READ_DTC_CLEAR_ACK.equals(pte))
        {
            
            // A clear response carries no data to decode; the signal only marks that a clear
            // happened.
            SigNal sigNal = new SigNal();
            sigNal.setId(protclBean.getProtclID());
            sigNal.setNote("清故障");
            signals.add(sigNal);
        }
        else if (ProtclTypeEnum.READ_DTC_CONFIRM_ACK.equals(pte)
                || ProtclTypeEnum.READ_DTC_HISTORY_ACK.equals(pte)
                || ProtclTypeEnum.READ_DTC_NO_CONFIRM_ACK.equals(pte)||
                    ProtclTypeEnum.TA12_READ_DTC_ACK.equals(pte))
        {
            
            if (content == null)
            {
                throw new ProtclParseException("故障码匹配错误:" + content);
            }
            
            // The DTC content is split by GloableTools.tools_cutString with width 8, meaning 8 hex
            // characters per piece, before each piece is converted to a code.
            String[] dtcs = GloableTools.tools_cutString(content, 8);
            
            // Each pair holds the converted code and the raw piece. Pieces the converter returns
            // null for are already dropped.
            List<String[]> parseDtc = parserDtc(dtcs, pte);
            
            List<SigNal> listDtc = new ArrayList<SigNal>();
            
            for (String[] string : parseDtc)
            {
                // A code missing from the table adds nothing and raises no error. A code listed
                // twice adds two signals. The raw piece becomes the value and the response type
                // becomes the status text; TA12 responses keep undefined.
                for (ParseDtcBean parseDtcBean : ProtocolParserImpl.dtcs)
                {
                    String pcode = parseDtcBean.getPcode();
                    if (pcode != null && pcode.equals(string[0]))
                    {
                        SigNal sigNal = new SigNal();
                        sigNal.setId(string[0]);
                        
                        sigNal.setName(parseDtcBean.getDesc());
                        sigNal.setNote("读故障");
                        String dtcType = "undefined";
                        if (ProtclTypeEnum.READ_DTC_NO_CONFIRM_ACK.equals(pte))
                        {
                            dtcType = "pending";
                        }
                        else if (ProtclTypeEnum.READ_DTC_CONFIRM_ACK.equals(pte))
                        {
                            dtcType = "confirmed";
                        }
                        else if (ProtclTypeEnum.READ_DTC_HISTORY_ACK.equals(pte))
                        {
                            dtcType = "stored";
                        }
                        sigNal.setReserved1(dtcType);
                        sigNal.setValue(string[1]);
                        listDtc.add(sigNal);
                    }
                }
            }
            signals.addAll(listDtc);
        }
        else if (ProtclTypeEnum.READ_FREEZE_ACK.equals(pte))
        {
            
            // True only when the config's name equals the VCU type. For that ECU, a fixed set of
            // PIDs is checked before the table lookup.
            boolean isVCU = EcuConfig.EcuType.J7_VCU_FAW.equals(ecuConfig.getName());
            
            int n = 0;
            boolean found = true;
            // Walks the content as PID and data pairs. Any exception, such as data running past
            // the end, is swallowed, and the signals decoded up to that point are kept.
            try
            {
                // The loop stops at the end of the content or at the first PID not found in the
                // freeze table, because the length of its data cannot be known.
                while (n < content.length() && found)
                {
                    // Slicing with n += 4 moves the cursor past the PID in the same step. For
                    // example, at n 0 this reads characters 0 to 4 and leaves n at 4.
                    String pid = content.substring(n, n += 4);
                    
                    found = false;

                    // found is already false here, so this continue also ends the loop when one of
                    // these PIDs appears.
                    if (isVCU && 

                        ( ("012E".equalsIgnoreCase(pid)) ||
                        ("012F".equalsIgnoreCase(pid)) ||
                        ("0130".equalsIgnoreCase(pid)) ||
                        ("0131".equalsIgnoreCase(pid)) ||
                        ("0132".equalsIgnoreCase(pid)) ) )
                    {
                        continue;
                    }
                    
                    for (ParseBean pb : freezes)
                    {
                        String id = pb.getId();
                        found = pid.equalsIgnoreCase(id);
                        if (found)
                        {
                            int len = pb.getLength();
                            // The data is taken right after the PID, with the byte length from the
                            // table, and the cursor moves past it. With length 2, four characters
                            // are consumed.
                            String data = content.substring(n, n += len * 2);
                            SigNal signal = paserLiveData(pb, data);
                            signals.add(signal);
                            break;
                        }
                    }
                }
            }
            catch (Throwable e)
            {
            }
        }
        else if (ProtclTypeEnum.REJECTION.equals(pte))
        {
            // The signal carries the ID taken from the negative response and, when the content is
            // long enough, its code.
            SigNal signal = new SigNal();
            signal.setName("电控返回消极响应");
            signal.setId(protclId);
            
            // At least three bytes are needed to read the code at characters 4 to 6; a shorter
            // content leaves the value unset.
            if (content != null && content.length() >= 6)
            {
                String rc = content.substring(4, 6);
                signal.setValue(rc);
            }
            signals.add(signal);
        }
        else if (ProtclTypeEnum.UNDEFINED.equals(pte))
        {
            // The raw line or payload becomes the value, under a fixed ID, so that unrecognized
            // input stays in the output.
            SigNal signal = new SigNal();
            signal.setName("\u95ba\u51aa\u59f5\u7ead\u5241\u62e0\u9361\u6940\u713c");
            signal.setId("unrecognized-line");
            signal.setValue(protclBean.getContent());
            signals.add(signal);
        }
        return signals;
    }
    
    /**
     * Decodes one table entry from a hex content string. The field starts at byte beginPosition
     * and spans length bytes, so begin 2 and length 2 take characters 4 to 8. The parse type then
     * chooses the conversion, and an unknown type throws.
     */
    public static SigNal paserLiveData(ParseBean bean, String content)
        throws ProtclParseException
    {
        
        SigNal sigNal = new SigNal();
        
        // 信号的ID
        sigNal.setId(bean.getId());
        
        // 信号的中文名称
        sigNal.setName(bean.getNameZh());
        
        int begin = bean.getBeginPosition();
        int len = bean.getLength();
        String con = content.substring(begin * 2, begin * 2 + len * 2);
        
        // The enum description has the form value^text#value^text, with decimal keys. For example,
        // 0^Off#1^On with field 01 gives 1:On followed by the unit. A value not listed prints a
        // message and puts the text null in place of the description.
        if (ParseTypeEnum.EnumType.equals(bean.getParseType()))
        {
            // 枚举格式解析
            int i_con = ProtocolUtil.converHex8StrToInt(con);
            String enumDesc = bean.getEnumDesc();
            String[] arr_enumDesc = enumDesc.split("#");
            Map<String, String> map_enumDesc = new HashMap<String, String>();
            // 对枚举的描述进行分解
            for (String string : arr_enumDesc)
            {
                String[] temp = string.split("\\^");
                // 对枚举项和枚举描述进行分类
                map_enumDesc.put(temp[0], temp[1]);
            }
            // 枚举解析完成
            if (map_enumDesc.get(i_con + "") == null)
            {
                System.out.println("解析类型解析错误(" + i_con + ")");
            }
            sigNal.setValue(i_con + ":" + map_enumDesc.get(i_con + "")
                    + bean.getUnit());
            
            return sigNal;
            
        }
        else if (ParseTypeEnum.StringType.equals(bean.getParseType()))
        {
            // bean的类型为字符串
            String s = hex2AsciiString(con);
            String unit = bean.getUnit();
            if (unit == null)
            {
                sigNal.setValue(s.trim());
            }
            else
            {
                sigNal.setValue(s.trim() + unit);
            }
            
        }
        else if (ParseTypeEnum.BCDType.equals(bean.getParseType()))
        {
            // bean的类型为BCD码，bcd 系数、偏移、单位 保留 未定义
            
            sigNal.setValue(con);
            
        }
        else if (ParseTypeEnum.SignedIntType.equals(bean.getParseType()))
        {
            
            // 有符号整型
            int i_con = ProtocolUtil.converHex8StrToInt(con);
            
            // The raw integer is scaled by coefficient and offset, then formatted by
            // tools_ToBigMath with argument 0. For example, raw 100 with coefficient 0.5 and
            // offset -40 gives 10 before formatting.
            sigNal.setValue(GloableTools.tools_ToBigMath(i_con
                    * bean.getCoefficient() + bean.getOffsets(), 0)
                    + bean.getUnit());
            
        }
        else if (ParseTypeEnum.UnsignedIntType.equals(bean.getParseType()))
        {
            // 无符号整型
            long i_con = GloableTools.tools_HexString2UnsignedLong(con);
            
            // Same scaling as the signed case, but the raw value is read as an unsigned long, so
            // wide fields do not wrap to negative.
            sigNal.setValue(GloableTools.tools_ToBigMath(i_con
                    * bean.getCoefficient() + bean.getOffsets(), 0)
                    + bean.getUnit());
            
        }
        else if (ParseTypeEnum.SignedFloatType.equals(bean.getParseType()))
        {
            // 有符号Float型
            
            float i_con = ProtocolUtil.converHex8StrToLong(con);
            
            // The raw value comes from converHex8StrToLong, is held as a float, and is formatted
            // without the 0 argument used for the integer types.
            sigNal.setValue(GloableTools.tools_ToBigMath(i_con
                    * bean.getCoefficient() + bean.getOffsets())
                    + bean.getUnit());
        }
        else
            if (ParseTypeEnum.UnsignedFloatType.equals(bean.getParseType()))
            {
                // 无符号Float型
                
                double i_con = GloableTools.tools_HexString2UnsignedLong(con);
                
                // The unsigned raw value is narrowed to float before scaling, so very large fields
                // lose low-order precision.
                sigNal.setValue(GloableTools.tools_ToBigMath((float)i_con
                        * bean.getCoefficient() + bean.getOffsets())
                        + bean.getUnit());
                
            }
            else
            {
                // Any other parse type is treated as a table error and aborts decoding of the
                // whole file.
                throw new ProtclParseException("解析类型解析错误:"
                        + bean.getParseType());
            }
        
        return sigNal;
    }
    
    /**
     * Converts hex pairs to characters, keeping only printable ASCII from 0x20 to 0x7E. For
     * example, 41420031 gives AB1, with 00 dropped. A trailing odd character is ignored, a non-hex
     * pair throws NumberFormatException, and null input returns the text null.
     */
    private static String hex2AsciiString(String hex)
    {
        if (hex == null)
        {
            return "null";
        }
        int len = hex.length();
        String ascii = "";
        
        for (int i = 0; i < len; i = i + 2)
        {
            if (i + 2 <= len)
            {
                String s = hex.substring(i, i + 2);
                int n = Integer.parseInt(s, 16);
                if (n >= 0x20 && n <= 0x7e)
                {
                    ascii = ascii + (char)n;
                }
            }
        }
        
        return ascii;
    }
    
    /**
     * Converts each 4-byte DTC piece to a code through ParserPCUBFactory, using the response type
     * and the config name. Each result pairs the code with its raw piece, and null conversions are
     * skipped.
     */
    private List<String[]> parserDtc(String[] dtcContent, ProtclTypeEnum pte)
    {
        List<String[]> dtcList = new ArrayList<String[]>();
        
        for (String string : dtcContent)
        {
            String dtc = ParserPCUBFactory.createPVUB(pte,string, ecuConfig.getName());
            
            if (dtc != null)
            {
                dtcList.add(new String[] { dtc, string });
            }
        }
        
        return dtcList;
    }

    /**
     * Returns the live-data definitions for the type chosen at init: the dedicated class's own
     * list, or for other types the static list from the latest generic init, which is null if none
     * has run.
     */
    @Override
    public List<ParseBean> getLiveDataList()
    {
    	  if (EcuConfig.EcuType.J7_ABS_WABCO.equals(m_cEcuType))
          {
              return E2P_J7_ABS_WABCO.liveData;
          }

          if (EcuConfig.EcuType.J7_BCM_Hirain.equals(m_cEcuType))
          {
              return E2P_J7_BCM.liveData;
          }

          if (EcuConfig.EcuType.J7_DCM_Hirain.equals(m_cEcuType))
          {
              return E2P_J7_DCM.liveData;
          }
          
           if (EcuConfig.EcuType.J7_VCU_FAW.equals(m_cEcuType))
          {
              return E2P_J7_VCU.liveData;
          }
           if (EcuConfig.EcuType.J7_IC_AEROSPACE.equals(m_cEcuType))
           {
               return E2P_J7_ICM.liveData;
           }

           if (EcuConfig.EcuType.FAW_J7_HandelerSwitch.equals(m_cEcuType))
           {
               return E2P_J7_HS.liveData;
           }

           if (EcuConfig.EcuType.FAW_J7_MSteeringWheel.equals(m_cEcuType))
           {
               return E2P_J7_MW.liveData;
           }
           if (EcuConfig.EcuType.J7_EBS.equals(m_cEcuType))
           {
               return E2P_J7_EBS.liveData;
           } 
           if (EcuConfig.EcuType.J7_LDW_Hirain.equals(m_cEcuType))
           {
               return E2P_J7_LDW_Hirain.liveData;
           }   

           if (EcuConfig.EcuType.J7_RCU_Voith.equals(m_cEcuType))
           {
               return E2P_J7_RCU_Voith.liveData;
           }

           if (EcuConfig.EcuType.J7_RCU_ZF.equals(m_cEcuType))
           {
               return E2P_J7_RCU_ZF.liveData;
           }
           if (EcuConfig.EcuType.J7_TCU_ZF.equals(m_cEcuType))
           {
               return E2P_J7_TCU_ZF.liveData;
           }
           if (EcuConfig.EcuType.FEUPUDS.equals(m_cEcuType))
           {
               return E2P_J7_FEUPUDS.liveData;
           }

           if (EcuConfig.EcuType.FEUP_UDS_G6.equals(m_cEcuType))
           {
               return FEUP_UDS_G6.liveData;
           }
           if (EcuConfig.EcuType.J7_EPB.equals(m_cEcuType))
           {
               return J7_EPB.liveData;
           } 
           if (EcuConfig.EcuType.J7_FM.equals(m_cEcuType))
           {
               return J7_FM.liveData;
           } 
           if (EcuConfig.EcuType.J7_GW.equals(m_cEcuType))
           {
               return J7_GW.liveData;
           } 
           if (EcuConfig.EcuType.J7_PS.equals(m_cEcuType))
           {
               return J7_PS.liveData;
           } 
           if (EcuConfig.EcuType.J7_TPMS.equals(m_cEcuType))
           {
               return J7_TPMS.liveData;
           } 
           if (EcuConfig.EcuType.J7_WABCO_ECAS.equals(m_cEcuType))
           {
               return J7_WABCO_ECAS.liveData;
           }
           if (EcuConfig.EcuType.J7_IC.equals(m_cEcuType))
           {
               return J7_IC.liveData;
           } 
           if (EcuConfig.EcuType.J7_ACC.equals(m_cEcuType))
           {
               return J7_ACC.liveData;
           }
          
        return liveData;
    }
    
    
}
