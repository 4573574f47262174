/*
 * Holds one ECU's diagnostic configuration: its EcuType, the spreadsheet file name, four groups of
 * sheet name with begin and end rows (base info, live data, fault codes, freeze frames), and the
 * request and response IDs. It is a plain mutable bean with no validation, and its ints default to
 * 0 and its strings to null until a setter runs. getEcuName derives a string from the type, and
 * toString prints every field for logging.
 */
package com.lanvavex.diagnosis.define;

/**
 * Description: ECU配置类 <br>
 */

public class EcuConfig {
	/**
	 * A nested enum is implicitly static, so ActionLoopType is reachable as
	 * EcuConfig.ActionLoopType without an EcuConfig instance.
	 */
	public static enum ActionLoopType {
		/**
		 * 循环操作
		 */
		LOOP,
		/**
		 * 操作一次
		 */
		ONCE,
		/**
		 * 不循环操作
		 */
		IGNORE;
	}

	/**
	 * ECU类型
	 */
	public enum EcuType {
		/**
		 * getEcuName returns a constant's name() verbatim, for example "J7_GW", so renaming any
		 * constant here changes that string for callers.
		 */
		J7_VCU_FAW,
		FEUPUDS,
		EDC17_UDS,
		J6J7_12TA_FAW,
		J62016J7_FM_Hirain,
		/**
		 * ABS（WABCO）
		 */
		J7_ABS_WABCO,
		/**
		 * BCM（Hirain）
		 */
		J7_BCM_Hirain,
		/**
		 * DCM（Hirain）
		 */
		J7_DCM_Hirain,
		/**
		 * IC（AEROSPACE）
		 */
		J7_IC_AEROSPACE,
		/**
		 * FAW-J7-HandelerSwitch
		 */
		FAW_J7_HandelerSwitch,
		/**
		 * FAW-J7-MSteeringWheel
		 */
		FAW_J7_MSteeringWheel,
		/**
		 * EBS
		 */
		J7_EBS,
		/**
		 * LDW（HIRAIN）
		 */
		J7_LDW_Hirain,
		/**
		 * RCU（VOITH）
		 */
		J7_RCU_Voith,
		/**
		 * RCU（ZF）
		 */
		J7_RCU_ZF,
		/**
		 * TCU（ZF）
		 */
		J7_TCU_ZF,
		/**
		 * EPB
		 */
		J7_EPB,
		/**
         * FM
         */
	    J7_FM,
		/**
		 * GW
		 */
		J7_GW,
		/**
		 * PS
		 */
		J7_PS,
		/**
		 * TPMS
		 */
		J7_TPMS,
		/**
		 * WABCO-ECAS
		 */
		J7_WABCO_ECAS,
		/**
		 * ACC
		 */
		J7_ACC,
		/**
         * FEUP_UDS_G6
         */
        FEUP_UDS_G6,
        
        
        /**
         * IC
         */
        J7_IC;
	}

	private EcuType name;// ECU类型
	private String fileName;// 指配置文件excel文件名
	private String baseInfoName;// SheetName
	/**
	 * Begin and end are stored as given; nothing checks that begin does not exceed end or that
	 * either one is non-negative.
	 */
	private int baseInfoBegin;// 起始ROW行坐标
	private int baseInfoEnd ;// 终止行坐标

	/**
	 * Live-data group: the sheet name plus begin and end rows, in the same layout as the base-info
	 * group above.
	 */
	private String liveName;
	private int liveBegin;
	private int liveEnd;

	/**
	 * Fault-code group, with the same name, begin and end layout.
	 */
	private String dtcName;
	private int dtcBegin;
	private int dtcEnd;
	
	/**
	 * Freeze-frame group with the same layout; its name field is freezeFrame, so the accessors are
	 * getFreezeFrame and setFreezeFrame.
	 */
	private String freezeFrame;
	private int freezeBegin;
	private int freezeEnd;

	/**
	 * Kept as strings exactly as set; no parsing or format check happens in this class.
	 */
	private String requestId;
	private String responseId;

	/**
	 * 获取ECU类型,
	 * 
	 * @return EcuType
	 */
	public EcuType getName() {
		return name;
	}

	/**
	 * Calls name() on the enum, so it throws NullPointerException if setName was never called or
	 * was given null.
	 */
	public String getEcuName() {
		return getName().name();
	}

	/**
	 * 设置ECU类型
	 * 
	 * @param name
	 */
	public void setName(EcuType name) {
		// Accepts null, which later makes getEcuName throw.
		this.name = name;
	}

	/**
	 * 获取配置文件名
	 * 
	 * @return fileName
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * 设置配置文件名
	 * 
	 * @param configFileName
	 */
	public void setFileName(String configFileName) {
		this.fileName = configFileName;
	}

	/**
	 * 获取读取配置数据SheetName
	 * 
	 * @return baseInfoName
	 */
	public String getBaseInfoName() {
		return baseInfoName;
	}

	/**
	 * 设置读取配置数据SheetName
	 * 
	 * @param baseInfoSheetName
	 */
	public void setBaseInfoName(String baseInfoSheetName) {
		this.baseInfoName = baseInfoSheetName;
	}

	/**
	 * 获取读取配置数据Sheet起始行号
	 * 
	 * @return baseInfoBegin
	 */
	public int getBaseInfoBegin() {
		return baseInfoBegin;
	}

	/**
	 * 设置读取配置数据Sheet起始行号
	 * 
	 * @param baseInfoBegin
	 */
	public void setBaseInfoBegin(int baseInfoBegin) {
		this.baseInfoBegin = baseInfoBegin;
	}

	/**
	 * 获取读取配置数据Sheet结束行号
	 * 
	 * @return baseInfoEnd
	 */
	public int getBaseInfoEnd() {
		return baseInfoEnd;
	}

	/**
	 * 设置读取配置数据Sheet结束行号
	 * 
	 * @param baseInfoEnd
	 */
	public void setBaseInfoEnd(int baseInfoEnd) {
		this.baseInfoEnd = baseInfoEnd;
	}

	/**
	 * 获取读取实时数据SheetName
	 * 
	 * @return liveName
	 */
	public String getLiveName() {
		return liveName;
	}

	/**
	 * 设置读取实时数据SheetName
	 * 
	 * @param liveSheetName
	 */
	public void setLiveName(String liveSheetName) {
		this.liveName = liveSheetName;
	}

	/**
	 * 获取读取实时数据Sheet起始行号
	 * 
	 * @return liveBegin
	 */
	public int getLiveBegin() {
		return liveBegin;
	}

	/**
	 * 设置读取实时数据Sheet起始行号
	 * 
	 * @param liveBegin
	 */
	public void setLiveBegin(int liveBegin) {
		this.liveBegin = liveBegin;
	}

	/**
	 * 获取读取实时数据Sheet结束行号
	 * 
	 * @return liveEnd
	 */
	public int getLiveEnd() {
		return liveEnd;
	}

	/**
	 * 设置读取实时数据Sheet结束行号
	 * 
	 * @param liveEnd
	 */
	public void setLiveEnd(int liveEnd) {
		this.liveEnd = liveEnd;
	}

	/**
	 * 获取读取故障代码SheetName
	 * 
	 * @return dtcName
	 */
	public String getDtcName() {
		return dtcName;
	}

	/**
	 * 设置读取故障代码SheetName
	 * 
	 * @param dtcSheetName
	 */
	public void setDtcName(String dtcSheetName) {
		this.dtcName = dtcSheetName;
	}

	/**
	 * 获取读取故障代码Sheet起始行号
	 * 
	 * @return dtcBegin
	 */
	public int getDtcBegin() {
		return dtcBegin;
	}

	/**
	 * 设置读取故障代码Sheet起始行号
	 * 
	 * @param dtcBegin
	 */
	public void setDtcBegin(int dtcBegin) {
		this.dtcBegin = dtcBegin;
	}

	/**
	 * 获取读取故障代码Sheet结束行号
	 * 
	 * @return dtcEnd
	 */
	public int getDtcEnd() {
		return dtcEnd;
	}

	/**
	 * 设置读取故障代码Sheet结束行号
	 * 
	 * @param dtcEnd
	 */
	public void setDtcEnd(int dtcEnd) {
		this.dtcEnd = dtcEnd;
	}

	/**
	 * 获取请求ID
	 * 
	 * @return requestId
	 */
	public String getRequestId() {
		return requestId;
	}

	/**
	 * 设置请求ID
	 * 
	 * @param requestId
	 */
	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	/**
	 * 获取响应ID
	 * 
	 * @return responseId
	 */
	public String getResponseId() {
		return responseId;
	}

	/**
	 * 设置响应ID
	 * 
	 * @param responseId
	 */
	public void setResponseId(String responseId) {
		this.responseId = responseId;
	}

	/**
	 * The freeze-frame accessors map directly onto freezeFrame, freezeBegin and freezeEnd,
	 * matching the other sheet groups.
	 */
	public String getFreezeFrame() {
		return freezeFrame;
	}

	public void setFreezeFrame(String freezeFrame) {
		this.freezeFrame = freezeFrame;
	}

	public int getFreezeBegin() {
		return freezeBegin;
	}

	public void setFreezeBegin(int freezeBegin) {
		this.freezeBegin = freezeBegin;
	}

	public int getFreezeEnd() {
		return freezeEnd;
	}

	public void setFreezeEnd(int freezeEnd) {
		this.freezeEnd = freezeEnd;
	}

	@Override
	public String toString() {
		// Fields are listed in a different order from their declarations, with name near the end;
		// a null field prints as "null" because StringBuilder.append writes that text for a null
		// reference.
		return new StringBuilder()
        		.append("EcuConfig [")
        		.append("fileName=").append(fileName).append(", ")
        		.append("baseInfoName=").append(baseInfoName).append(", ")
        		.append("baseInfoBegin=").append(baseInfoBegin).append(", ")
        		.append("baseInfoEnd=").append(baseInfoEnd).append(", ")
        		.append("liveName=").append(liveName).append(", ")
        		.append("liveBegin=").append(liveBegin).append(", ")
        		.append("liveEnd=").append(liveEnd).append(", ")
        		.append("dtcName=").append(dtcName).append(", ")
        		.append("dtcBegin=").append(dtcBegin).append(", ")
				.append("dtcEnd=").append(dtcEnd).append(", ")
				.append("freezeFrame=").append(freezeFrame).append(", ")
				.append("freezeBegin=").append(freezeBegin).append(", ")
				.append("freezeEnd=").append(freezeEnd).append(", ")
        		.append("name=").append(name).append(", ")
        		.append("requestId=").append(requestId).append(", ")
        		.append("responseId=").append(responseId)
        		.append("]").toString();
    }
}
