/*
 * Builds the diagnostic setup for one ECU type on demand: the static createEcuConfig switch sends
 * each listed EcuType to its own private builder, and each builder fills a new EcuConfig and
 * returns it. A config holds the .db file name, a request and a response ID written as hex
 * strings, and a name with begin and end numbers for each section: basic info, live data, fault
 * codes and, for some ECUs, freeze frames. No state is shared between calls, so callers never see
 * each other's changes. Any EcuType without a case gets null.
 */
package com.lanvavex.diagnosis.impl;

import com.lanvavex.diagnosis.define.EcuConfig;

public class EcuConfigFactory {

	/**
	 * The constructor is private and never called, so the class cannot be instantiated and is used
	 * only through its static factory method.
	 */
	private EcuConfigFactory() {

	}
	
	/**
	 * 创建ECU配置
	 */
	public static EcuConfig createEcuConfig(EcuConfig.EcuType etype) {
		// Switching on a null etype throws a NullPointerException before any case is tested, so
		// callers must pass a real enum constant.
		switch (etype) {
		// Each case only delegates; a new ECU type needs both a case here and a builder method, or
		// it falls through to default and the caller gets null.
		case J7_VCU_FAW:
			return createVCU();
		case FEUPUDS:
			return createUDS();
		case EDC17_UDS:
			return createP903V400();
		case J6J7_12TA_FAW:
			return create12TA();
		case J62016J7_FM_Hirain:
			return createJ62016J7_FM_Hirain();
		case J7_ABS_WABCO:
			return createJ7_ABS_WABCO();
		case J7_BCM_Hirain:
			return createJ7_BCM_Hirain();
		case J7_DCM_Hirain:
			return createJ7_DCM_Hirain();
		case J7_IC_AEROSPACE:
			return createJ7_IC_AEROSPACE();
		case FAW_J7_HandelerSwitch:
			return createFAW_J7_HandelerSwitch();
		case FAW_J7_MSteeringWheel:
			return createFAW_J7_MSteeringWheel();
		case J7_EBS:
			return createJ7_EBS();
		case J7_LDW_Hirain:
			return createJ7_LDW_Hirain();
		case J7_RCU_Voith:
			return createJ7_RCU_Voith();
		case J7_RCU_ZF:
			return createJ7_RCU_ZF();
		case J7_TCU_ZF:
			return createJ7_TCU_ZF();
		case J7_EPB:
			return createJ7_EPB();
		case J7_FM:
			return createJ7_FM();
		case J7_GW:
			return createJ7_GW();
		case J7_PS:
			return createJ7_PS();
		case J7_TPMS:
			return createJ7_TPMS();
		case J7_WABCO_ECAS:
			return createJ7_WABCO_ECAS();
		case J7_ACC:
			return createACC();
		case FEUP_UDS_G6:
			return createFEUP_UDS_G6();
		case J7_IC:
			return createIC();
		default:
			break;
		}
		// Reached only for enum constants with no case above; callers must check for null before
		// reading the config.
		return null;
	}

	/**
	 * Basic info, live data and fault code ranges match createVCU exactly (1–18, 1–129, 1–97), but
	 * no freeze frame is set, so those fields keep whatever EcuConfig starts them with.
	 */
	private static EcuConfig createIC() {
		EcuConfig ecuConfig = new EcuConfig();
		ecuConfig.setName(EcuConfig.EcuType.J7_IC);
		ecuConfig.setFileName("J7_IC.db");
		// The response ID is the request ID with its last two bytes swapped (17F1 becomes F117);
		// every builder here follows the same swap.
		ecuConfig.setRequestId("0x18DA17F1");
		ecuConfig.setResponseId("0x18DAF117");
		ecuConfig.setBaseInfoName("基本信息");
		ecuConfig.setBaseInfoBegin(1);
		ecuConfig.setBaseInfoEnd(18);
		ecuConfig.setLiveName("动态数据");
		ecuConfig.setLiveBegin(1);
		ecuConfig.setLiveEnd(129);
		ecuConfig.setDtcName("故障信息");
		ecuConfig.setDtcBegin(1);
		ecuConfig.setDtcEnd(97);
		return ecuConfig;
	}
	
	/**
	 * VCU
	 */
	private static EcuConfig createVCU() {
		// Apart from its IDs and file, this is the createIC layout plus a freeze frame section
		// numbered 1 to 50.
		EcuConfig ecuConfig = new EcuConfig();
		ecuConfig.setName(EcuConfig.EcuType.J7_VCU_FAW);
		ecuConfig.setFileName("J7_VCU_FAW.db");
		ecuConfig.setRequestId("0x18DA27F1");
		ecuConfig.setResponseId("0x18DAF127");
		ecuConfig.setBaseInfoName("基本信息");
		ecuConfig.setBaseInfoBegin(1);
		ecuConfig.setBaseInfoEnd(18);
		ecuConfig.setLiveName("动态数据");
		ecuConfig.setLiveBegin(1);
		ecuConfig.setLiveEnd(129);
		ecuConfig.setDtcName("故障信息");
		ecuConfig.setDtcBegin(1);
		ecuConfig.setDtcEnd(97);
		// Only this builder and createUDS, createFEUP_UDS_G6, createP903V400 and
		// createJ7_LDW_Hirain set a freeze frame section; in the other builders it is never
		// assigned.
		ecuConfig.setFreezeFrame("冻结帧");
		ecuConfig.setFreezeBegin(1);
		ecuConfig.setFreezeEnd(50);
		return ecuConfig;
	}
	
	/**
	 *  UDS
	 */
	private static EcuConfig createUDS() {
		// Shares request ID 0x18DA00F1 with createFEUP_UDS_G6, so the IDs alone do not tell these
		// two configs apart; the file name and the enum name do.
		EcuConfig ecuConfig = new EcuConfig();
		ecuConfig.setName(EcuConfig.EcuType.FEUPUDS);
		ecuConfig.setFileName("FEUPUDS.db");
		ecuConfig.setRequestId("0x18DA00F1");
		ecuConfig.setResponseId("0x18DAF100");
		ecuConfig.setBaseInfoName("基本信息");
		ecuConfig.setBaseInfoBegin(1);
		ecuConfig.setBaseInfoEnd(18);
		ecuConfig.setLiveName("动态数据");
		ecuConfig.setLiveBegin(1);
		ecuConfig.setLiveEnd(117);
		ecuConfig.setDtcName("故障信息");
		ecuConfig.setDtcBegin(1);
		ecuConfig.setDtcEnd(258);
		ecuConfig.setFreezeFrame("冻结帧");
		ecuConfig.setFreezeBegin(1);
		ecuConfig.setFreezeEnd(20);
		return ecuConfig;
	}
	
	/**
	 *  FEUP_UDS_G6
	 */
	private static EcuConfig createFEUP_UDS_G6() {
		// Same IDs as createUDS but with wider ranges throughout: basic info 1–28, live data
		// 1–179, fault codes 1–525 and freeze frames 1–145.
		EcuConfig ecuConfig = new EcuConfig();
		ecuConfig.setName(EcuConfig.EcuType.FEUP_UDS_G6);
		ecuConfig.setFileName("FEUP_UDS_G6.db");
		ecuConfig.setRequestId("0x18DA00F1");
		ecuConfig.setResponseId("0x18DAF100");
		ecuConfig.setBaseInfoName("基本信息");
		ecuConfig.setBaseInfoBegin(1);
		ecuConfig.setBaseInfoEnd(28);
		ecuConfig.setLiveName("动态数据");
		ecuConfig.setLiveBegin(1);
		ecuConfig.setLiveEnd(179);
		ecuConfig.setDtcName("故障信息");
		ecuConfig.setDtcBegin(1);
		ecuConfig.setDtcEnd(525);
		ecuConfig.setFreezeFrame("冻结帧");
		ecuConfig.setFreezeBegin(1);
		ecuConfig.setFreezeEnd(145);
		return ecuConfig;
	}
	
	/**
	 * 12TA
	 */
	private static EcuConfig create12TA() {
		// The file name "FAW_12TA.db" does not match the enum name J6J7_12TA_FAW, so file names
		// cannot be derived from type names. The IDs 0x18DA03F1/0x18DAF103 are also used by
		// createJ7_TCU_ZF.
		EcuConfig ecuConfig = new EcuConfig();
		ecuConfig.setName(EcuConfig.EcuType.J6J7_12TA_FAW);
		ecuConfig.setFileName("FAW_12TA.db");
		ecuConfig.setRequestId("0x18DA03F1");
		ecuConfig.setResponseId("0x18DAF103");
		ecuConfig.setBaseInfoName("基本信息");
		// Every section begin and end here is 0, unlike the 1-based ranges of createIC or
		// createVCU; many builders below use the same 0/0 bounds.
		ecuConfig.setBaseInfoBegin(0);
		ecuConfig.setBaseInfoEnd(0);
		ecuConfig.setLiveName("动态数据");
		ecuConfig.setLiveBegin(0);
		ecuConfig.setLiveEnd(0);
		ecuConfig.setDtcName("故障信息");
		ecuConfig.setDtcBegin(0);
		ecuConfig.setDtcEnd(0);
		return ecuConfig;
	}
	
	/**
	 * ACC
	 */
	private static EcuConfig createACC() {
		// All bounds are 0 and no freeze frame is set, the same shape as create12TA, with IDs
		// 0x18DA2AF1/0x18DAF12A.
		EcuConfig ecuConfig = new EcuConfig();
		ecuConfig.setName(EcuConfig.EcuType.J7_ACC);
		ecuConfig.setFileName("J7_ACC.db");
		ecuConfig.setRequestId("0x18DA2AF1");
		ecuConfig.setResponseId("0x18DAF12A");
		ecuConfig.setBaseInfoName("基本信息");
		ecuConfig.setBaseInfoBegin(0);
		ecuConfig.setBaseInfoEnd(0);
		ecuConfig.setLiveName("动态数据");
		ecuConfig.setLiveBegin(0);
		ecuConfig.setLiveEnd(0);
		ecuConfig.setDtcName("故障信息");
		ecuConfig.setDtcBegin(0);
		ecuConfig.setDtcEnd(0);
		return ecuConfig;
	}
	
	/**
	 * P903V400
	 */
	private static EcuConfig createP903V400() {
		// Serves EcuType EDC17_UDS and reads "EDC17-UDS.db", with a hyphen rather than the enum's
		// underscore.
		EcuConfig ecuConfig = new EcuConfig();
		ecuConfig.setName(EcuConfig.EcuType.EDC17_UDS);
		ecuConfig.setFileName("EDC17-UDS.db");
		// Unlike every other builder, neither byte of the swapped pair is F1: the request ends in
		// 00FA and the response in FA00.
		ecuConfig.setRequestId("0x18DA00FA");
		ecuConfig.setResponseId("0x18DAFA00");
		ecuConfig.setBaseInfoName("基本信息");
		ecuConfig.setBaseInfoBegin(1);
		ecuConfig.setBaseInfoEnd(21);
		ecuConfig.setLiveName("动态数据");
		ecuConfig.setLiveBegin(1);
		ecuConfig.setLiveEnd(68);
		ecuConfig.setDtcName("故障信息");
		ecuConfig.setDtcBegin(1);
		ecuConfig.setDtcEnd(356);
		ecuConfig.setFreezeFrame("冻结帧");
		// The freeze frame section is named but its bounds are 0/0, while the other three sections
		// have 1-based ranges (basic info 1–21, live data 1–68, fault codes 1–356).
		ecuConfig.setFreezeBegin(0);
		ecuConfig.setFreezeEnd(0);
		return ecuConfig;
	}
	
	/**
	 * Uses the same IDs as createJ7_FM (0x18DA4AF1/0x18DAF14A) but a different database file, so
	 * the enum case decides which one is loaded.
	 */
	private static EcuConfig createJ62016J7_FM_Hirain() {
		EcuConfig ecuConfig = new EcuConfig();
		ecuConfig.setName(EcuConfig.EcuType.J62016J7_FM_Hirain);
		ecuConfig.setFileName("J62016J7_FM_Hirain.db");
		ecuConfig.setRequestId("0x18DA4AF1");
		ecuConfig.setResponseId("0x18DAF14A");
		ecuConfig.setBaseInfoName("基本信息");
		ecuConfig.setBaseInfoBegin(0);
		ecuConfig.setBaseInfoEnd(0);
		ecuConfig.setLiveName("动态数据");
		ecuConfig.setLiveBegin(0);
		ecuConfig.setLiveEnd(0);
		ecuConfig.setDtcName("故障信息");
		ecuConfig.setDtcBegin(0);
		ecuConfig.setDtcEnd(0);
		return ecuConfig;
	}
	
	/**
	 * Shares its IDs with createJ7_EBS (0x18DA0BF1/0x18DAF10B); this one has all-zero bounds while
	 * the EBS config has filled ranges.
	 */
	private static EcuConfig createJ7_ABS_WABCO() {
		EcuConfig ecuConfig = new EcuConfig();
		ecuConfig.setName(EcuConfig.EcuType.J7_ABS_WABCO);
		ecuConfig.setFileName("J7_ABS_WABCO.db");
		ecuConfig.setRequestId("0x18DA0BF1");
		ecuConfig.setResponseId("0x18DAF10B");
		ecuConfig.setBaseInfoName("基本信息");
		ecuConfig.setBaseInfoBegin(0);
		ecuConfig.setBaseInfoEnd(0);
		ecuConfig.setLiveName("动态数据");
		ecuConfig.setLiveBegin(0);
		ecuConfig.setLiveEnd(0);
		ecuConfig.setDtcName("故障信息");
		ecuConfig.setDtcBegin(0);
		ecuConfig.setDtcEnd(0);
		return ecuConfig;
	}
	
	/**
	 * The same all-zero three-section layout, with IDs 0x18DA21F1/0x18DAF121.
	 */
	private static EcuConfig createJ7_BCM_Hirain() {
		EcuConfig ecuConfig = new EcuConfig();
		ecuConfig.setName(EcuConfig.EcuType.J7_BCM_Hirain);
		ecuConfig.setFileName("J7_BCM_Hirain.db");
		ecuConfig.setRequestId("0x18DA21F1");
		ecuConfig.setResponseId("0x18DAF121");
		ecuConfig.setBaseInfoName("基本信息");
		ecuConfig.setBaseInfoBegin(0);
		ecuConfig.setBaseInfoEnd(0);
		ecuConfig.setLiveName("动态数据");
		ecuConfig.setLiveBegin(0);
		ecuConfig.setLiveEnd(0);
		ecuConfig.setDtcName("故障信息");
		ecuConfig.setDtcBegin(0);
		ecuConfig.setDtcEnd(0);
		return ecuConfig;
	}
	
	/**
	 * The file name "FAW_J7_DCM.db" differs from the enum name J7_DCM_Hirain. The swapped ID bytes
	 * are EC and F1.
	 */
	private static EcuConfig createJ7_DCM_Hirain() {
		EcuConfig ecuConfig = new EcuConfig();
		ecuConfig.setName(EcuConfig.EcuType.J7_DCM_Hirain);
		ecuConfig.setFileName("FAW_J7_DCM.db");
		ecuConfig.setRequestId("0x18DAECF1");
		ecuConfig.setResponseId("0x18DAF1EC");
		ecuConfig.setBaseInfoName("基本信息");
		ecuConfig.setBaseInfoBegin(0);
		ecuConfig.setBaseInfoEnd(0);
		ecuConfig.setLiveName("动态数据");
		ecuConfig.setLiveBegin(0);
		ecuConfig.setLiveEnd(0);
		ecuConfig.setDtcName("故障信息");
		ecuConfig.setDtcBegin(0);
		ecuConfig.setDtcEnd(0);
		return ecuConfig;
	}
	
	/**
	 * Uses the same IDs as createIC (0x18DA17F1/0x18DAF117) but a separate database and all-zero
	 * bounds.
	 */
	private static EcuConfig createJ7_IC_AEROSPACE() {
		EcuConfig ecuConfig = new EcuConfig();
		ecuConfig.setName(EcuConfig.EcuType.J7_IC_AEROSPACE);
		ecuConfig.setFileName("J7_IC_AEROSPACE.db");
		ecuConfig.setRequestId("0x18DA17F1");
		ecuConfig.setResponseId("0x18DAF117");
		ecuConfig.setBaseInfoName("基本信息");
		ecuConfig.setBaseInfoBegin(0);
		ecuConfig.setBaseInfoEnd(0);
		ecuConfig.setLiveName("动态数据");
		ecuConfig.setLiveBegin(0);
		ecuConfig.setLiveEnd(0);
		ecuConfig.setDtcName("故障信息");
		ecuConfig.setDtcBegin(0);
		ecuConfig.setDtcEnd(0);
		return ecuConfig;
	}
	
	/**
	 * No live data name or bounds are set, so this config has only basic info and fault code
	 * sections; createFAW_J7_MSteeringWheel and createJ7_GW are built the same way.
	 */
	private static EcuConfig createFAW_J7_HandelerSwitch() {
		EcuConfig ecuConfig = new EcuConfig();
		ecuConfig.setName(EcuConfig.EcuType.FAW_J7_HandelerSwitch);
		ecuConfig.setFileName("FAW_J7_HandelerSwitch.db");
		ecuConfig.setRequestId("0x18DA05F1");
		ecuConfig.setResponseId("0x18DAF105");
		ecuConfig.setBaseInfoName("基本信息");
		ecuConfig.setBaseInfoBegin(0);
		ecuConfig.setBaseInfoEnd(0);
		ecuConfig.setDtcName("故障信息");
		ecuConfig.setDtcBegin(0);
		ecuConfig.setDtcEnd(0);
		return ecuConfig;
	}
	
	/**
	 * Only basic info and fault codes are set, both 0/0, with IDs 0x18DA77F1/0x18DAF177.
	 */
	private static EcuConfig createFAW_J7_MSteeringWheel() {
		EcuConfig ecuConfig = new EcuConfig();
		ecuConfig.setName(EcuConfig.EcuType.FAW_J7_MSteeringWheel);
		ecuConfig.setFileName("FAW_J7_MSteeringWheel.db");
		ecuConfig.setRequestId("0x18DA77F1");
		ecuConfig.setResponseId("0x18DAF177");
		ecuConfig.setBaseInfoName("基本信息");
		ecuConfig.setBaseInfoBegin(0);
		ecuConfig.setBaseInfoEnd(0);
		ecuConfig.setDtcName("故障信息");
		ecuConfig.setDtcBegin(0);
		ecuConfig.setDtcEnd(0);
		return ecuConfig;
	}
	
	/**
	 * Same IDs as createJ7_ABS_WABCO, but this builder is the only one of the pair with real
	 * ranges.
	 */
	private static EcuConfig createJ7_EBS() {
		EcuConfig ecuConfig = new EcuConfig();
		ecuConfig.setName(EcuConfig.EcuType.J7_EBS);
		ecuConfig.setFileName("J7_EBS.db");
		ecuConfig.setRequestId("0x18DA0BF1");
		ecuConfig.setResponseId("0x18DAF10B");
		ecuConfig.setBaseInfoName("基本信息");
		// Basic info runs from 1 to 44, live data from 1 to 57 and fault codes from 1 to 362; no
		// freeze frame section is set.
		ecuConfig.setBaseInfoBegin(1);
		ecuConfig.setBaseInfoEnd(44);
		ecuConfig.setLiveName("动态数据");
		ecuConfig.setLiveBegin(1);
		ecuConfig.setLiveEnd(57);
		ecuConfig.setDtcName("故障信息");
		ecuConfig.setDtcBegin(1);
		ecuConfig.setDtcEnd(362);
		return ecuConfig;
	}

	/**
	 * The basic info range (1–89) is far wider than the live data range (1–3); fault codes run
	 * 1–21 and freeze frames 1–22.
	 */
	private static EcuConfig createJ7_LDW_Hirain() {
		EcuConfig ecuConfig = new EcuConfig();
		ecuConfig.setName(EcuConfig.EcuType.J7_LDW_Hirain);
		ecuConfig.setFileName("J7_LDW_Hirain.db");
		ecuConfig.setRequestId("0x18DAE8F1");
		ecuConfig.setResponseId("0x18DAF1E8");
		ecuConfig.setBaseInfoName("基本信息");
		ecuConfig.setBaseInfoBegin(1);
		ecuConfig.setBaseInfoEnd(89);
		ecuConfig.setLiveName("动态数据");
		ecuConfig.setLiveBegin(1);
		ecuConfig.setLiveEnd(3);
		ecuConfig.setDtcName("故障信息");
		ecuConfig.setDtcBegin(1);
		ecuConfig.setDtcEnd(21);
		ecuConfig.setFreezeFrame("冻结帧");
		ecuConfig.setFreezeBegin(1);
		ecuConfig.setFreezeEnd(22);
		return ecuConfig;
	}
	
	/**
	 * Voith and ZF retarder configs below share IDs 0x18DA10F1/0x18DAF110 and differ only in enum
	 * name and file name.
	 */
	private static EcuConfig createJ7_RCU_Voith() {
		EcuConfig ecuConfig = new EcuConfig();
		ecuConfig.setName(EcuConfig.EcuType.J7_RCU_Voith);
		ecuConfig.setFileName("J7_RCU_Voith.db");
		ecuConfig.setRequestId("0x18DA10F1");
		ecuConfig.setResponseId("0x18DAF110");
		ecuConfig.setBaseInfoName("基本信息");
		ecuConfig.setBaseInfoBegin(0);
		ecuConfig.setBaseInfoEnd(0);
		ecuConfig.setLiveName("动态数据");
		ecuConfig.setLiveBegin(0);
		ecuConfig.setLiveEnd(0);
		ecuConfig.setDtcName("故障信息");
		ecuConfig.setDtcBegin(0);
		ecuConfig.setDtcEnd(0);
		return ecuConfig;
	}
	
	/**
	 * Identical to createJ7_RCU_Voith except for the enum name and "J7_RCU_ZF.db".
	 */
	private static EcuConfig createJ7_RCU_ZF() {
		EcuConfig ecuConfig = new EcuConfig();
		ecuConfig.setName(EcuConfig.EcuType.J7_RCU_ZF);
		ecuConfig.setFileName("J7_RCU_ZF.db");
		ecuConfig.setRequestId("0x18DA10F1");
		ecuConfig.setResponseId("0x18DAF110");
		ecuConfig.setBaseInfoName("基本信息");
		ecuConfig.setBaseInfoBegin(0);
		ecuConfig.setBaseInfoEnd(0);
		ecuConfig.setLiveName("动态数据");
		ecuConfig.setLiveBegin(0);
		ecuConfig.setLiveEnd(0);
		ecuConfig.setDtcName("故障信息");
		ecuConfig.setDtcBegin(0);
		ecuConfig.setDtcEnd(0);
		return ecuConfig;
	}
	
	/**
	 * Reuses create12TA's IDs 0x18DA03F1/0x18DAF103 with its own database file and the same
	 * all-zero bounds.
	 */
	private static EcuConfig createJ7_TCU_ZF() {
		EcuConfig ecuConfig = new EcuConfig();
		ecuConfig.setName(EcuConfig.EcuType.J7_TCU_ZF);
		ecuConfig.setFileName("J7_TCU_ZF.db");
		ecuConfig.setRequestId("0x18DA03F1");
		ecuConfig.setResponseId("0x18DAF103");
		ecuConfig.setBaseInfoName("基本信息");
		ecuConfig.setBaseInfoBegin(0);
		ecuConfig.setBaseInfoEnd(0);
		ecuConfig.setLiveName("动态数据");
		ecuConfig.setLiveBegin(0);
		ecuConfig.setLiveEnd(0);
		ecuConfig.setDtcName("故障信息");
		ecuConfig.setDtcBegin(0);
		ecuConfig.setDtcEnd(0);
		return ecuConfig;
	}
	
	/**
	 * All-zero layout with three sections, addressed through byte 50 (0x18DA50F1/0x18DAF150).
	 */
	private static EcuConfig createJ7_EPB() {
		EcuConfig ecuConfig = new EcuConfig();
		ecuConfig.setName(EcuConfig.EcuType.J7_EPB);
		ecuConfig.setFileName("J7_EPB.db");
		ecuConfig.setRequestId("0x18DA50F1");
		ecuConfig.setResponseId("0x18DAF150");
		ecuConfig.setBaseInfoName("基本信息");
		ecuConfig.setBaseInfoBegin(0);
		ecuConfig.setBaseInfoEnd(0);
		ecuConfig.setLiveName("动态数据");
		ecuConfig.setLiveBegin(0);
		ecuConfig.setLiveEnd(0);
		ecuConfig.setDtcName("故障信息");
		ecuConfig.setDtcBegin(0);
		ecuConfig.setDtcEnd(0);
		return ecuConfig;
	}
	
	/**
	 * Same IDs as createJ62016J7_FM_Hirain; only the enum name and "J7_FM.db" separate the two.
	 */
	private static EcuConfig createJ7_FM() {
		EcuConfig ecuConfig = new EcuConfig();
		ecuConfig.setName(EcuConfig.EcuType.J7_FM);
		ecuConfig.setFileName("J7_FM.db");
		ecuConfig.setRequestId("0x18DA4AF1");
		ecuConfig.setResponseId("0x18DAF14A");
		ecuConfig.setBaseInfoName("基本信息");
		ecuConfig.setBaseInfoBegin(0);
		ecuConfig.setBaseInfoEnd(0);
		ecuConfig.setLiveName("动态数据");
		ecuConfig.setLiveBegin(0);
		ecuConfig.setLiveEnd(0);
		ecuConfig.setDtcName("故障信息");
		ecuConfig.setDtcBegin(0);
		ecuConfig.setDtcEnd(0);
		return ecuConfig;
	}
	
	/**
	 * Like the two switch configs above, no live data section is set; only basic info and fault
	 * codes, both 0/0.
	 */
	private static EcuConfig createJ7_GW() {
		EcuConfig ecuConfig = new EcuConfig();
		ecuConfig.setName(EcuConfig.EcuType.J7_GW);
		ecuConfig.setFileName("J7_GW.db");
		ecuConfig.setRequestId("0x18DAE6F1");
		ecuConfig.setResponseId("0x18DAF1E6");
		ecuConfig.setBaseInfoName("基本信息");
		ecuConfig.setBaseInfoBegin(0);
		ecuConfig.setBaseInfoEnd(0);
		ecuConfig.setDtcName("故障信息");
		ecuConfig.setDtcBegin(0);
		ecuConfig.setDtcEnd(0);
		return ecuConfig;
	}
	
	/**
	 * Three all-zero sections, with IDs 0x18DA34F1/0x18DAF134.
	 */
	private static EcuConfig createJ7_PS() {
		EcuConfig ecuConfig = new EcuConfig();
		ecuConfig.setName(EcuConfig.EcuType.J7_PS);
		ecuConfig.setFileName("J7_PS.db");
		ecuConfig.setRequestId("0x18DA34F1");
		ecuConfig.setResponseId("0x18DAF134");
		ecuConfig.setBaseInfoName("基本信息");
		ecuConfig.setBaseInfoBegin(0);
		ecuConfig.setBaseInfoEnd(0);
		ecuConfig.setLiveName("动态数据");
		ecuConfig.setLiveBegin(0);
		ecuConfig.setLiveEnd(0);
		ecuConfig.setDtcName("故障信息");
		ecuConfig.setDtcBegin(0);
		ecuConfig.setDtcEnd(0);
		return ecuConfig;
	}
	
	/**
	 * Three all-zero sections, with IDs 0x18DA33F1/0x18DAF133, one below createJ7_PS.
	 */
	private static EcuConfig createJ7_TPMS() {
		EcuConfig ecuConfig = new EcuConfig();
		ecuConfig.setName(EcuConfig.EcuType.J7_TPMS);
		ecuConfig.setFileName("J7_TPMS.db");
		ecuConfig.setRequestId("0x18DA33F1");
		ecuConfig.setResponseId("0x18DAF133");
		ecuConfig.setBaseInfoName("基本信息");
		ecuConfig.setBaseInfoBegin(0);
		ecuConfig.setBaseInfoEnd(0);
		ecuConfig.setLiveName("动态数据");
		ecuConfig.setLiveBegin(0);
		ecuConfig.setLiveEnd(0);
		ecuConfig.setDtcName("故障信息");
		ecuConfig.setDtcBegin(0);
		ecuConfig.setDtcEnd(0);
		return ecuConfig;
	}
	
	/**
	 * Last builder: three all-zero sections, with IDs 0x18DA2FF1/0x18DAF12F following the same
	 * last-two-byte swap.
	 */
	private static EcuConfig createJ7_WABCO_ECAS() {
		EcuConfig ecuConfig = new EcuConfig();
		ecuConfig.setName(EcuConfig.EcuType.J7_WABCO_ECAS);
		ecuConfig.setFileName("J7_WABCO_ECAS.db");
		ecuConfig.setRequestId("0x18DA2FF1");
		ecuConfig.setResponseId("0x18DAF12F");
		ecuConfig.setBaseInfoName("基本信息");
		ecuConfig.setBaseInfoBegin(0);
		ecuConfig.setBaseInfoEnd(0);
		ecuConfig.setLiveName("动态数据");
		ecuConfig.setLiveBegin(0);
		ecuConfig.setLiveEnd(0);
		ecuConfig.setDtcName("故障信息");
		ecuConfig.setDtcBegin(0);
		ecuConfig.setDtcEnd(0);
		return ecuConfig;
	}
}
