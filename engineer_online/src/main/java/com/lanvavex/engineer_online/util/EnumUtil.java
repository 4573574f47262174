package com.lanvavex.engineer_online.util;

/**
 * 枚举工具类，ProtocolBuilderImpl.getInstance 创建它
 */
public class EnumUtil {
}
