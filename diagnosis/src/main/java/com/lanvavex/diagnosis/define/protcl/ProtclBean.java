/*
 * Holds one protocol frame as plain mutable fields: timestamp, CAN ID, frame type, length,
 * two-character protocol ID, service ID, content and a third request frame. Setters store values
 * as given without checks, so a new instance keeps null strings and type, and zero length and
 * service ID, until each is set.
 */
package com.lanvavex.diagnosis.define.protcl;

public class ProtclBean {
	
	/**
	 * 请求3帧
	 */
	private String request3;
	
	/**
	 * 时间戳
	 */
	private String timestamp;
	
	/**
	 * CANID
	 */
	private String CANID;
	
	/**
	 * 协议类型
	 */
	private ProtclTypeEnum protclType;
	
	/**
	 * 长度
	 */
	private int length;
	
	/**
	 * 协议ID,两位
	 */
	private String protclID;
	
	/**
	 * 服务ID
	 */
	private int serviceID;
	
	/**
	 * 协议内容,响应帧和确认帧拼接
	 */
	private String content;

	/**
	 * 得到请求3帧
	 */
	public String getRequest3() {
		return request3;
	}

	/**
	 * 设置请求3帧
	 * 
	 * @param strV
	 */
	public void SetRequest3(String strV) {
		this.request3 = strV;
	}


	public ProtclBean() {
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getCANID() {
		return CANID;
	}

	public void setCANID(String cANID) {
		CANID = cANID;
	}

	public ProtclTypeEnum getProtclType() {
		return protclType;
	}

	public void setProtclType(ProtclTypeEnum protclType) {
		this.protclType = protclType;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public String getProtclID() {
		return protclID;
	}

	public void setProtclID(String protclID) {
		this.protclID = protclID;
	}

	/**
	 * Reads and writes the serviceID field, though the accessor names end in Id.
	 */
	public int getServiceId() {
		return serviceID;
	}

	public void setServiceId(int serviceID) {
		this.serviceID = serviceID;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public String toString() {
		// Leaves out request3 and serviceID; unset fields print as the text null.
		return "ProtclBean [timestamp=" + timestamp + ", CANID=" + CANID + ", protclType=" + protclType + ", length="
				+ length + ", protclID=" + protclID + ", content=" + content + "]";
	}

}
