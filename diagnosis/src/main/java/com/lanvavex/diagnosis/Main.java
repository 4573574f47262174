/*
 * Program entry that decodes one fixed log file through the ProtocolParserImpl singleton and
 * writes the resulting signals, one per line between brackets, to a .rst file next to it. The
 * private Build helpers each split a Windows path into a directory and a file name, call init on
 * the ProtocolBuilderImpl singleton with baud rate, mask and ECU type, and then call one request
 * generator. main calls none of the Build helpers. Every helper catches all exceptions from init
 * and from generation, prints them and returns normally.
 */
package com.lanvavex.diagnosis;

import com.lanvavex.diagnosis.define.EcuConfig;
import com.lanvavex.diagnosis.define.SigNal;
import com.lanvavex.diagnosis.impl.ProtocolBuilderImpl;
import com.lanvavex.diagnosis.impl.ProtocolParserImpl;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.List;

public class Main {

	/**
	 * Exits explicitly once the single parse is done, whether or not it succeeded.
	 */
	public static void main(String[] args) {

		// 解析文件
		/**
		 * 参数1：电控名称
		 * 参数2：文件路径
		 */
		String ecuName = "J7_WABCO_ECAS";
		// The path must use backslashes, because every helper here splits at the last '\\'.
		String filePath = "D:\\BaiduNetdiskDownload\\ECAS\\baseinfo.txt";
		ParseFile(ecuName, filePath);

		System.exit(0);
	}

	/**
	 * 描述：解析刷新数据流文件
	 * 
	 * @param ecuName 电控名称
	 * @param filePath 文件路径
	 */
	private static void ParseFile(String ecuName, String filePath) {

		// An unknown name throws IllegalArgumentException before the try block, so it leaves main
		// uncaught.
		EcuConfig.EcuType ecuType = EcuConfig.EcuType.valueOf(ecuName);
		// For "D:\\...\\ECAS\\baseinfo.txt", fileName becomes "baseinfo.txt" and filePath becomes
		// "D:\\...\\ECAS\\", keeping the trailing backslash.
		String fileName = filePath.substring(filePath.lastIndexOf('\\') + 1);
		filePath = filePath.substring(0, filePath.lastIndexOf('\\') + 1);

		try {
			// init must come before parser on the shared instance, because parser reads the
			// directory and tables that init sets up.
			ProtocolParserImpl parser = ProtocolParserImpl.getInstance();
			parser.init(filePath, ecuType);
			List<SigNal> item = parser.parser(fileName);

			// The dot is kept and "rst" is appended, so baseinfo.txt becomes baseinfo.rst, while a
			// name without a dot becomes just "rst".
			File myFilePath = new File(filePath + "\\" + fileName.substring(0, fileName.lastIndexOf('.') + 1) + "rst");
			try {
				// If the file already exists, createNewFile returns false and the FileWriter below
				// overwrites its contents.
				myFilePath.createNewFile(); // 创建文件
				FileWriter resultFile = new FileWriter(myFilePath); // 定义FileWriter

				PrintWriter myFile = new PrintWriter(resultFile); // 收集数据

				myFile.println("[");
				// Each signal's toString is written on its own line with no separators between
				// them.
				for (int i = 0; i < item.size(); i++) {
					myFile.println(item.get(i).toString()); // 逐行写入数据到文件
				}
				myFile.println("]");

				resultFile.close(); // 关闭文件

			} catch (Exception e) {
				System.out.println("新建文件操作出错");
				e.printStackTrace();
			}

		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}

	/**
	 * 生成读帧ID请求
	 * 
	 * @param ecuName 电控名称
	 * @param filePath 文件生成的地址
	 * @param baudRate 波特率
	 * @param idMask MASK的值
	 * @param timeout 超时时间
	 * @param interval 间隔
	 */
	private static void BuildBaseInfoRequest(String ecuName, String filePath, int baudRate, int idMask, int timeout,
			int interval) {

		// Here fileName names the request file to generate, not a log to read.
		String fileName = filePath.substring(filePath.lastIndexOf('\\') + 1);
		filePath = filePath.substring(0, filePath.lastIndexOf('\\') + 1);

		ProtocolBuilderImpl builder = ProtocolBuilderImpl.getInstance();

		// As in ParseFile, an unknown ECU name throws outside the try block.
		EcuConfig.EcuType ecuType = EcuConfig.EcuType.valueOf(ecuName);
		try {
			// init must run on the shared builder before each generate call, since every helper
			// reconfigures the same instance.
			builder.init(filePath, baudRate, idMask, ecuType);
			builder.bulidReadBasicInfo(fileName, timeout, interval);
		} catch (Exception e) {
			System.out.println("新建文件操作出错");
			e.printStackTrace();
		}
	}

	/**
	 * 生成读取故障码请求
	 * 
	 * @param ecuName 电控名称
	 * @param filePath 文件生成地址
	 * @param baudRate 波特率
	 * @param idMask MASK的值
	 * @param timeout 超时时间
	 */
	private static void BuildDTCRequest(String ecuName, String filePath, int baudRate, int idMask, int timeout) {

		String fileName = filePath.substring(filePath.lastIndexOf('\\') + 1);
		filePath = filePath.substring(0, filePath.lastIndexOf('\\') + 1);

		ProtocolBuilderImpl builder = ProtocolBuilderImpl.getInstance();
		EcuConfig.EcuType ecuType = EcuConfig.EcuType.valueOf(ecuName);
		try {
			builder.init(filePath, baudRate, idMask, ecuType);
			builder.bulidReadDTC(fileName, timeout);
		} catch (Exception e) {
			System.out.println("新建文件操作出错");
			e.printStackTrace();
		}
	}

	/**
	 * pValue is passed as the freeze-frame ID to bulidFreezeFrame.
	 */
	private static void BuildFreezeRequest(String ecuName, String filePath, int baudRate, int idMask, int timeout,
			String pValue) {

		String fileName = filePath.substring(filePath.lastIndexOf('\\') + 1);
		filePath = filePath.substring(0, filePath.lastIndexOf('\\') + 1);

		ProtocolBuilderImpl builder = ProtocolBuilderImpl.getInstance();
		EcuConfig.EcuType ecuType = EcuConfig.EcuType.valueOf(ecuName);
		try {
			builder.init(filePath, baudRate, idMask, ecuType);
			builder.bulidFreezeFrame(fileName, timeout, pValue);
		} catch (Exception e) {
			System.out.println("新建文件操作出错");
			e.printStackTrace();
		}
	}

	/**
	 * 描述：生成刷新数据流的请求文件
	 * 
	 * @param ecuName
	 * @param filePath
	 * @param baudRate
	 * @param idMask
	 * @param ids
	 * @param timeout
	 * @param interval
	 * @param actionLoopType
	 * @param intervalSection
	 * @param totalTimeOut
	 */
	private static void BuildStreamRequest(String ecuName, String filePath, int baudRate, int idMask, String[] ids,
			int timeout, int interval, EcuConfig.ActionLoopType actionLoopType, int intervalSection, int totalTimeOut) {

		// Everything after ids is passed straight through to bulidReadstream.
		String fileName = filePath.substring(filePath.lastIndexOf('\\') + 1);
		filePath = filePath.substring(0, filePath.lastIndexOf('\\') + 1);

		ProtocolBuilderImpl builder = ProtocolBuilderImpl.getInstance();
		EcuConfig.EcuType ecuType = EcuConfig.EcuType.valueOf(ecuName);

		try {
			builder.init(filePath, baudRate, idMask, ecuType);
			builder.bulidReadstream(fileName, ids, timeout, interval, actionLoopType, intervalSection, totalTimeOut);
		} catch (Exception e) {
			System.out.println("新建文件操作出错");
			e.printStackTrace();
		}
	}

	/**
	 * 清除故障码
	 * 
	 * @param ecuName 电控名
	 * @param filePath 生成文件
	 * @param timeout 超时时间
	 * @param baudRate 波特率
	 * @param idMask MASK的值
	 */
	private static void BuildClearDtc(String ecuName, String filePath, int timeout, int baudRate, int idMask) {

		// The parameter order differs from the other helpers: timeout comes before baudRate and
		// idMask.
		String fileName = filePath.substring(filePath.lastIndexOf('\\') + 1);
		filePath = filePath.substring(0, filePath.lastIndexOf('\\') + 1);

		ProtocolBuilderImpl builder = ProtocolBuilderImpl.getInstance();
		EcuConfig.EcuType ecuType = EcuConfig.EcuType.valueOf(ecuName);

		try {
			builder.init(filePath, baudRate, idMask, ecuType);
			builder.bulidClearDtc(fileName, timeout);
		} catch (Exception e) {
			System.out.println("新建文件操作出错");
			e.printStackTrace();
		}
	}
}
