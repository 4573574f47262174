/*
 * Builds an EcuConfig for one ECU from that ECU's database file. The request and response IDs come
 * from MasterInfo. The base-info name and its fixed range are set only when the Protocol table
 * holds a BasicInfo code. The parser is closed in every case, and any failure surfaces as
 * ProtclParseException.
 */
package com.lanvavex.engineer_online.impl;

import com.lanvavex.engineer_online.define.EcuConfig;
import com.lanvavex.engineer_online.exception.ProtclParseException;

import java.sql.ResultSet;

/**
 * 不同电控默认配置获取工厂类
 *
 */
public class EcuConfigFactory {

    /**
     * Private so the class is used only through its static method.
     */
    private EcuConfigFactory() {
    }

    /**
     * 获得不同电控協議配置
     *
     * @param ecuName 电控名字
     * @return 电控配置
     * @throws ProtclParseException 数据库读取出错
     */
    public static EcuConfig createEcuConfig(String ecuName) throws ProtclParseException {
        EcuConfig ecuConfig = new EcuConfig();
        // Appends the ECU's file to the default name of a new EcuConfig, e.g. ecuName EMS gives
        // "<default>/EMS.db".
        ecuConfig.setFileName(ecuConfig.getFileName() + "/" + ecuName + ".db");
        SqlliteParser sqlliteParser = new SqlliteParser(ecuConfig.getFileName());
        try {
            Object[] params = new Object[]{};
            ResultSet rSet = sqlliteParser.executeQuery("select * from MasterInfo", params);
            if (rSet != null) {
                // If MasterInfo holds several rows, the IDs from the last row win.
                while (rSet.next()) {
                    ecuConfig.setRequestId(rSet.getString("Ecu_Tester"));
                    ecuConfig.setResponseId(rSet.getString("Ecu_Ecu"));
                }
            }
            rSet.close();
            // Codes with an underscore suffix are cut before the underscore, so DtcInfo_1 and
            // DtcInfo_2 collapse into one distinct DtcInfo row, and each code is mapped to a
            // display name.
            String strSQL = "select Protocol_Code,(Case Protocol_Code when 'BasicInfo' then '基本信息'" +
                    " when 'DtcInfo' then '故障信息' when 'StreamInfo' then '动态数据' when 'FreezeInfo' then '冻结帧' else '不确定' end) as Protocol_Name" +
                    " from (select distinct (Case when instr(Protocol_Code,'_') >0 then "
                    + " substr(Protocol_Code,0,Instr(Protocol_Code,'_')) else Protocol_Code End) as Protocol_Code from Protocol where Protocol_Code='BasicInfo'" +
                    " or Protocol_Code='StreamInfo' or Protocol_code='FreezeInfo' or Protocol_Code like 'DtcInfo%')";
            rSet = sqlliteParser.executeQuery(strSQL, params);
            if (rSet != null) {
                // Only the BasicInfo row names the base info. The range is always 1 to 18.
                while (rSet.next()) {
                    if ("BasicInfo".equals(rSet.getString("Protocol_Code"))) {
                        ecuConfig.setBaseInfoName(rSet.getString("Protocol_Name"));
                        ecuConfig.setBaseInfoBegin(1);
                        ecuConfig.setBaseInfoEnd(18);
                    }
                }
            }
            rSet.close();
        } catch (Exception e) {
            throw new ProtclParseException(e);
        } finally {
            sqlliteParser.closeSource();
        }
        return ecuConfig;
    }
}
