/*
 * Generates XML command files for ECU diagnostics: reading basic info, reading and clearing
 * trouble codes, reading live data streams, and reading freeze frames. It is a lazily created
 * singleton, and init must be called first. init stores the output folder, baud rate, ID mask and
 * ECU type, and derives the ECU's database path from the /db classpath resource. The build methods
 * read request bytes from that database (the stream builder takes its IDs from the caller) and
 * turn them into action Arrays. They then hand these to createXmlFile, which adds a header from
 * MasterInfo through bulidCANSignal, serialises the Config with Jackson and writes the file. The
 * fields are shared mutable state, so a later init changes the target of every later build.
 */
package com.lanvavex.engineer_online.impl;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.lanvavex.engineer_online.ProtocolBuilder;
import com.lanvavex.diagnosis.core.util.FileUtil;
import com.lanvavex.diagnosis.core.util.JacksonUtils;
import com.lanvavex.diagnosis.define.Array;
import com.lanvavex.engineer_online.define.Config;
import com.lanvavex.engineer_online.define.EcuConfig;
import com.lanvavex.diagnosis.define.Key;
import com.lanvavex.engineer_online.exception.CreateFileException;
import com.lanvavex.engineer_online.exception.InitException;
import com.lanvavex.engineer_online.exception.ProtclBuildException;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * 协议组包实现类
 *
 */
public class ProtocolBuilderImpl implements ProtocolBuilder {

    /**
     * Prepended to every serialised Config in createXmlFile, so each written file opens with this
     * XML declaration.
     */
    private static final String XML_HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

    /**
     * Created on the first getInstance call and returned on every later one, so settings from init
     * are shared by all callers.
     */
    private static ProtocolBuilderImpl instance;

    //文件生成路径
    private String filePath;
    //波特率
    private int baudRate;
    //id掩码
    private int idMask;
    //电控类型
    private String ecuType;

    /**
     * Set by init to the ECU's database file; every database query in this class opens a fresh
     * SqlliteParser on this path.
     */
    private String dbFilePath;

    /**
     * Private so instances come only from getInstance.
     */
    private ProtocolBuilderImpl() {
    }

    public static ProtocolBuilderImpl getInstance() {
        if (instance == null) {
            instance = new ProtocolBuilderImpl();
        }
        return instance;
    }

    /**
     * 生成基本信息命令文件
     *
     * @param fileName 文件名称
     * @param timeout  超时时间(ms)
     * @param interval 每条指令超时时间间隔(ms)
     * @return 是否生成成功
     * @throws InitException       初始化异常
     * @throws CreateFileException 生成文件异常
     */
    @Override
    public boolean bulidReadBasicInfo(String fileName, int timeout, int interval) throws InitException, CreateFileException {
        // intervalM carries the caller's gap between consecutive pid requests.
        Key keyInterval = new Key();
        keyInterval.setName("intervalM");
        keyInterval.setValue(String.valueOf(interval));
        Key keyParam = new Key();
        keyParam.setName("requst-param");
        // Collects one hex request per pid, comma separated, for the requst-param key; didCount
        // counts them.
        StringBuffer buffer = new StringBuffer();
        int didCount = 0;
        ArrayList<String> existence = new ArrayList<String>();
        try {
            SqlliteParser sqlliteParser = new SqlliteParser(dbFilePath);
            Object[] params = new Object[]{};
            ResultSet rSet = sqlliteParser.executeQuery("select * from Protocol where Protocol_Code='BasicInfo'", params);
            // Stays empty when no BasicInfo row exists, and with several rows only the last one is
            // kept. XX, YY and spaces are stripped, so a request "22 XX YY" becomes "22".
            String strRequest = "";
            while (rSet.next()) {
                strRequest = rSet.getString("Protocol_Request").replace("XX", "").replace("YY", "").replace(" ", "");
            }
            rSet.close();
            // Without a request prefix no pids are read, so didCount stays 0 and no action is
            // built.
            if (strRequest.length() > 0) {
                rSet = sqlliteParser.executeQuery("select distinct pid from BasicInfo", params);
                while (rSet.next()) {
                    // Prefix plus pid forms one request, e.g. prefix 22 and pid 01 give "0x2201,";
                    // the trailing comma is cut after the loop.
                    buffer.append("0x" + strRequest + rSet.getString("pid") + ",");
                    ++didCount;
                    existence.add(rSet.getString("pid"));
                }
                rSet.close();
            }
            sqlliteParser.closeSource();
        } catch (Exception ex) {
            // Any database error becomes an InitException carrying only the original message, not
            // the cause.
            throw new InitException(ex.getMessage());
        }
        // Drops the final comma, e.g. "0x2201,0x2202," becomes "0x2201,0x2202"; an empty buffer is
        // left as it is.
        if (buffer.length() > 1) {
            buffer = new StringBuffer(buffer.substring(0, buffer.length() - 1));
        }
        keyParam.setValue(buffer.toString());
        // Each pid gets the full timeout plus the gaps between pids, e.g. 3 pids, 100 ms and 20 ms
        // give 3*100 + 2*20 = 340 ms. With no pid there is no action, so no file is written and
        // false is returned.
        int totalTimeout = didCount * timeout + (didCount - 1) * interval;
        Array actionReadBasicInfo = new Array();
        actionReadBasicInfo.setName("action_ReadBasicInfo");
        actionReadBasicInfo.addKey(new Key("ref-ECU", ecuType));
        // The action's TimeOut is the per-pid timeout, while the summed totalTimeout goes to the
        // file header through createXmlFile.
        actionReadBasicInfo.addKey(new Key("TimeOut", Integer.toString(timeout)));
        actionReadBasicInfo.addKey(keyInterval);
        actionReadBasicInfo.addKey(keyParam);
        List<Array> actions = new ArrayList<Array>();
        if (didCount > 0) {
            actions.add(actionReadBasicInfo);
        }
        //生成文件
        return createXmlFile(fileName, actions, totalTimeout);
    }

    /**
     * 生成读故障码命令文件
     *
     * @param fileName 文件名
     * @param timeout  超时时间ms
     * @return 是否生成成功
     * @throws InitException       初始化异常
     * @throws CreateFileException 生成文件异常
     */
    @Override
    public boolean bulidReadDTC(String fileName, int timeout) throws InitException, CreateFileException {
        // One action_ReadDTC node is built per distinct DtcInfo request, in query order; with none
        // the list stays empty and no file is written. The header timeout is three times the
        // per-command timeout whatever the action count, e.g. 500 ms gives 1500 ms.
        List<Array> actions = new ArrayList<Array>();
        try {
            SqlliteParser sqlliteParser = new SqlliteParser(dbFilePath);
            Object[] params = new Object[]{};
            ResultSet rSet = sqlliteParser.executeQuery("select distinct Protocol_Request from Protocol where Protocol_Code like 'DtcInfo%'", params);
            while (rSet.next()) {
                String strCode = "";
                // XX, YY and spaces are stripped so only the fixed request bytes remain before the
                // 0x prefix is added.
                String strDtc = rSet.getString("Protocol_Request").replace("XX", "").replace("YY", "").replace(" ", "");
                actions.add(buildDtcReading("0x" + strDtc, timeout, strCode.indexOf("_") > 0 ? strCode.split("_")[1] : ""));
            }
            rSet.close();
            sqlliteParser.closeSource();
        } catch (Exception e) {
            // Wraps only the message of the database error.
            throw new InitException(e.getMessage());
        }
        //生成文件
        return createXmlFile(fileName, actions, timeout * 3);
    }

    /**
     * 构建读取故障码actionxml命令
     *
     * @param hex     指定读取故障码request参数
     * @param timeout 超时时间
     * @param type    故障码类型
     * @return 读取故障码action节点
     */
    private Array buildDtcReading(String hex, int timeout, String type) {
        // Uses the same key order as the other actions: ref-ECU, TimeOut, then requst-param with
        // the hex request.
        Array action = new Array();
        action.setName("action_ReadDTC");
        action.addKey(new Key("ref-ECU", ecuType));
        action.addKey(new Key("TimeOut", Integer.toString(timeout)));
        action.addKey(new Key("requst-param", hex));
        return action;
    }

    /**
     * 生成清除故障码命令文件
     *
     * @param fileName 文件名
     * @param timeout  超时时间
     * @return 是否生成成功
     * @throws InitException       初始化异常
     * @throws CreateFileException 生成文件异常
     */
    @Override
    public boolean bulidClearDtc(String fileName, int timeout) throws InitException, CreateFileException {
        //清除故障码request参数
        Key keyParam = new Key();
        keyParam.setName("requst-param");
        try {
            SqlliteParser sqlliteParser = new SqlliteParser(dbFilePath);
            Object[] params = new Object[]{};
            // With several ClearDtc rows only the last request is kept. Unlike the read builders,
            // the stored request is used without stripping spaces or placeholders.
            ResultSet rSet = sqlliteParser.executeQuery("select * from Protocol where Protocol_Code ='ClearDtc'", params);
            while (rSet.next()) {
                keyParam.setValue("0x" + rSet.getString("Protocol_Request"));
            }
            rSet.close();
            sqlliteParser.closeSource();
        } catch (Exception e) {
            // Here the database error is kept as the cause, not just its message.
            throw new InitException(e);
        }
        //生成实例Array节点
        Array actionClearDtc = new Array();
        actionClearDtc.setName("action_clearDtc");
        actionClearDtc.addKey(new Key("ref-ECU", ecuType));
        actionClearDtc.addKey(new Key("TimeOut", Integer.toString(timeout)));
        actionClearDtc.addKey(keyParam);
        List<Array> actions = new ArrayList<Array>();
        // Exactly one action is always added, so createXmlFile does not return false for lack of
        // actions here, and the header timeout equals the command timeout.
        actions.add(actionClearDtc);
        //生成文件
        return createXmlFile(fileName, actions, timeout);
    }

    /**
     * 生成读数据流命令文件
     *
     * @param fileName 文件名
     * @param ids      动态数据流ID集合
     * @param timeout  本条指令超时时间(ms)
     * @param interval 每条指令超时时间间隔(ms)
     * @return 是否生成成功
     * @throws InitException         初始化异常
     * @throws CreateFileException   生成文件异常
     * @throws ProtclBuildException 组包异常
     */
    @Override
    public boolean bulidReadstream(String fileName, String[] ids, int timeout, int interval, EcuConfig.ActionLoopType actionLoopType,int intervalSection, int totalTimeout) throws InitException, CreateFileException, ProtclBuildException {
        // A null or empty ids array skips all building and falls through to the LiveDataID_EX
        // exception at the end.
        if (ids != null && ids.length > 0) {
            Key keyEcu = new Key();
            keyEcu.setName("ref-ECU");
            keyEcu.setValue(ecuType);
            Key keyInterval = new Key();
            keyInterval.setName("intervalM");
            keyInterval.setValue(String.valueOf(interval));
            //添加实例循环类型
            Key keyActionLoopType = new Key();
            keyActionLoopType.setName("ActionLoopType");
            // Stores the enum's string form; the key is attached only when the loop type is not
            // IGNORE.
            keyActionLoopType.setValue(actionLoopType+"");
            //添加命令间固定时间间隔
            Key keyIntervalSection = new Key();
            keyIntervalSection.setName("intervalSection");
            keyIntervalSection.setValue(String.valueOf(intervalSection));

            Key keyParam = new Key();
            keyParam.setName("requst-param");
            ArrayList<String> existence = new ArrayList<>();
            StringBuffer buf = new StringBuffer();
            // Every id must be non-blank or the whole build fails. Duplicates are kept once in
            // first-seen order, e.g. {"A","B","A"} gives "A,B,".
            for (int i = 0; i < ids.length; ++i) {
                if (ids[i] == null || ids[i].trim().length() <= 0) {
                    throw new ProtclBuildException(ProtclBuildException.Type.LiveDataID_EX);
                }
                if (!existence.contains(ids[i])) {
                    buf.append(ids[i]).append(",");
                    existence.add(ids[i]);
                }
            }
            // buf is never empty here, because ids is non-empty and a blank first id would already
            // have thrown, so cutting the final comma always works.
            keyParam.setValue(buf.substring(0, buf.length() - 1));

            Key keyTimeout = new Key();
            keyTimeout.setName("TimeOut");
            // TimeOut takes the caller's totalTimeout, which is also passed to createXmlFile as
            // the header timeout.
            keyTimeout.setValue(String.valueOf(totalTimeout));

            Array actionReadStream = new Array();
            actionReadStream.setName("action_ReadStream");
            actionReadStream.addKey(keyEcu);
            actionReadStream.addKey(keyTimeout);
            actionReadStream.addKey(keyInterval);
            actionReadStream.addKey(keyIntervalSection);
            actionReadStream.addKey(keyParam);
            if (!actionLoopType.equals(EcuConfig.ActionLoopType.IGNORE)){
                //添加实例循环信息
                actionReadStream.addKey(keyActionLoopType);
            }
            List<Array> actions = new ArrayList<Array>();
            actions.add(actionReadStream);
            //生成文件
            return createXmlFile(fileName, actions, totalTimeout);
        }
        throw new ProtclBuildException(ProtclBuildException.Type.LiveDataID_EX);
    }

    /**
     * 构建canSignal
     *
     * @param action 执行命令集
     * @param timeout 超时时间
     * @return Xml文件实体类
     */
    private Config bulidCANSignal(List<Array> action, int timeout) throws InitException {
        // A null or empty action list yields null, which createXmlFile reports as false without
        // writing a file.
        if (action != null && action.size() > 0) {
            //生成实例Config节点
            Config config = new Config();
            SqlliteParser sqlliteParser = new SqlliteParser(dbFilePath);
            try {
                Object[] params = new Object[]{};
                ResultSet rSet = sqlliteParser.executeQuery("select * from MasterInfo", params);
                // A null result set is reported as InitException, which the catch below wraps
                // again with the same message.
                if (rSet == null) {
                    throw new InitException("Master Have any Data!");
                }
                // The header keys are the application-layer protocol from MasterInfo and the
                // overall script timeout passed by the caller.
                config.addKey(new Key("ApplicationLayerProtocol", rSet.getString("Ecu_Protocol")));
                config.addKey(new Key("ExecutionDiagnosticScriptTimeOut", Integer.toString(timeout)));

                // An Array named after the ECU type carries the request and response IDs, from the
                // same MasterInfo columns that EcuConfigFactory reads.
                Array ems = new Array();
                ems.setName(ecuType);
                ems.addKey(new Key("Requst_ID", rSet.getString("Ecu_Tester")));
                ems.addKey(new Key("Response_ID", rSet.getString("Ecu_Ecu")));
                config.addArray(ems);
                rSet.close();
            } catch (Exception e) {
                throw new InitException(e.getMessage());
            } finally {
                // Closes the connection whether or not the header was built.
                sqlliteParser.closeSource();
            }
            //生成实例Array节点
            Array arrayAction = new Array();
            arrayAction.setName("actions");
            arrayAction.setArray(action);

            config.addArray(arrayAction);
            return config;
        } else {
            return null;
        }
    }

    /**
     * 根据action生成文件
     *
     * @param fileName 文件名称
     * @param actions Xml实例命令集
     * @param timeout 总共超时时间
     * @return 是否生成成功
     * @throws InitException       初始化异常
     * @throws CreateFileException 生成文件异常
     */
    private boolean createXmlFile(String fileName, List<Array> actions, int timeout) throws InitException, CreateFileException {
        // init must have run with a non-null folder and a non-zero baud rate and ID mask;
        // otherwise nothing is queried and InitException is thrown.
        if (filePath != null && baudRate != 0 && idMask != 0) {
            //生成canSignal实例
            Config config = bulidCANSignal(actions, timeout);
            if (config == null) {
                // Reached only with an empty action list; no file is written.
                return false;
            }
            try {
                // Jackson serialisation failures become CreateFileException with the cause kept.
                String xml = XML_HEAD + JacksonUtils.beanToXml(config);
                // The file goes to the folder set by init, under the given name.
                FileUtil fileUtil = new FileUtil(filePath, fileName);
                fileUtil.write(xml);
                return true;
            } catch (JsonProcessingException e) {
                throw new CreateFileException(e);
            }
        } else {
            throw new InitException("Not initialized, filePath is null or baudRate , idMask is 0");
        }
    }

    /**
     * 初始化Xml文件目录
     *
     * @param file       完整文件路径
     * @param baudRate   波特率
     * @param idMask     id掩码
     * @param ecuType    电控名字
     * @throws ProtclBuildException Protocl error
     */
    @Override
    public void init(String file, int baudRate, int idMask, String ecuType) throws ProtclBuildException {
        // No values are checked here; a null folder or a zero baud rate or ID mask is rejected
        // only when a file is built.
        filePath = file;
        this.baudRate = baudRate;
        this.idMask = idMask;
        this.ecuType = ecuType;

        // The /db resource must be a folder on the classpath, e.g. ecuType EMS gives <db dir>/EMS.db.
        URL url = this.getClass().getResource("/db");
        this.dbFilePath = new File(URI.create(url.toString())).getPath() + "/" + ecuType + ".db";
    }

    /**
     * 生成冻结帧命令文件
     *
     * @param fileName 文件名
     * @param timeout  超时时间
     * @param pValue   故障码
     * @return 是否生成成功
     * @throws InitException       初始化异常
     * @throws CreateFileException 生成文件异常
     * @throws ProtclBuildException 组包异常
     */
    @Override
    public boolean bulidFreezeFrame(String fileName, int timeout, String pValue) throws InitException, CreateFileException, ProtclBuildException {
        // A null code is rejected before any database work, and the message then ends with
        // ":null".
        if (pValue == null) {
            throw new ProtclBuildException(ProtclBuildException.Type.PCODE_EX + ":" + pValue);
        }
        Key keyTimeout = new Key();
        keyTimeout.setName("TimeOut");
        keyTimeout.setValue(Integer.toString(timeout));

        Key keyParam = new Key();
        keyParam.setName("requst-param");

        // Eight zero characters pad the code so the substring below still has enough characters
        // when the request has more X placeholders than the code, e.g. "1234" with six X gives
        // "123400".
        pValue += "00000000";

        try {
            SqlliteParser sqlliteParser = new SqlliteParser(dbFilePath);
            Object[] params = new Object[]{};
            ResultSet rSet = sqlliteParser.executeQuery("select * from Protocol where Protocol_Code='FreezeInfo'", params);
            if (rSet != null) {
                boolean blHave = false;
                while (rSet.next()) {
                    // Spaces are removed so the X placeholders can match as one run; with several
                    // FreezeInfo rows only the last request is kept.
                    String strFreeze = rSet.getString("Protocol_Request").replace(" ", "");
                    // Example: "19 04 XXXXXX FF" becomes "1904XXXXXXFF" and xTimes is 6, so code
                    // "123456" replaces the run of six X to give "1904123456FF".
                    int xTimes = countStr(strFreeze, "X");
                    // 用故障码替换请求中的占位符X
                    strFreeze = strFreeze.replace(new String(new char[xTimes]).replace("\0", "X"), pValue.replace(" ", "").substring(0, xTimes));
                    keyParam.setValue("0x" + strFreeze);
                    blHave = true;
                }
                // When no FreezeInfo row exists the action is still built, with the text No Freeze
                // Data as its request.
                if (!blHave) {
                    keyParam.setValue("No Freeze Data");
                }
                rSet.close();
                sqlliteParser.closeSource();
            } else {
                // A null result set becomes an InitException, which the catch below wraps once
                // more.
                throw new InitException("Protocol Have no Valid Data!");
            }
        } catch (Exception e) {
            // Keeps the failure as the cause.
            throw new InitException(e);
        }
        Array actionReadFreezeFrame = new Array();
        actionReadFreezeFrame.setName("action_ReadFrozenFrame");
        actionReadFreezeFrame.addKey(new Key("ref-ECU", ecuType));
        actionReadFreezeFrame.addKey(keyTimeout);
        actionReadFreezeFrame.addKey(keyParam);

        List<Array> actions = new ArrayList<Array>();
        actions.add(actionReadFreezeFrame);

        // The header timeout equals the command timeout.
        return createXmlFile(fileName, actions, timeout);
    }

    /**
     * Counts non-overlapping matches by cutting the string just after each one, e.g.
     * "1904XXXXXXFF" with "X" gives 6.
     */
    private static int countStr(String str, String sToFind) {
        int num = 0;
        while (str.contains(sToFind)) {
            str = str.substring(str.indexOf(sToFind) + sToFind.length());
            num++;
        }
        return num;
    }
}
