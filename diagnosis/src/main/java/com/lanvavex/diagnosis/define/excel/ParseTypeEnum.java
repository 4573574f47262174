/*
 * Maps the numeric Type column of the data dictionary to a parse type, with numbers 0 to 7 in
 * declaration order.
 */
package com.lanvavex.diagnosis.define.excel;

/**
 * 解析类型，数字为数据字典Type列的值
 */
public enum ParseTypeEnum {
	EnumNull(0),
	EnumType(1),
	StringType(2),
	BCDType(3),
	SignedIntType(4),
	UnsignedIntType(5),
	SignedFloatType(6),
	UnsignedFloatType(7);

	private int type;

	ParseTypeEnum(int type) {
		this.type = type;
	}

	/**
	 * 根据数据字典的类型值取解析类型，未定义的值为EnumNull
	 */
	public static ParseTypeEnum valueOf(int type) {
		for (ParseTypeEnum e : values()) {
			if (e.type == type) {
				return e;
			}
		}
		return EnumNull;
	}
}
