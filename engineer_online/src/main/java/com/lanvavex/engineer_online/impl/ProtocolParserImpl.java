/*
 * Parses a diagnostic log into a list of SigNal values, using the Protocol table and the data
 * dictionaries of one ECU database. init must run first, because it loads those tables into fields
 * that parser and its helpers share. parser walks the log entries in order and remembers the
 * latest request. Each later response is then read against that request: identifier reads, DTC
 * reports, freeze frames, clear confirmations, negative responses and status markers.
 * findProtocol, dictionary and the signal helpers only read the cached lists.
 */
package com.lanvavex.engineer_online.impl;

import Gloable_Tools.GloableTools;

import com.lanvavex.diagnosis.core.util.FileUtil;
import com.lanvavex.diagnosis.define.SigNal;
import com.lanvavex.diagnosis.define.excel.ParseBean;
import com.lanvavex.diagnosis.define.excel.ParseDtcBean;
import com.lanvavex.diagnosis.define.protcl.ProtclBean;
import com.lanvavex.engineer_online.ProtocolParser;
import com.lanvavex.engineer_online.define.EcuConfig;
import com.lanvavex.engineer_online.define.ParseProtocol;
import com.lanvavex.engineer_online.define.excel.ParseConstant;
import com.lanvavex.engineer_online.exception.InitException;
import com.lanvavex.engineer_online.exception.ProtclParseException;
import com.lanvavex.engineer_online.exception.ReadFileException;

import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 协议解析实现类：按电控数据库的Protocol表识别日志中的请求，按数据字典把应答解析为信号
 */
public class ProtocolParserImpl implements ProtocolParser {

    /**
     * Lazily created on the first getInstance call, so every caller shares the same loaded tables
     * and log directory.
     */
    private static ProtocolParserImpl instance;

    //日志文件目录
    private String filePath;

    /**
     * Protocol rows loaded by init with spaces removed from the request; they stay null until init
     * succeeds.
     */
    private List<ParseProtocol> protocols;
    private List<ParseBean> baseInfos;
    private List<ParseBean> liveData;
    private List<ParseDtcBean> dtcs;
    private List<ParseBean> freezes;

    private ProtocolParserImpl() {
    }

    /**
     * Each init call replaces the cached tables of this shared instance, so the ECU from the most
     * recent init applies to every caller.
     */
    public static ProtocolParserImpl getInstance() {
        if (instance == null) {
            instance = new ProtocolParserImpl();
        }
        return instance;
    }

    /**
     * 记下日志目录，读入电控数据库的Protocol表和数据字典
     *
     * @param dir 日志文件目录
     * @param ecu 电控名字，数据库为类路径目录db中的 ecu.db
     * @throws ProtclParseException 电控没有数据库，或数据库读取出错
     */
    @Override
    public void init(String dir, String ecu) throws ProtclParseException {
        // Rejects the ECU before any state changes when no file named ecu.db exists in the folder
        // given by a default EcuConfig.
        if (!new File(new EcuConfig().getFileName() + "/" + ecu + ".db").isFile()) {
            throw new ProtclParseException(ProtclParseException.Type.ECUTYPE_EX + ":" + ecu);
        }
        filePath = dir;
        EcuConfig ecuConfig = EcuConfigFactory.createEcuConfig(ecu);

        protocols = new ArrayList<ParseProtocol>();
        SqlliteParser sqlliteParser = new SqlliteParser(ecuConfig.getFileName());
        try {
            ResultSet rSet = sqlliteParser.executeQuery("select * from Protocol", new Object[]{});
            if (rSet == null) {
                throw new ProtclParseException(ProtclParseException.Type.ECUTYPE_EX + ":" + ecu);
            }
            while (rSet.next()) {
                ParseProtocol protocol = new ParseProtocol();
                protocol.setPCode(rSet.getString("Protocol_Code"));
                protocol.setPName(rSet.getString("Protocol_Name"));
                protocol.setPRequest(rSet.getString("Protocol_Request").replace(" ", ""));
                protocol.setPStatusFormat(rSet.getString("Protocol_StatusFormat"));
                protocols.add(protocol);
            }
        } catch (SQLException e) {
            throw new ProtclParseException(e);
        } finally {
            sqlliteParser.closeSource();
        }

        // The dictionaries come from a different SqlliteParser class, whose own exception type is
        // wrapped into this package's ProtclParseException.
        com.lanvavex.diagnosis.impl.SqlliteParser support =
                new com.lanvavex.diagnosis.impl.SqlliteParser(ecuConfig.getFileName());
        try {
            baseInfos = support.getBasicInfos();
            liveData = support.getLiveData();
            dtcs = support.getDtcInfo();
            freezes = support.getFreezeInfo();
        } catch (com.lanvavex.diagnosis.exception.ProtclParseException e) {
            throw new ProtclParseException(e);
        } finally {
            support.closeSource();
        }
    }

    /**
     * 解析日志文件
     *
     * @param fileName   日志文件名
     * @param sRetStatus 第0项写入日志中第一条可识别请求的诊断类型
     */
    @Override
    public List<SigNal> parser(String fileName, String[] sRetStatus) throws InitException, ReadFileException, ProtclParseException {
        // Only filePath is checked, so init is the required first call.
        if (filePath == null) {
            throw new InitException("Not initialized, filePath is null");
        }
        FileUtil fileUtil = new FileUtil(filePath, fileName);
        if (!fileUtil.isFileExist()) {
            throw new ReadFileException("file is not exist");
        }
        List<ProtclBean> beans;
        try {
            beans = GloableTools.Format_TxtFile2StructList(fileUtil.readInputStream());
        } catch (IOException e) {
            throw new ReadFileException(e);
        }

        List<SigNal> signals = new ArrayList<SigNal>();
        String request = "";
        ParseProtocol protocol = null;
        // Entries are handled in log order, because each response is read against the most recent
        // request seen before it.
        for (ProtclBean bean : beans) {
            String content = bean.getContent();
            // A status marker gets the identifier and name of the last request, with the raw line
            // kept as the note.
            if (content.indexOf("<!") >= 0) {
                SigNal signal = requestSignal(request);
                signal.setValue(statusText(content));
                signal.setNote(content);
                signals.add(signal);
                continue;
            }
            int serviceId = bean.getServiceId();
            // Request service IDs are below 0x40, and UDS positive responses are the request ID
            // plus 0x40. The request is kept until the next one. sRetStatus[0] must be non-null,
            // and only the first recognised request fills it.
            if (serviceId < 0x40) {
                request = content;
                protocol = findProtocol(request);
                if (protocol != null && sRetStatus[0].isEmpty()) {
                    sRetStatus[0] = protocol.getPName();
                }
                continue;
            }
            switch (serviceId) {
                case 0x62:
                    // In a 0x62 response, characters 2 to 6 hold the two-byte identifier. Every
                    // matching entry in both dictionaries adds a signal, and the identifier is
                    // passed on together with its data.
                    for (ParseBean dictItem : dictionary("BasicInfo", "StreamInfo")) {
                        if (content.substring(2, 6).equals(dictItem.getId())) {
                            SigNal signal = GloableTools.Pase4Service_0x62(dictItem, content.substring(2));
                            if (signal != null) {
                                signals.add(signal);
                            }
                        }
                    }
                    break;
                case 0x59:
                    // For sub-function 02, the first six characters are the service, the
                    // sub-function and the status availability mask. After them come 8-character
                    // records: three DTC bytes and one status byte. With no recognised request,
                    // the status format is "undefined".
                    if (content.startsWith("5902") && content.length() > 6) {
                        String status = protocol == null ? "undefined" : protocol.getPStatusFormat();
                        for (String record : GloableTools.tools_cutString(content.substring(6), 8)) {
                            SigNal signal = dtcSignal(record, status);
                            if (signal != null) {
                                signals.add(signal);
                            }
                        }
                    } else if (content.startsWith(ParseConstant.READ_REEEZE_ACK) && content.length() > 16) {
                        signals.addAll(freezeSignals(content.substring(16)));
                    }
                    break;
                case 0x54: {
                    SigNal signal = new SigNal();
                    signal.setId(bean.getProtclID());
                    signal.setNote("清故障");
                    signals.add(signal);
                    break;
                }
                case 0x7F: {
                    // In a negative response laid out as 7F, service and code, characters 4 to 6
                    // are the response code. Shorter content keeps no note.
                    SigNal signal = requestSignal(request);
                    if (content.length() >= 6) {
                        signal.setNote(content.substring(4, 6));
                    }
                    signal.setValue("<!电控返回消极响应>");
                    signals.add(signal);
                    break;
                }
                default:
                    break;
            }
        }
        return signals;
    }

    @Override
    public List<ParseBean> getLiveDataList() {
        return liveData;
    }

    /**
     * 找出与请求相符的Protocol行，存储的请求中的X和Y可代表任一十六进制数字；
     * 基本信息和动态数据的请求还须是其数据字典中的标识
     */
    private ParseProtocol findProtocol(String request) {
        // The first row in table order that matches wins. For example, a stored "22XXYY" matches
        // "22F190" only if F190 is a BasicInfo identifier when the row is BasicInfo, or a live
        // data identifier when it is StreamInfo.
        for (ParseProtocol protocol : protocols) {
            String stored = protocol.getPRequest();
            boolean match = stored.length() == request.length();
            for (int i = 0; match && i < stored.length(); i++) {
                char c = stored.charAt(i);
                match = c == 'X' || c == 'Y' || c == request.charAt(i);
            }
            if (match && ("BasicInfo".equals(protocol.getPCode()) || "StreamInfo".equals(protocol.getPCode()))) {
                match = false;
                for (ParseBean dictItem : dictionary(protocol.getPCode())) {
                    match |= request.substring(2).equals(dictItem.getId());
                }
            }
            if (match) {
                return protocol;
            }
        }
        return null;
    }

    /**
     * Every code except "BasicInfo" maps to the live data list. Each call builds a new list that
     * joins the lists in argument order.
     */
    private List<ParseBean> dictionary(String... codes) {
        List<ParseBean> list = new ArrayList<ParseBean>();
        for (String code : codes) {
            list.addAll("BasicInfo".equals(code) ? baseInfos : liveData);
        }
        return list;
    }

    /**
     * 以请求的标识和名称起一个信号，请求不是按标识读数据时两者为空
     */
    private SigNal requestSignal(String request) {
        SigNal signal = new SigNal();
        // Only a 0x22 read by identifier request of at least six characters carries an identifier.
        // The first matching dictionary entry supplies the ID and Chinese name.
        if (request.startsWith("22") && request.length() >= 6) {
            for (ParseBean dictItem : dictionary("BasicInfo", "StreamInfo")) {
                if (request.substring(2, 6).equals(dictItem.getId())) {
                    signal.setId(dictItem.getId());
                    signal.setName(dictItem.getNameZh());
                    break;
                }
            }
        }
        return signal;
    }

    private static String statusText(String content) {
        String[] strings = {"诊断超时", "诊断仪在线", "车辆熄火", "国六监控模块在线", "OTA在线", "在线工程师在线"};
        String[] keys = {"TimeOut", "TesterPresent", "IG_OFF", "OBD_Present", "OTA_Running", "OnlineEngineerIsRunning"};
        for (int i = 0; i < keys.length; i++) {
            // Keys are checked in array order and must appear after the first character, as they
            // do after a "<!" prefix. For example, "<!TimeOut>" gives "<!诊断超时>". An unknown marker
            // gives null.
            if (content.indexOf(keys[i]) > 0) {
                return "<!" + strings[i] + ">";
            }
        }
        return null;
    }

    /**
     * 4字节故障记录按请求的故障状态解析，状态不符的记录为null
     */
    private SigNal dtcSignal(String record, String status) {
        // Element 0 is null when the record does not fit the status format, and then no signal is
        // made.
        String pcode = GloableTools.PBCU2DTC_STATE(record, 4, status)[0];
        if (pcode == null) {
            return null;
        }
        SigNal signal = new SigNal();
        signal.setId(pcode);
        // The name comes from the first DTC entry with the same code. The raw record stays in the
        // value and the status format in reserved1.
        for (ParseDtcBean dtc : dtcs) {
            if (pcode.equals(dtc.getPcode())) {
                signal.setName(dtc.getDesc());
                break;
            }
        }
        signal.setValue(record);
        signal.setNote("读故障");
        signal.setReserved1(status);
        return signal;
    }

    /**
     * 冻结帧数据为若干组 4位标识+数据，遇到冻结帧字典中没有的标识即停止
     */
    private List<SigNal> freezeSignals(String body) {
        List<SigNal> signals = new ArrayList<SigNal>();
        int n = 0;
        boolean found = true;
        // Stops at an identifier the dictionary does not hold, or when the data would run past the
        // end. For example, "F19001AB" with F190 of length 1 reads "F19001", and n moves on by 6
        // to "AB".
        while (found && n + 4 <= body.length()) {
            String pid = body.substring(n, n + 4);
            found = false;
            for (ParseBean pb : freezes) {
                // Identifiers are compared without regard to case, and a byte length is doubled to
                // count hex characters.
                if (pid.equalsIgnoreCase(pb.getId()) && n + 4 + pb.getLength() * 2 <= body.length()) {
                    SigNal signal = GloableTools.Pase4Service_0x62(pb, body.substring(n, n + 4 + pb.getLength() * 2));
                    if (signal != null) {
                        signals.add(signal);
                    }
                    n += 4 + pb.getLength() * 2;
                    found = true;
                    break;
                }
            }
        }
        return signals;
    }
}
