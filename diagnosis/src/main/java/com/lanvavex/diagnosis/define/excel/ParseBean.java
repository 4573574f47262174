/*
 * Holds one data-dictionary row that says where a value sits in a reply and how its bytes become a
 * value: byte position and length, optional bit start and length, offset, coefficient, parse type,
 * enum text and units. No setter checks its input. Number fields default to 0 and reference fields
 * to null.
 */
package com.lanvavex.diagnosis.define.excel;

/**
 * Description: 数据字典中的一项（基本信息、动态数据或冻结帧）<br>
 */
public class ParseBean {
	private String id;// 数据标识
	private String nameZh;// 名称-中文
	private String nameEn;// 名称-英文
	/**
	 * Begin position and length count bytes, while bitStart and bitLength select bits. Nothing in
	 * this class links the two or checks their ranges.
	 */
	private int beginPosition;// 起始字节
	private int length;// 字节长度
	private int bitStart;
	private int bitLength;
	private int offsets;// 偏移量
	private float coefficient;// 系数
	/**
	 * Null until set. ParseTypeEnum.valueOf(int) turns a dictionary Type number into this, and
	 * unknown numbers become EnumNull.
	 */
	private ParseTypeEnum parseType;// 解析类型
	private String enumDesc;// 枚举说明
	private String unit;// 单位
	private String unitENG;
	/**
	 * The limits are doubles while coefficient is a float, so a limit can carry more precision
	 * than the scale factor.
	 */
	private double valueMin;
	private double valueMax;
	private int totalBytes;// 冻结帧的总字节数

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNameZh() {
		return nameZh;
	}

	public void setNameZh(String nameZh) {
		this.nameZh = nameZh;
	}

	public void setNameEn(String nameEn) {
		this.nameEn = nameEn;
	}

	public int getBeginPosition() {
		return beginPosition;
	}

	public void setBeginPosition(int beginPosition) {
		this.beginPosition = beginPosition;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setBitStart(int bitStart) {
		this.bitStart = bitStart;
	}

	public void setBitLength(int bitLength) {
		this.bitLength = bitLength;
	}

	public int getOffsets() {
		return offsets;
	}

	public void setOffsets(int offsets) {
		this.offsets = offsets;
	}

	public float getCoefficient() {
		return coefficient;
	}

	public void setCoefficient(float coefficient) {
		this.coefficient = coefficient;
	}

	public ParseTypeEnum getParseType() {
		return parseType;
	}

	public void setParseType(ParseTypeEnum parseType) {
		this.parseType = parseType;
	}

	public String getEnumDesc() {
		return enumDesc;
	}

	public void setEnumDesc(String enumDesc) {
		this.enumDesc = enumDesc;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setUnitENG(String unitENG) {
		this.unitENG = unitENG;
	}

	public void setValueMin(double valueMin) {
		this.valueMin = valueMin;
	}

	public void setValueMax(double valueMax) {
		this.valueMax = valueMax;
	}

	public int getTotalBytes() {
		return totalBytes;
	}

	public void setTotalBytes(int totalBytes) {
		this.totalBytes = totalBytes;
	}

}
