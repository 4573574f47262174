package com.lanvavex.engineer_online;

import com.lanvavex.engineer_online.define.EcuConfig;
import com.lanvavex.engineer_online.exception.CreateFileException;
import com.lanvavex.engineer_online.exception.InitException;
import com.lanvavex.engineer_online.exception.ProtclBuildException;

/**
 * Main calls init before any bulid method, giving the output directory, baud rate, id mask and
 * ECU type. Each bulid method then takes a file name and a timeout, returns a boolean,
 * and declares InitException and CreateFileException. bulidReadstream and bulidFreezeFrame can
 * also throw ProtclBuildException.
 */
public interface ProtocolBuilder{
	/**
	 * 初始化ECU环境，获注册的诊断信号
	 * 
	 * @exception ProtclBuildException 初始化异常
	 */
	public void init(String filePath, int baudRate, int idMask, String ecuType) throws ProtclBuildException;

	/*
	 * 功能：读取ECU基本信息
	 * 
	 * @param fileName : ECU基本信息协议保存路径
	 * 
	 * @param timeout : 协议组帧时使用的商定参数时间
	 * 
	 * @param interval : 每条指令间隔(ms)
	 * 
	 */

	public boolean bulidReadBasicInfo(String fileName, int timeout, int interval)
			throws InitException, CreateFileException;

	/**
	 * 功能：读取DTC协议组帧
	 * 
	 * @param fileName : DTC保存路径
	 * 
	 * @param timeout : 协议组帧时使用的商定参数时间
	 * 
	 */
	public boolean bulidReadDTC(String fileName, int timeout) throws InitException, CreateFileException;

	/**
	 * 功能：清空DTC协议组帧
	 * 
	 * @param fileName : DTC保存路径
	 * 
	 * @param timeout : 清空DTC协议组帧时使用的商定参数时间
	 * 
	 */
	public boolean bulidClearDtc(String fileName, int timeout) throws InitException, CreateFileException;
	
	/**
	 * 功能：读取数据流协议组帧
	 * 
	 * @param fileName : 数据流保存路径
	 * 
	 * @param timeout : 协议组帧时使用的商定参数时间
	 * 
	 * @param ids		要读的数据流的ID
	 * 
	 * @param intervalSection		命令间固定时间间隔
	 * 
	 * @param totalTimeout			总超时时间
	 */
	public boolean bulidReadstream(String fileName, String[] ids, int timeout,
			int interval,EcuConfig.ActionLoopType actionLoopType, int intervalSection,int totalTimeout)
			throws InitException, CreateFileException, ProtclBuildException;
	
	/*
	 * 读DTC对应的冻结帧
	 * 
	 * @param fileName : 冻结帧保存路径
	 * @param timeout : 协议组帧时使用的商定参数时间
	 * @param dtc : DTC 故障码
	 * 
	 * */
	public boolean bulidFreezeFrame(String fileName, int timeout, String dtc)
			throws InitException, CreateFileException, ProtclBuildException;
	
	

}
