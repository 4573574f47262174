/*
 * Turns one 4-byte DTC record, given as hex text, into a fault code string such as P1234, or into
 * null when the record is not kept. createPVUB parses the text, derives a status mask from the
 * acknowledgement frame type, and then picks a decoder by ECU type. Each decoder takes a two-bit
 * index into P, C, B, U for the letter and formats the code bits as hex digits.
 */
package com.lanvavex.diagnosis.impl;

import com.lanvavex.diagnosis.define.EcuConfig;
import com.lanvavex.diagnosis.define.protcl.ProtclTypeEnum;

/**
 * 解析Pcode,Byte数据工厂
 * 
 */
public class ParserPCUBFactory {

	/**
	 * 挂起故障
	 */
	private static final int PENDING_TROUBLE = 0x00000004;
	/**
	 * 已确定故障
	 */
	private static final int CONFIRMED_TROUBLE = 0x00000080;
	/**
	 * 历史故障
	 */
	private static final int STORED_TROUBLE = 0x00000008;

	private ParserPCUBFactory() {

	}

	/**
	 * 解析一段帧里面对应的PCUBCode
	 * 
	 * @param typeEnum
	 *            帧类型
	 * @param hexText
	 *            需要解析的文本，四个字节16进制文本
	 * @return 获取解析失败时，返回NULL
	 */
	public static String createPVUB(ProtclTypeEnum typeEnum, String hexText, EcuConfig.EcuType ecuType) {

		int hex;
		try {
			// The cast keeps the low 32 bits, so a record with bit 31 set becomes a negative int;
			// null, non-hex or overlong text throws and ends in the catch.
			hex = (int) (Long.parseLong(hexText, 16) & 0xFFFFFFFF);
			int troubleType;
			// 挂起故障
			if (ProtclTypeEnum.READ_DTC_NO_CONFIRM_ACK.equals(typeEnum)) {
				troubleType = PENDING_TROUBLE;
			} // 已确定故障
			else if (ProtclTypeEnum.READ_DTC_CONFIRM_ACK.equals(typeEnum)) {
				troubleType = CONFIRMED_TROUBLE;
			} // 历史故障
			else if (ProtclTypeEnum.READ_DTC_HISTORY_ACK.equals(typeEnum)) {
				troubleType = STORED_TROUBLE;
			} // 综合积分器回复故障码
			else if (ProtclTypeEnum.TA12_READ_DTC_ACK.equals(typeEnum)) {
				troubleType = STORED_TROUBLE;
			} else {
				return null;
			}
			String pcode = null;
			// 安全vcu
			if (EcuConfig.EcuType.J7_VCU_FAW.equals(ecuType)) {
				pcode = vcuHex2Pcode(hex, troubleType);
			}
			// 综合积分器故障码
			else if (EcuConfig.EcuType.J6J7_12TA_FAW.equals(ecuType)) {
				pcode = ta12Hex2Pcode(hex);
			} else if (EcuConfig.EcuType.J7_BCM_Hirain.equals(ecuType)) {
				pcode = hex2Pcode_J7BCM(hex);
			} else {
				pcode = hex2Pcode(hex, troubleType);
			}

			return pcode;

		} catch (Throwable t) {
		}
		return null;

	}

	/**
	 * The code is the top 16 bits: its top two bits pick the letter and its low 14 bits give four
	 * hex digits. Raw 0x12340008 with the stored mask has status 0x08, with bit 3 set and bits 2
	 * and 7 clear, so it is picked; raw>>30 is 0, giving P1234. For a negative raw the masks
	 * discard the sign-filled bits: 0xC0010080 with the confirmed mask gives U0001.
	 */
	private static String hex2Pcode(int raw, int troubleType) {
		int dtc = raw >> 16;
		int statusByte = raw & 0x000000FF;
		BitCheck status = new BitCheck(statusByte);
		boolean pick = false;
		char[] prefixes = new char[] { 'P', 'C', 'B', 'U' };
		BitCheck type = new BitCheck(troubleType);
		// createPVUB passes a single mask, so only one of these three tests applies; pending needs
		// bit 2 set and bits 3 and 7 clear.
		if (type.andMatch(PENDING_TROUBLE)) {
			if (status.one(2) && status.zero(3, 7)) {
				pick = true;
			}
		}
		if (type.andMatch(CONFIRMED_TROUBLE)) {
			if (status.one(7)) {
				pick = true;
			}
		}
		if (type.andMatch(STORED_TROUBLE)) {
			if (status.zero(2, 7) && status.one(3)) {
				pick = true;
			}
		}
		if (pick) {
			int idx_PBCU = raw >> 30 & 0x00000003;
			char prefix = prefixes[idx_PBCU];
			String pcode = prefix + String.format("%04X", dtc & 0x00003FFF);
			return pcode;
		}
		return null;
	}

	/**
	 * Uses the same status rules with a three-byte code: raw 0x40123408 with the stored mask gives
	 * dtc 0x401234, whose top two bits (1) pick C, and whose low 22 bits print as C001234.
	 */
	private static String vcuHex2Pcode(int raw, int troubleType) {
		int dtc = raw >> 8;
		int statusByte = raw & 0x000000FF;
		BitCheck status = new BitCheck(statusByte);
		boolean pick = false;
		char[] prefixes = new char[] { 'P', 'C', 'B', 'U' };
		BitCheck type = new BitCheck(troubleType);
		if (type.andMatch(PENDING_TROUBLE)) {
			if (status.one(2) && status.zero(3, 7)) {
				pick = true;
			}
		}
		if (type.andMatch(CONFIRMED_TROUBLE)) {
			if (status.one(7)) {
				pick = true;
			}
		}
		if (type.andMatch(STORED_TROUBLE)) {
			if (status.zero(2, 7) && status.one(3)) {
				pick = true;
			}
		}
		if (pick) {
			char prefix = prefixes[dtc >> 22 & 0x00000003];
			String pcode = prefix + String.format("%06X", dtc & 0x003FFFFF);
			return pcode;
		}
		return null;
	}

	/**
	 * Ignores the status byte and the mask: raw 0x81230000 gives B0123, since bits 14 and 15 of
	 * 0x8123 are 10.
	 */
	private static String ta12Hex2Pcode(int raw) {
		int dtc = raw >> 16;
		char[] prefixes = new char[] { 'P', 'C', 'B', 'U' };
		char prefix = prefixes[dtc >> 14 & 0x00000003];
		String pcode = prefix + String.format("%04X", dtc & 0x00003FFF);
		return pcode;
	}

	/**
	 * Keeps only status 0x08 or 0x09, which add the -当前 or -历史 suffix after six digits; the mask
	 * is ignored, and any other status gives null.
	 */
	private static String hex2Pcode_J7BCM(int raw) {
		int dtc = raw >> 8;
		int statusByte = raw & 0x000000FF;
		char[] prefixes = new char[] { 'P', 'C', 'B', 'U' };
		if (statusByte == 0x08) {
			char prefix = prefixes[dtc >> 22 & 0x00000003];
			String pcode = prefix + String.format("%06X-当前", dtc & 0x003FFFFF);
			return pcode;
		}
		if (statusByte == 0x09) {
			char prefix = prefixes[dtc >> 22 & 0x00000003];
			String pcode = prefix + String.format("%06X-历史", dtc & 0x003FFFFF);
			return pcode;
		}
		return null;
	}

	private static class BitCheck {

		private int _data;

		public BitCheck(int data) {
			_data = data;
		}

		public boolean andMatch(int mask) {
			if ((_data & mask) != 0) {
				return true;
			}
			return false;
		}

		/**
		 * True when every listed bit is clear, and also for an empty list; a negative position
		 * counts as its absolute value.
		 */
		public boolean zero(int... bits) {
			for (int b : bits) {
				int shift = Math.abs(b);
				int mask = 1 << shift;
				if ((_data & mask) != 0) {
					return false;
				}
			}
			return true;
		}

		public boolean one(int... bits) {
			for (int b : bits) {
				int shift = Math.abs(b);
				int mask = 1 << shift;
				if ((_data & mask) == 0) {
					return false;
				}
			}
			return true;
		}
	}
}
