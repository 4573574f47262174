/*
 * Builds XML diagnostic protocol files for one configured ECU, through a single shared builder.
 * `init` must run first: it stores the output directory, baud rate and id mask, resolves the ECU
 * configuration from the factory, and loads the basic-info rows. Each build method assembles one
 * or more action arrays of keys (`ref-ECU`, `TimeOut`, `requst-param` and others) and passes them
 * to `createXmlFile`. That method wraps the actions with the ECU's request and response ids in a
 * `Config`, serializes it to XML behind a fixed header, and writes it to `filePath`/`fileName`. It
 * returns false when there are no actions.
 */
package com.lanvavex.diagnosis.impl;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.lanvavex.diagnosis.ProtocolBuilder;
import com.lanvavex.diagnosis.core.util.FileUtil;
import com.lanvavex.diagnosis.core.util.JacksonUtils;
import com.lanvavex.diagnosis.define.Array;
import com.lanvavex.diagnosis.define.Config;
import com.lanvavex.diagnosis.define.EcuConfig;
import com.lanvavex.diagnosis.define.Key;
import com.lanvavex.diagnosis.define.excel.ParseBean;
import com.lanvavex.diagnosis.exception.CreateFileException;
import com.lanvavex.diagnosis.exception.InitException;
import com.lanvavex.diagnosis.exception.ProtclBuildException;
import com.lanvavex.diagnosis.exception.ProtclParseException;

import java.util.ArrayList;
import java.util.List;

/**
 * 协议构建器的实现类
 */
public class ProtocolBuilderImpl implements ProtocolBuilder {
    /** xml文件头. */
    private static final String XML_HEAD =
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

    /** 构建器的单例对象. */
    private static ProtocolBuilderImpl instance;

    /** 协议文件的存放目录. */
    private String filePath;
    
	/**
	 * Set by `init`. It is only checked for being non-zero in `createXmlFile` and is not written
	 * into the generated XML.
	 */
	private int baudRate;
    
    /**
     * Set by `init`. Like `baudRate`, it only has to be non-zero for `createXmlFile` to proceed.
     */
    private int idMask;
    
    /** 电控数据. */
    private EcuConfig ecuConfig;

    /**
     * Basic-info rows loaded by `init` from the ECU's data file and read by `bulidReadBasicInfo`.
     * Being static, they belong to the class and are replaced on every `init`.
     */
    private static List<ParseBean> baseInfos;
    
    /**
     * 私有构造，不允许实例化.
     */
    private ProtocolBuilderImpl() {
    }

    /**
     * 获取ProtocolBuilderImpl的单例对象.
     * @return com.lanvavex.diagnosis.impl.ProtocolBuilderImpl
     */
    public static ProtocolBuilderImpl getInstance() {
        // Lazily created on the first call. Later calls return the same object, so state stored by
        // `init` carries over to every later build call.
        if (instance == null) {
            instance = new ProtocolBuilderImpl();
        }

        return instance;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean bulidReadBasicInfo(String fileName,int timeout,int interval) throws InitException,
            CreateFileException {
        Key keyInterval = new Key();
        keyInterval.setName("intervalM");
        keyInterval.setValue(interval+"");
        Key keyParam = new Key();
        keyParam.setName("requst-param");
        StringBuffer buffer = new StringBuffer();

        int didCount = 0;
        // If `init` has not loaded any rows, the buffer stays empty and `didCount` stays 0, so no
        // action is produced.
        if (baseInfos != null) {
            ArrayList<String> existence= new ArrayList<String>();
            for (ParseBean parseBean : baseInfos) {
                String id = parseBean.getId();
                // 相同id跳过
                if(!existence.contains(id)){
	                // Two ECU names put `0x1A` in front of the id, and all others use `0x22`; for
	                // example, id `F190` becomes `0x22F190,`. The first occurrence of each id is
	                // kept in order, and repeats are skipped.
	                if (ecuConfig.getEcuName().equals("J7_RCU_Voith") || ecuConfig.getEcuName().equals("J7_WABCO_ECAS")) {
	                    buffer.append("0x1A" + id + ",");
	                } else {
	                    buffer.append("0x22" + id + ",");
	                }
	                didCount ++;
	                existence.add(id);
                }
            }
            // Drops the trailing comma, so `0x22F190,0x22F187,` becomes `0x22F190,0x22F187`.
            if(buffer.length()>1){
                buffer = new StringBuffer(buffer.substring(0,buffer.length()-1));
            }
        }
        keyParam.setValue(buffer.toString());
        // Total wait covers every request plus the gaps between them: 3 DIDs, timeout 500 and
        // interval 100 give 3*500 + 2*100 = 1700. With no DIDs there is no action, so no file is
        // written and false is returned.
        int totalTimeout = (didCount*timeout)+((didCount-1)*interval);
        //读基础参数
        Array actionReadBasicInfo = new Array();
        actionReadBasicInfo.setName("action_ReadBasicInfo");
        actionReadBasicInfo.addKey(new Key("ref-ECU", ecuConfig.getEcuName()));
        actionReadBasicInfo.addKey(new Key(
                "TimeOut", Integer.toString(totalTimeout)));
        actionReadBasicInfo.addKey(keyInterval);
        actionReadBasicInfo.addKey(keyParam);

        List<Array> actions = new ArrayList<Array>();
        // Without at least one id, the list stays empty, so `createXmlFile` gets `null` from
        // `bulidCANSignal` and returns false.
        if(didCount > 0){
            actions.add(actionReadBasicInfo);
        }
        // The summed timeout is reused as the script-level timeout in the config.
        return createXmlFile(fileName, actions,totalTimeout);
    }

    @Override
    public boolean bulidReadDTC(String fileName,int timeout) throws InitException, CreateFileException {

        // The ECU type selects which request parameters are sent. Each group of cases adds between
        // one and three read actions.
        EcuConfig.EcuType type = ecuConfig.getName();
        List<Array> actions = new ArrayList<Array>();
        
        switch(type){
        case FAW_J7_HandelerSwitch:
        case FAW_J7_MSteeringWheel:
        case J6J7_12TA_FAW:
        case J7_BCM_Hirain:
        case J7_IC_AEROSPACE:
        case J7_LDW_Hirain:
        case J7_DCM_Hirain:
        case J7_ABS_WABCO:
        case J7_EBS:
        case J7_ACC:
        case J7_IC:
        case J62016J7_FM_Hirain:
            actions.add(buildDtcReading("0x190209", timeout, ""));
            break;
        case J7_RCU_ZF:
            actions.add(buildDtcReading("0x190208",timeout,"stored"));
            break;
        case J7_TCU_ZF:
            actions.add(buildDtcReading("0x190201", timeout, "pending"));
            actions.add(buildDtcReading("0x190208", timeout, "stored"));
            break;
        case J7_WABCO_ECAS:
        case J7_RCU_Voith:
            actions.add(buildDtcReading("0x1802FFFF", timeout,"pending"));
            break;
        case J7_EPB:
        case J7_FM:
        case J7_GW:
        case J7_PS:
        case J7_TPMS:
            actions.add(buildDtcReading("0x190201", timeout, "pending"));
            actions.add(buildDtcReading("0x190208", timeout, "stored"));
            break;
        default:
            actions.add(buildDtcReading("0x190204", timeout, "pending"));
            actions.add(buildDtcReading("0x190280", timeout, "confirmed"));
            actions.add(buildDtcReading("0x190208", timeout, "stored"));
            break;
        }
        // The script timeout is three times the per-request timeout, whether the chosen case added
        // one, two or three actions.
        return createXmlFile(fileName, actions,timeout*3);
    }
    
    /**
     * Builds one `action_ReadDTC` array holding the ECU name, the per-request timeout and the
     * given hex request parameter.
     */
    private Array buildDtcReading(String hex,int timeout,String type){
        Array action = new Array();
        action.setName("action_ReadDTC");
        action.addKey(new Key("ref-ECU", ecuConfig.getEcuName()));
        action.addKey(new Key("TimeOut", Integer.toString(timeout)));
        action.addKey(new Key("requst-param",hex));
        return action;
    }
    

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean bulidClearDtc(String fileName,int timeout) throws InitException,
            CreateFileException {
        Key keyParam = new Key();
        keyParam.setName("requst-param");
        // The same request parameter is used for every ECU type.
        keyParam.setValue("0x14FFFFFF");
        Array actionClearDtc = new Array();
        actionClearDtc.setName("action_clearDtc");
        actionClearDtc.addKey(new Key("ref-ECU", ecuConfig.getEcuName()));
        actionClearDtc.addKey(new Key(
                "TimeOut", Integer.toString(timeout)));
        actionClearDtc.addKey(keyParam);

        List<Array> actions = new ArrayList<Array>();
        actions.add(actionClearDtc);
        return createXmlFile(fileName, actions,timeout);
    }

    @Override
    public boolean bulidReadstream(String fileName,String[] ids,int timeout,int interval,EcuConfig.ActionLoopType actionLoopType,int intervalSection,int totalTimeout)
    		throws InitException, CreateFileException, ProtclBuildException {
    	// Null or empty arrays are rejected here, and blank elements are rejected inside the loop,
    	// so at least one id reaches the buffer before the trailing comma is cut.
    	if(ids == null || ids.length<=0){
    		throw new ProtclBuildException("动态数据流ID错误");
    	}
        Key keyEcu = new Key();
        keyEcu.setName("ref-ECU");
        keyEcu.setValue(ecuConfig.getEcuName());
        
        Key keyInterval = new Key();
        keyInterval.setName("intervalM");
        keyInterval.setValue(interval+"");
        
        Key keyActionLoopType =new Key();
        keyActionLoopType.setName("ActionLoopType");
        keyActionLoopType.setValue(actionLoopType+"");
        
        Key keyIntervalSection =new Key();
        keyIntervalSection.setName("intervalSection");
        keyIntervalSection.setValue(intervalSection+"");
        
        Key keyParam = new Key();
        keyParam.setName("requst-param");
        
        ArrayList<String> existence= new ArrayList<String>();
        StringBuffer buf = new StringBuffer();
        for(int i = 0;i < ids.length;i++){
        	// A null or whitespace-only entry aborts the whole build, even after valid entries.
        	if(ids[i]!=null && ids[i].trim().length()>0){
	        	// Duplicates are checked against the id as passed in, not the rewritten string.
	        	// The first occurrence wins and the input order is kept.
	        	if(!existence.contains(ids[i])){
	        		// For these two ECU names, every `0x22` inside the id is replaced. For
	        		// example, `0x22F190` becomes `0x21F190` for `J7_RCU_Voith` and `0x30F190` for
	        		// `J7_WABCO_ECAS`.
	        		if (ecuConfig.getEcuName().equals("J7_RCU_Voith")) {
	        			buf.append(ids[i].replace("0x22", "0x21")).append(",");
	                } else if (ecuConfig.getEcuName().equals("J7_WABCO_ECAS")) {
	                	buf.append(ids[i].replace("0x22", "0x30")).append(",");
	                } else {
	                	buf.append(ids[i]).append(",");
	                }
	        		existence.add(ids[i]);
	        	}
        	}else{
        		throw new ProtclBuildException("动态数据流ID错误");
        	}
        }
        
        keyParam.setValue(buf.substring(0, buf.length()-1));
        //TimeOut
        Key keyTimeout = new Key();
        keyTimeout.setName("TimeOut");
        // The caller's `totalTimeout` becomes both this action's `TimeOut` and the script timeout
        // passed to `createXmlFile`.
        keyTimeout.setValue(totalTimeout+"");
        //ActionName
        Array actionReadStream = new Array();
        actionReadStream.setName("action_ReadStream");
        actionReadStream.addKey(keyEcu);
        actionReadStream.addKey(keyTimeout);
        actionReadStream.addKey(keyInterval);
        actionReadStream.addKey(keyIntervalSection);
        actionReadStream.addKey(keyParam);
        // The loop-type key is emitted only when the type is not `IGNORE`, and its value is the
        // enum's string form.
        if(!actionLoopType.equals(EcuConfig.ActionLoopType.IGNORE)){
        	actionReadStream.addKey(keyActionLoopType);
        }

        List<Array> actions = new ArrayList<Array>();
        actions.add(actionReadStream);
        return createXmlFile(fileName, actions,totalTimeout);
    }

    /**
     * Returns `null` for a null or empty action list, which `createXmlFile` turns into false.
     * Otherwise the config holds two top-level keys, then an array named after the ECU with its
     * request and response ids, then an `actions` array wrapping the given list.
     */
    private Config bulidCANSignal(List<Array> action,int timeout) {
        if (action == null || action.size() <= 0) {
            return null;
        }
        Config config = new Config();
        config.addKey(new Key("ApplicationLayerProtocol", "14229"));
        config.addKey(new Key("ExecutionDiagnosticScriptTimeOut", Integer.toString(timeout)));

        String reqId = ecuConfig.getRequestId();
        String resId = ecuConfig.getResponseId();

        Array ems = new Array();
        ems.setName(ecuConfig.getEcuName());
        ems.addKey(new Key("Requst_ID", reqId));
        ems.addKey(new Key("Response_ID", resId));
        config.addArray(ems);

        Array arrayAction = new Array();
        arrayAction.setName("actions");
        arrayAction.setArray(action);
        config.addArray(arrayAction);

        return config;
    }

    private boolean createXmlFile(String fileName,List<Array> actions,int timeout) throws InitException,
            CreateFileException {

        // `init` must have supplied a non-null path and a non-zero baud rate and id mask.
        // Otherwise this throws before any config is built or file is touched.
        if (filePath == null || baudRate == 0||idMask==0) {
            throw new InitException(
                    "Not initialized, filePath is null or baudRate , idMask is 0");
        }
        
        Config config = bulidCANSignal(actions,timeout);
        if(config == null){
            return false;
        }

        try {
            // The XML header string is prepended to the Jackson output. Only a serialization
            // failure is converted to `CreateFileException` here.
            String xml = XML_HEAD + JacksonUtils.beanToXml(config);
            FileUtil fileUtil = new FileUtil(filePath, fileName);
            fileUtil.write(xml);
            return true;
        } catch (JsonProcessingException e) {
            throw new CreateFileException(e);
        }
    }

    @Override
    public void init(String file,int baudRate,int idMask,EcuConfig.EcuType eType) throws ProtclBuildException {
        // These fields are assigned before the ECU lookup, so a failed lookup still leaves the new
        // path, baud rate and mask in place.
        filePath = file;
        this.baudRate=baudRate;
        this.idMask=idMask;
        // The factory returns `null` for an unsupported type, which is reported as a build
        // exception naming the type.
        ecuConfig = EcuConfigFactory.createEcuConfig(eType);
        if (ecuConfig == null) {
            throw new ProtclBuildException("不支持的电控:" + eType);
        }
        SqlliteParser support = new SqlliteParser(ecuConfig.getFileName());
        try {
            // A parse failure while loading the basic-info rows is wrapped in
            // `ProtclBuildException`.
            baseInfos = support.getBasicInfos();
        } catch (ProtclParseException e) {
            throw new ProtclBuildException(e);
        }
    }

	@Override
	public boolean bulidFreezeFrame(String fileName, int timeout, String pValue) throws InitException,
			CreateFileException, ProtclBuildException {
		// Only `null` is rejected; any other string continues, including an empty one.
		if(pValue == null){
			throw new ProtclBuildException("不支持的故障码:" + pValue);
		}
        Key keyTimeout = new Key();
        keyTimeout.setName("TimeOut");
        keyTimeout.setValue(Integer.toString(timeout));
        Key keyParam = new Key();
        keyParam.setName("requst-param");
        // The zero padding keeps `substring(0, 6)` from failing on short codes. For example,
        // `12AB` becomes `12AB0000`, then `12AB00`, giving `0x190412AB0001`. Codes longer than six
        // characters are cut to their first six.
        pValue += "00000000";
        keyParam.setValue("0x1904"+pValue.substring(0, 6)+"01");
        Array actionReadFreezeFrame = new Array();
        actionReadFreezeFrame.setName("action_ReadFrozenFrame");
        actionReadFreezeFrame.addKey(new Key("ref-ECU", ecuConfig.getEcuName()));
        actionReadFreezeFrame.addKey(keyTimeout);
        actionReadFreezeFrame.addKey(keyParam);
        List<Array> actions = new ArrayList<Array>();
        actions.add(actionReadFreezeFrame);
		return createXmlFile(fileName, actions, timeout);
	}
}
