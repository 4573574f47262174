/*
 * Converts between byte arrays, hex text and integers for diagnostic protocol data. Hex text goes
 * through hexString2Bytes, which left-pads to eight digits, and the converByte4 methods fold the
 * resulting bytes into big-endian int or long values. Other helpers join byte arrays, split an int
 * into two bytes and format values as fixed-width binary or hex text.
 */
package com.lanvavex.engineer_online.core.util;

public class ProtocolUtil {
	
	public static byte[] converStrToBytes(String proto){
		// Encodes with the platform default charset, as does the decoding in converBytesToChars.
		byte[] x = proto.getBytes();	
		return x;
	}

	public static char[] converBytesToChars(byte[] bt){
		String str = new String(bt);	
		char[] ch = new char[str.length()];
		for (int i = 0; i < str.length(); i++) {
			ch[i] = str.charAt(i);
		}
		return ch;
	}
	
	public static String converCharToStr(char[] ch){
		String str = new String(ch);	
		return str;
	}
	
	
	/**
	 * 功能：字节数组转换为十六进制字符串
	 * 
	 * @param body 需要转换的字节数组
	 * 
	 * @return 返换转换得到的字符串
	 */
	public static final String converBytesToString(byte[] body) {
		String hex;
		StringBuffer str = new StringBuffer();
		for (int i = 0; i < body.length; i++) {
			// Masking with 0xFF keeps negative bytes as two digits, so {0x0A, (byte)0xFF} gives
			// "0AFF" rather than a sign-extended value.
			hex = Integer.toHexString(body[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			str.append(hex.toUpperCase());
		}
		return str.toString();
	}
	
	/**
	 * 功能：将每个ASCII字符的16进制字符串转换成16进制byte数组
	 * 
	 * @param src   每个ASCII字符的16进制字符串
	 * 
	 * @return 对应每个ASCII值的16进制byte数组
	 */
	public static byte[] hexString2Bytes(String src) {
	    // 通过转化不足8位时补零为8位，以满足int覆盖最大型数值
	    src = makeUpHexString8(src);
	    // Strings longer than eight characters are not padded, and an odd length drops the last
	    // character because l rounds down.
	    int l = src.length() / 2;
	    byte[] ret = new byte[l];
	    for (int i = 0; i < l; i++) {
	        // Each pair is parsed as 0 to 255 and narrowed, so "FF" becomes the byte -1; "1A" is
	        // first padded to "0000001A" and gives {0, 0, 0, 26}.
	        ret[i] = Integer.valueOf(src.substring(2 * i, 2 * i + 2), 16).
	                 byteValue();
	    }
	    return ret;
	}
	
	private static String makeUpHexString8(String str) {
	    if (str.length() < 8) {
	        String hex = "";
	        for (int i = 0; i < (8 - str.length()); i++) {
	            hex += "0";
	        }
	        return hex + str;
	    }
	    return str;
	}
	
	/**
	 * 功能：合并两个字节数组
	 * 
	 * @param sub1 第一数据源
	 * 
	 * @param sub2 第二数据源
	 * 
	 * @return 合并后的数据源
	 */
	public static byte[] merger_byte(byte[] sub1, byte[] sub2) {
		// sub1's bytes come first, then sub2's; the single-byte overloads wrap their byte in a
		// one-element array and reuse this method.
		byte[] msg = new byte[sub1.length + sub2.length];
		System.arraycopy(sub1, 0, msg, 0, sub1.length);
		System.arraycopy(sub2, 0, msg, sub1.length, sub2.length);
		return msg;
	}
	
	/**
	 * 功能：合并两个数据源
	 * 
	 * @param sub1 第一数据源
	 * 
	 * @param sub2 第二数据源
	 * 
	 * @return 合并后的数据源
	 */
	public static byte[] merger_byte(byte sub1, byte[] sub2) {
		byte[] sub = { sub1 };
		return merger_byte(sub, sub2);
	}
	
	public static byte[] merger_byte(byte[] sub1, byte sub2) {
		byte[] sub = { sub2 };
		return merger_byte(sub1, sub);
	}
	
	public static byte[] converIntToByte2(int n) {
	    byte[] len = new byte[2];
	    // Only the low 16 bits survive: 0x1234 gives {0x12, 0x34}, and 70000 (0x11170) gives
	    // {0x11, 0x70}.
	    len[0] = (byte) (n >> 8);
	    len[1] = (byte) (n);
	    return len;
	}
	
	/**
	 * 功能：2字节数组转换成整数，最大值为 FFFF
	 * 
	 * @param len 字节数组
	 * 
	 * @return 转换得到的整数
	 */
	public static int converByte2ToInt(byte[] len) {
		byte[] b = new byte[2];
		// Only the first two bytes are read, so longer arrays are accepted but shorter ones throw.
		b[0] = len[0];
		b[1] = len[1];
		int n = 0;
		for (int i = 0; i < 2; i++) {
			n <<= 8;
			n |= b[i] & 0xFF;
		}
		return n;
	}
	
	/**
	 * 功能：一个4字节的数组转成长整型数值
	 * 
	 * @param b 需要转换的数据
	 * 
	 * @return 返回转换后的整型数据
	 */
	public static long converByte4ToLong(byte[] b) {
		int mask = 0xFF;
		int temp = 0;
		long n = 0;
		// Bytes are read big-endian and masked unsigned, so {FF, FF, FF, FF} gives 4294967295 here
		// but -1 from converByte4ToInt.
		for (int i = 0; i < 4; i++) {
			n <<= 8;
			temp = b[i] & mask;
			n |= temp;
		}
		return n;
	}
	
	public static int converByte4ToInt(byte[] b) {
		int mask = 0xFF;
		int temp = 0;
		int n = 0;
		for (int i = 0; i < 4; i++) {
			n <<= 8;
			temp = b[i] & mask;
			n |= temp;
		}
		return n;
	}
	
	public static int converHex8StrToInt(String hex) {
		// Every occurrence of the prefix is removed, then the rest is padded to eight digits, so
		// "0x1A" gives 26; longer input uses only its first four bytes.
		if (hex.contains("0x")) {
			hex = hex.replace("0x", "");
		}
		if (hex.contains("0X")) {
			hex = hex.replace("0X", "");
		}
		return converByte4ToInt(ProtocolUtil.hexString2Bytes(hex));
	}
	
	/**
     *功能说明：将十六进制字符串每两个字符转换成一个(int)整数
     */
    public static int[] converHex16StrArrayTo16Int(String hex16StrArray) {
        // Each two-character pair becomes one value from 0 to 255, so "A107" gives [161, 7]; a
        // trailing odd character is ignored.
        int[] data = new int[hex16StrArray.length() / 2];
        for (int i = 0; i < data.length; i++) {
            String temp = hex16StrArray.substring(i * 2, i * 2 + 2);
            data[i] = ProtocolUtil.converByte4ToInt(ProtocolUtil.
            hexString2Bytes(temp));
        }
        return data;
    }

    /**
     * Prints each byte of a fixed sample string with the same pairwise conversion, starting with
     * 161 for "A1".
     */
    public static void main(String[] str) {
        String hex16StrArrayArray = "A107020103020403050406050706";
        int[] data = new int[hex16StrArrayArray.length() / 2];
        for (int i = 0; i < data.length; i++) {
            String temp = hex16StrArrayArray.substring(i * 2, i * 2 + 2);
            data[i] = converByte4ToInt(ProtocolUtil.
                    hexString2Bytes(temp));
            System.out.println(data[i]);
        }

    }
    
    /**
     *功能说明：将8个(hex)字符转换成(Long)数
     */
    public static long converHex8StrToLong(String hex) {
        return converByte4ToLong(ProtocolUtil.hexString2Bytes(hex));
    }
    
	public static String byteToBinaryString(int in) {
		String s_end = Integer.toBinaryString(in);
		// Short results are left-padded and long ones keep their last eight bits: 5 gives
		// "00000101", 300 gives "00101100" and -1 gives "11111111".
		if (s_end.length() < 8) {
			String i = "00000000";
			s_end = i.substring(0, (8 - s_end.length())) + s_end;
		} else {
			s_end = s_end.substring(s_end.length() - 8, s_end.length());
		}
		return s_end;
		
	}
	
	public static String byteToHexString(int in) {
		// Pads to two lowercase digits but never truncates, so 10 gives "0a" while 300 gives "12c"
		// and -1 gives "ffffffff".
		String s_end = Integer.toHexString(in);
		if (s_end.length() < 2) {
			String i = "00";
			s_end = i.substring(0, (2 - s_end.length())) + s_end;
		}
		return s_end;
	}

}
