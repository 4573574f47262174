/*
 * Serializes any object to XML text through one static XmlMapper, created once and reused by every
 * call.
 */
package com.lanvavex.diagnosis.core.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;

/**
 * Jackson工具类
 */
public class JacksonUtils {

	private static final XmlMapper XML_MAPPER = new XmlMapper();

	private JacksonUtils() {
	}

	/**
	 * 对象转为XML文本，不带XML文件头
	 */
	public static String beanToXml(Object bean) throws JsonProcessingException {
		return XML_MAPPER.writeValueAsString(bean);
	}
}
