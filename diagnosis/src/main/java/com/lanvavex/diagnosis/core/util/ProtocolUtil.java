/*
 * Converts between byte arrays, hex strings, chars and integers for protocol messages, using
 * static methods with no shared state. Hex parsing runs through hexString2Bytes, which pads short
 * input to eight digits so the converByte4 readers always get four bytes; converHex8StrToInt and
 * converHex16StrArrayTo16Int chain the two. Other methods join byte arrays, pack and unpack
 * big-endian 16-bit values, and format values back to text.
 */
package com.lanvavex.diagnosis.core.util;

/**
 * Description 协议转换工具类 <br>
 */

public class ProtocolUtil {

    /**
     * 协议格式字符串转换成字节数组
     * @param 协议
     * @return 字节数组
     */
    public static byte[] converStrToBytes(String proto) {
        // Uses the platform default charset, so results for non-ASCII text depend on JVM settings.
        byte[] x = proto.getBytes();
        return x;
    }

    /**
     * 字节数组转成字符数组
     * @param 字节数组
     * @return 字符数据
     */
    public static char[] converBytesToChars(byte[] bt) {
        String str = new String(bt);
        char ch[] = new char[str.length()];
        for (int i = 0; i < str.length(); i++) {
            ch[i] = str.charAt(i);
        }
        return ch;
    }

    /**
     * 字符数据转成字符串
     * @param 字符数据
     * @return 
     */
    public static String converCharToStr(char[] ch) {
        return new String(ch);
    }
    
    /**
     * 字节数组转成字符串数据
     * @param body
     * @return 
     */
    public static final String converBytesToString(byte[] body) {
        StringBuffer str = new StringBuffer();
        for (int i = 0; i < body.length; i++) {
            // Masking with 0xFF stops sign extension, so byte -1 gives "FF" rather than eight
            // digits; 10 gives "a", which is padded to "0A", so each byte makes exactly two
            // characters.
            String hex = Integer.toHexString(body[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            str.append(hex.toUpperCase());
        }
        return str.toString();
    }
    
    /**
     * 十六进制字符串转字节数组，长度不足8位的字符串先在前面补0到8位
     * @param src
     * @return
     */
    public static byte[] hexString2Bytes(String src) {
    	// After padding, short input always yields four bytes: "A1" becomes "000000A1", then {0,
    	// 0, 0, (byte) 0xA1}; a non-hex pair makes Integer.valueOf throw NumberFormatException.
    	src = makeUpHexString8(src);
        int l = src.length() / 2;
        byte[] ret = new byte[l];
        for (int i = 0; i < l; i++) {
            ret[i] = Integer.valueOf(src.substring(i * 2, i * 2 + 2), 16).byteValue();
        }
        return ret;
    }
    
    /**
     * 将16进制长度不足8位的字符串转为长度为8位的字符串，不足补0；长度大于8的字符串原样返回
     * @param src
     * @return
     */
    private static String makeUpHexString8(String str) {
    	if(str.length() < 8) {
    		String hex = "";
    		for(int i = 0; i < 8 - str.length();i++) {
    			hex+="0";
    		}
    		return hex+str;
    	}
    	return str;
    }

    /**
     * 合并两数组
     * @param sub1,sub2
     * @return 
     */
    public static byte[] merger_byte(byte[] sub1, byte[] sub2) {
        // sub1 is copied first, then sub2; the single-byte overloads wrap their byte in a
        // one-element array and delegate here.
        byte[] msg = new byte[sub1.length + sub2.length];
        System.arraycopy(sub1, 0, msg, 0, sub1.length);
        System.arraycopy(sub2, 0, msg, sub1.length, sub2.length);
        return msg;
    }
    /**
	 * 合并两数组
	 * 
	 * @param sub1
	 * @param sub2
	 * @return
	 */
	public static byte[] merger_byte(byte sub1, byte[] sub2) {
		byte[] sub = { sub1 };
		return merger_byte(sub, sub2);
	}

	/**
	 * 合并两数组
	 * 
	 * @param sub1
	 * @param sub2
	 * @return
	 */
	public static byte[] merger_byte(byte[] sub1, byte sub2) {
		byte[] sub = { sub2 };
		return merger_byte(sub1, sub);
	}

    /**
     * 将int的低两个字节转为高字节在前，低字节在后的byte数组
     * @param n
     * @return
     */
    public static byte[] converIntToByte2(int n) {
        byte[] len = new byte[2];
        // 300 (0x012C) gives {0x01, 0x2C}; bits above the low 16 are dropped.
        len[0] = (byte) (n >> 8);
        len[1] = (byte) (n);
        return len;
    }

    /**
     * 字节长整数长度转数字，有符号数据长度N->2
     * @param len
     * @return 
     */
    public static int converByte2ToInt(byte[] len) {
        byte[] b = new byte[2];
        b[0] = len[0];
        b[1] = len[1];
        int n = 0;
        // For {0xFF, 0xFE}, the signed high byte gives -1, the shift gives -256, and OR-ing 0xFE
        // gives -2; {0x01, 0x2C} gives 300, so this inverts converIntToByte2 for -32768 to 32767.
        for (int i = 0; i < 2; i++) {
            n <<= 8;
            // 只有高字节带符号，低字节按无符号处理
            n |= (i == 0) ? b[i] : (b[i] & 0xFF);
        }
        return n;
    }

    /**
     * 字节长整数长度转数字，无符号数据长度N->4,例如：b=new byte[]{1,-123,32,54};
     * @param b
     * @return
     */
    public static long converByte4ToLong(byte[] b) {
        int mask = 0xFF;
        int temp = 0;
        long n = 0;
        for (int i = 0; i < 4; i++) {
            n <<= 8;
            // Each byte is masked to 0..255 before it is OR-ed in, so four 0xFF bytes give
            // 4294967295.
            temp = b[i] & mask;
            n |= temp;
        }
        return n;
    }

    /**
     * 字节长整数长度转数字，无符号数据长度N->4,例如：b=new byte[]{1,-123,32,54};
     * @param b
     * @return 
     */
    public static int converByte4ToInt(byte[] b) {
        int mask = 0xFF;
        int temp = 0;
        int n = 0;
        for (int i = 0; i < 4; i++) {
            // In int arithmetic a set top bit wraps, so four 0xFF bytes give -1.
            n <<= 8;
            temp = b[i] & mask;
            n |= temp;
        }
        return n;
    }

    /**
     * 将16进制的4个字节的字符串数组转为整型数求
     * @param hex
     * @return
     */
    public static int converHex8StrToInt(String hex) {
    	// replace removes every occurrence, not only a leading one; "0x1A" becomes "1A", then
    	// "0000001A", giving 26.
    	if (hex.contains("0x")) {
    		hex = hex.replace("0x", "");
    		
    	}
    	if (hex.contains("0X")) {
    		hex = hex.replace("0X", "");
    		
    	}
    	return converByte4ToInt(hexString2Bytes(hex));
    }
    
    /**
     * 将16进制字符串按每个字节转为整型数组
     * 
     * @param hex16StrArray
     *            例如："919394959697"
     * @return 例如：int[0]=0x91;int[1]=0x93......int[5]=0x97
     */
    public static int[] converHex16StrArrayTo16Int(String hex16StrArray) {
    	int[] data = new int[hex16StrArray.length() / 2];
        for (int i = 0; i < data.length; i++) {
            String temp = hex16StrArray.substring(i * 2, i * 2 + 2);
            // Each pair is padded and read as four bytes, so every element falls in 0..255: "9193"
            // gives {145, 147}.
            data[i] = converByte4ToInt(hexString2Bytes(temp));
        }
        return data;
    }
    /**
     * Runs the loop of converHex16StrArrayTo16Int over a fixed sample and prints each value in
     * decimal.
     */
    public static void main(String[] str) {
        String hex16StrArrayArray="A107020103020403050406050706";
        int[] data = new int[hex16StrArrayArray.length() / 2];
        for (int i = 0; i < data.length; i++) {
            String temp = hex16StrArrayArray.substring(i * 2, i * 2 + 2);
            data[i] = converByte4ToInt(hexString2Bytes(temp));
            System.out.println(data[i]);
        }
      
    }
    /**
     * 将16进制的4个字节的字符串数组转为长整形数
     * @param hex
     * @return
     */
    public static long converHex8StrToLong(String hex) {
    	// No 0x prefix is stripped here, unlike converHex8StrToInt, so input must be bare hex
    	// digits.
    	return converByte4ToLong(hexString2Bytes(hex));
    }

    /**
     * 1个字节转为8位长的二进制串
     * @param 待转换的int integer-name
     * @return 返回二进制串
     */
    public static String byteToBinaryString(int in) {
        // 5 gives "00000101"; -1, which is 32 ones in binary, keeps only its last eight bits:
        // "11111111".
        String s_end = Integer.toBinaryString(in);
        if (s_end.length() < 8) {
            String i = "00000000";
            s_end = i.substring(0, 8 - s_end.length()) + s_end;
        } else {
            s_end = s_end.substring(s_end.length() - 8, s_end.length());
        }
        return s_end;
    }

    /**
     * 1个字节的16进制字符串
     * @param in
     * @return 
     */
    public static String byteToHexString(int in) {
        // Pads to two lowercase digits but never truncates: 5 gives "05", and -1 gives "ffffffff".
        String s_end = Integer.toHexString(in);
        if (s_end.length() < 2) {
            String i = "00";
            s_end = i.substring(0, 2 - s_end.length()) + s_end;
        }
        return s_end;
    }
}
