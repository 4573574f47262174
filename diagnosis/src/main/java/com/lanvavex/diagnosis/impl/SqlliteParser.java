/*
 * Loads diagnostic definitions from four database tables (BasicInfo, DtcInfo, StreamInfo and
 * FreezeInfo) into bean lists, using the query helper inherited from JDBCUtil. Each getter runs an
 * unfiltered select, walks the result set, and copies columns into one bean per row. Three tables
 * share the ParseBean column layout; DtcInfo has its own text-only layout. Any failure while
 * reading rows is rethrown as ProtclParseException. No getter uses another's result.
 */
package com.lanvavex.diagnosis.impl;

import com.lanvavex.diagnosis.define.excel.ParseBean;
import com.lanvavex.diagnosis.define.excel.ParseDtcBean;
import com.lanvavex.diagnosis.define.excel.ParseTypeEnum;
import com.lanvavex.diagnosis.exception.ProtclParseException;
import com.lanvavex.diagnosis.util.JDBCUtil;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 数据库解析器.
 */
public class SqlliteParser extends JDBCUtil{

    /**
     * 创建一个新的实例 SqlliteParser.
     * @param dbName 数据库名
     */
    public SqlliteParser(String dbName){
    	// dbName is handed to JDBCUtil as given; ProtocolBuilderImpl passes the ECU config's file
    	// name.
    	super(dbName);
    }

    /**
     * 从数据库中获取基本数据.
     * @return 基本数据集
     */
    public List<ParseBean> getBasicInfos() throws ProtclParseException {
        // The list starts empty, so a table with no rows yields an empty list rather than null.
        List<ParseBean> list = new ArrayList<ParseBean>();
        String sql = "select * from BasicInfo";
        Object[] params = new Object[] {
        };
        // The query has no placeholders, so params is empty and the whole table is read.
        ResultSet rs = executeQuery(sql, params);
        // Any exception while stepping through rows or mapping a column aborts the whole read, and
        // the rows mapped so far are lost with the list.
        try {
            while (rs.next()) {
                ParseBean parseBean = new ParseBean();
                // By JDBC rules, getString gives null for a NULL column, so the id and both names
                // can be null.
                parseBean.setId(rs.getString("PID"));
                parseBean.setNameZh(rs.getString("Name"));
                parseBean.setNameEn(rs.getString("Name_ENG"));
                // By JDBC rules, getInt gives 0 for a NULL column, so a missing byte or bit
                // position cannot be told apart from position 0.
                parseBean.setBeginPosition(rs.getInt("Byte_Start"));
                parseBean.setLength(rs.getInt("Byte_Length"));
                parseBean.setBitStart(rs.getInt("Bit_Start"));
                parseBean.setBitLength(rs.getInt("Bit_Length"));
                parseBean.setOffsets(rs.getInt("Offset"));
                // Coefficient is stored as double and narrowed to float.
                parseBean.setCoefficient((float)rs.getDouble("Coefficient"));
                // Type is read as an integer code and passed to ParseTypeEnum.valueOf(int), not to
                // the built-in name lookup. What an unknown code does depends on that method, and
                // an exception from it ends the read.
                parseBean.setParseType(ParseTypeEnum.valueOf(rs.getInt("Type")));
                parseBean.setEnumDesc(rs.getString("Enum"));
                // Unit is trimmed, and a NULL Unit reads as no unit.
                parseBean.setUnit(Objects.toString(rs.getString("Unit"), "").trim());
                // Unlike Unit, Unit_ENG is neither trimmed nor defaulted, so it may be null or
                // keep surrounding spaces.
                parseBean.setUnitENG(rs.getString("Unit_ENG"));
                // NULL bounds read as 0.0, the same as a real bound of zero.
                parseBean.setValueMin(rs.getDouble("Value_Min"));
                parseBean.setValueMax(rs.getDouble("Value_Max"));
                list.add(parseBean);
            }
        } catch (Exception e) {
            // The original exception is kept as the cause.
            throw new ProtclParseException(e);
        }
        // There is no ORDER BY, so rows come in whatever order the database returns them.
        return list;
    }

    /**
     * 从数据库中获取DTC的数据.
     * @return DTC数据集
     */
    public List<ParseDtcBean> getDtcInfo() throws ProtclParseException {
        List<ParseDtcBean> list = new ArrayList<ParseDtcBean>();
        String sql = "select * from DtcInfo";
        Object[] params = new Object[] {
        };
        // This query also has no placeholders and reads the whole DtcInfo table.
        ResultSet rs = executeQuery(sql, params);
        try {
            while (rs.next()) {
            	ParseDtcBean parseBean = new ParseDtcBean();
            	// Every DTC column is read as text. Fmi and Spn stay strings even if they hold
            	// numbers, and NULL columns stay null.
            	parseBean.setPcode(rs.getString("PCode"));
            	parseBean.setDesc(rs.getString("Describe"));
            	parseBean.setFmi(rs.getString("Fmi"));
                parseBean.setSpn(rs.getString("Spn"));
            	parseBean.setDescribeENG(rs.getString("Describe_ENG"));
            	parseBean.setNote(rs.getString("Note"));
            	parseBean.setNoteENG(rs.getString("Note_ENG"));
                list.add(parseBean);
            }
        } catch (Exception e) {
            // As in getBasicInfos, a failure on any row discards all rows mapped before it.
            throw new ProtclParseException(e);
        }
        return list;
	}

    /**
     * 从数据库中获取动态数据流
     * @return 动态数据流数据集
     */
	public List<ParseBean> getLiveData() throws ProtclParseException {
        List<ParseBean> list = new ArrayList<ParseBean>();
        String sql = "select * from StreamInfo";
        Object[] params = new Object[] {
        };
        // StreamInfo is mapped exactly like BasicInfo, so a schema change to one of the two
        // usually needs the same edit in both.
        ResultSet rs = executeQuery(sql, params);
        try {
            while (rs.next()) {
                ParseBean parseBean = new ParseBean();
                parseBean.setId(rs.getString("PID"));
                parseBean.setNameZh(rs.getString("Name"));
                parseBean.setNameEn(rs.getString("Name_ENG"));
                parseBean.setBeginPosition(rs.getInt("Byte_Start"));
                parseBean.setLength(rs.getInt("Byte_Length"));
                parseBean.setBitStart(rs.getInt("Bit_Start"));
                parseBean.setBitLength(rs.getInt("Bit_Length"));
                parseBean.setOffsets(rs.getInt("Offset"));
                parseBean.setCoefficient((float)rs.getDouble("Coefficient"));
                parseBean.setParseType(ParseTypeEnum.valueOf(rs.getInt("Type")));
                parseBean.setEnumDesc(rs.getString("Enum"));
                // A NULL Unit reads as no unit, the same as for BasicInfo.
                parseBean.setUnit(Objects.toString(rs.getString("Unit"), "").trim());
                parseBean.setUnitENG(rs.getString("Unit_ENG"));
                parseBean.setValueMin(rs.getDouble("Value_Min"));
                parseBean.setValueMax(rs.getDouble("Value_Max"));
                list.add(parseBean);
            }
        } catch (Exception e) {
            throw new ProtclParseException(e);
        }
        return list;
	}

	/**
	 * Reads every FreezeInfo row with the same mapping as BasicInfo, plus Total_Bytes, whose
	 * absence is tolerated per row.
	 */
	public List<ParseBean> getFreezeInfo() throws ProtclParseException {
        List<ParseBean> list = new ArrayList<ParseBean>();
        String sql = "select * from FreezeInfo";
        Object[] params = new Object[] {
        };
        ResultSet rs = executeQuery(sql, params);
        try {
            while (rs.next()) {
                ParseBean parseBean = new ParseBean();
                parseBean.setId(rs.getString("PID"));
                parseBean.setNameZh(rs.getString("Name"));
                parseBean.setNameEn(rs.getString("Name_ENG"));
                parseBean.setBeginPosition(rs.getInt("Byte_Start"));
                parseBean.setLength(rs.getInt("Byte_Length"));
                parseBean.setBitStart(rs.getInt("Bit_Start"));
                parseBean.setBitLength(rs.getInt("Bit_Length"));
                parseBean.setOffsets(rs.getInt("Offset"));
                parseBean.setCoefficient((float)rs.getDouble("Coefficient"));
                parseBean.setParseType(ParseTypeEnum.valueOf(rs.getInt("Type")));
                parseBean.setEnumDesc(rs.getString("Enum"));
                // A NULL Unit reads as no unit, the same as for BasicInfo.
                parseBean.setUnit(Objects.toString(rs.getString("Unit"), "").trim());
                parseBean.setUnitENG(rs.getString("Unit_ENG"));
                // 旧库可能没有Total_Bytes列
                try{
                    // A database without the Total_Bytes column gives 0 here. JDBC also returns 0
                    // for a NULL value, so callers cannot tell the two cases apart.
                    parseBean.setTotalBytes(rs.getInt("Total_Bytes"));
                }catch(Exception e){
                    // Any exception from this single read is swallowed here, so it never reaches
                    // the outer catch and never stops the loop.
                    parseBean.setTotalBytes(0);
                }
                parseBean.setValueMin(rs.getDouble("Value_Min"));
                parseBean.setValueMax(rs.getDouble("Value_Max"));
                list.add(parseBean);
            }
        } catch (Exception e) {
            // Apart from the Total_Bytes read, a failure anywhere in the loop ends the read as in
            // the other getters.
            throw new ProtclParseException(e);
        }
        // Each FreezeInfo row gives one bean, with totalBytes set to 0 wherever Total_Bytes could
        // not be read.
        return list;
	}
}
