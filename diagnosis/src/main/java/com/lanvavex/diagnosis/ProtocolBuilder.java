package com.lanvavex.diagnosis;

import com.lanvavex.diagnosis.define.EcuConfig;
import com.lanvavex.diagnosis.exception.CreateFileException;
import com.lanvavex.diagnosis.exception.InitException;
import com.lanvavex.diagnosis.exception.ProtclBuildException;

/**
 * 描述：可以根据电控类型生成对应的诊断请求文件
 */
public interface ProtocolBuilder {

	/**
	 * 初始化
	 * @param filePath 文件路径
	 * @param baudRate 波特率
	 * @param idMask MASK的值
	 * @param ecuType 电控类型
	 * @throws ProtclBuildException
	 */
	void init(String filePath, int baudRate, int idMask, EcuConfig.EcuType ecuType) throws ProtclBuildException;
	
	/**
	 * 请求读帧ID.
	 * @param fileName 输入文件名
	 * @throws InitException
	 * @throws CreateFileException
	 */
	boolean bulidReadBasicInfo(String fileName, int timeout, int interval) throws InitException, CreateFileException;
	
	/**
	 * 请求读取故障码
	 * @param fileName 生成的地址
	 * @throws InitException
	 * @throws CreateFileException
	 */
	boolean bulidReadDTC(String fileName, int timeout) throws InitException, CreateFileException;
	
	/**
	 * 请求清除故障码
	 * @param fileName 生成的地址
	 * @throws InitException
	 * @throws CreateFileException
	 */
	boolean bulidClearDtc(String fileName, int timeout) throws InitException, CreateFileException;
	
	/**
	 * 请求数据流
	 * @param fileName 生成地址
	 * @param ids OUT数据流的ID
	 * @param timeout 超时时间，单位是毫秒
	 * @param interval 间隔
	 * @throws InitException
	 * @throws CreateFileException
	 * @throws ProtclBuildException
	 */
	boolean bulidReadstream(String fileName, String[] ids, int timeout, int interval,EcuConfig.ActionLoopType actionLoopType,int intervalSection ,int totalTimeOut)
			throws InitException, CreateFileException, ProtclBuildException;
	
	/**
	 * 读取冻结帧
	 * @param fileName 生成的文件
	 * @param timeout 超时时间，单位是毫秒
	 * @param id OUT中冻结帧的ID
	 * @throws InitException
	 * @throws CreateFileException
	 * @throws ProtclBuildException
	 */
	boolean bulidFreezeFrame(String fileName, int timeout, String id) throws InitException,
			CreateFileException, ProtclBuildException;
}
