package com.lanvavex.engineer_online;

import com.lanvavex.engineer_online.define.EcuConfig;
import com.lanvavex.engineer_online.exception.CreateFileException;
import com.lanvavex.engineer_online.exception.InitException;
import com.lanvavex.engineer_online.exception.ProtclBuildException;

/**
 * Main calls init before any bulid method, giving the output directory, baud rate, CAN receive id
 * and ECU type. Each bulid method then takes a file name and a CanTxT2 time, returns a boolean,
 * and declares InitException and CreateFileException. bulidReadstream and bulidFreezeFrame can
 * also throw ProtclBuildException.
 */
public interface ProtocolBuilder{
	/**
	 * 初始化ECU环境，获注册的诊断信号
	 * 
	 * @exception ProtclBuildException 初始化异常
	 */
	public void init(String BulidBufPath, int Baudrate, int Canrx_id, String Ecu_Type) throws ProtclBuildException;

	/*
	 * 功能：读取ECU基本信息
	 * 
	 * @param SqlFileName : ECU基本信息协议保存路径
	 * 
	 * @param CanTxT2 : 协议组帧时使用的商定参数时间
	 * 
	 * @param FrameFormat : 协议组帧使用的涉及各层之间框架格式
	 * 
	 */

	public boolean bulidReadBasicInfo(String SqlFileName, int CanTxT2, int FrameFormat)
			throws InitException, CreateFileException;

	/**
	 * 功能：读取DTC协议组帧
	 * 
	 * @param SqlFileName : DTC保存路径
	 * 
	 * @param CanTxT2 : 协议组帧时使用的商定参数时间
	 * 
	 */
	public boolean bulidReadDTC(String SqlFileName, int CanTxT2) throws InitException, CreateFileException;

	/**
	 * 功能：清空DTC协议组帧
	 * 
	 * @param SqlFileName : DTC保存路径
	 * 
	 * @param CanTxT2 : 清空DTC协议组帧时使用的商定参数时间
	 * 
	 */
	public boolean bulidClearDtc(String SqlFileName, int CanTxT2) throws InitException, CreateFileException;
	
	/**
	 * 功能：读取数据流协议组帧
	 * 
	 * @param Rdstr_SqlFileName : 数据流保存路径
	 * 
	 * @param CanTxT2 : 协议组帧时使用的商定参数时间
	 * 
	 * @param parameterNames		要读的数据流的名字
	 * 
	 * @param repeatCount			重复的周期次数
	 * 
	 * @param repeatTime			重复周期的时间
	 */
	public boolean bulidReadstream(String Rdstr_SqlFileName, String[] parameterNames, int CanTxT2,
			int FrameFormat,EcuConfig.ActionLoopType repeatType, int repeatCount,int repeatTime)
			throws InitException, CreateFileException, ProtclBuildException;
	
	/*
	 * 读DTC对应的冻结帧
	 * 
	 * @param SqlFileName : 冻结帧保存路径
	 * @param CanTxT2 : 协议组帧时使用的商定参数时间
	 * @param dtc : DTC 故障码
	 * 
	 * */
	public boolean bulidFreezeFrame(String SqlFileName, int CanTxT2, String dtc)
			throws InitException, CreateFileException, ProtclBuildException;
	
	

}
