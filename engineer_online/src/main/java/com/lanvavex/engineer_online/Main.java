/*
 * Runs the protocol parser over one fixed DTC text file and writes the parsed signals to a result
 * file beside it. Each helper splits its full path at the last backslash into a directory and a
 * file name. It then fetches a singleton implementation and calls its init with that directory and
 * the ECU name, and only then calls the parse or build method. The two builder helpers frame
 * basic-information and DTC-reading requests with a given baud rate, id mask and timeout.
 */
package com.lanvavex.engineer_online;

import com.lanvavex.diagnosis.define.SigNal;
import com.lanvavex.engineer_online.impl.ProtocolBuilderImpl;
import com.lanvavex.engineer_online.impl.ProtocolParserImpl;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.List;

/**
 * 测试类
 * 
 */
public class Main {

	public static void main(String[] args) {

		String ecu = "J7_ACC";
		ParseFile(ecu, "D:\\ENDiag\\J7_ACC\\dtcs.txt");

		System.exit(0);
	}

	private static void ParseFile(String ecu, String FileName) {
		int index = -1;
		String Name = "";
		String Path = "";
		// Everything up to and including the last backslash is the directory, so
		// D:\ENDiag\J7_ACC\dtcs.txt gives Path D:\ENDiag\J7_ACC\ and Name dtcs.txt; with no
		// backslash, index is -1, Path is empty and Name is the whole string.
		index = FileName.lastIndexOf('\\');
		Name = FileName.substring(index + 1);
		Path = FileName.substring(0, index + 1);

		try {
			ProtocolParserImpl parser = ProtocolParserImpl.getInstance();

			parser.init(Path, ecu);

			// args[0] starts empty and is printed after the call as the diagnosis type, so the
			// parser can hand a status back through it.
			String[] args = new String[1];
			args[0] = "";
			List<SigNal> list = parser.parser(Name, args);

			// The result keeps the input's base name and takes the extension rst, so dtcs.txt
			// yields dtcs.rst.
			File myFilePath = new File(Path + "\\" + Name.substring(0, Name.lastIndexOf('.') + 1) + "rst");

			try {
				myFilePath.createNewFile();
				FileWriter resultFile = new FileWriter(myFilePath);
				PrintWriter myFile = new PrintWriter(resultFile);
				myFile.println("诊断类型:" + args[0]);
				myFile.println("数据行数:" + list.size());
				myFile.println("[");
				for (int j = 0; j < list.size(); j++)
					myFile.println(list.get(j).toString());
				myFile.println("]");
				resultFile.close();
			} catch (Exception e) {
				System.out.println("新建文件操作出错");
				e.printStackTrace();
			}
		} catch (Exception e) {
			// Parser failures, including those from init, print only the exception message, with
			// no stack trace.
			System.out.println(e.getMessage());
		}

	}

	private static void BuildBaseInfoRequest(String ecu, String FileName, int baudRate, int idMask, int timeout,
			int interval) {
		int index = -1;
		String Name = "";
		String Path = "";
		index = FileName.lastIndexOf('\\');
		Name = FileName.substring(index + 1);
		Path = FileName.substring(0, index + 1);
		ProtocolBuilderImpl builder = ProtocolBuilderImpl.getInstance();
		try {

		
			builder.init(Path, baudRate, idMask, ecu);
			builder.bulidReadBasicInfo(Name, timeout, interval);

		
		} catch (Exception e) {
			System.out.println("新建文件操作出错");
			e.printStackTrace();
		}

	}

	private static void BuildDTCRequest(String ecu, String FileName, int baudRate, int idMask, int timeout) {

		int index = -1;
		String Name = "";
		String Path = "";
		index = FileName.lastIndexOf('\\');
		Name = FileName.substring(index + 1);
		Path = FileName.substring(0, index + 1);
		ProtocolBuilderImpl builder = ProtocolBuilderImpl.getInstance();

		try {
			builder.init(Path, baudRate, idMask, ecu);

			builder.bulidReadDTC(Name, timeout);

			
		} catch (Exception e) {

			System.out.println("新建文件操作出错");
			e.printStackTrace();
		}
	}

}
