/*
 * Carries one message record: timestamp, CAN ID, a ProtclTypeEnum type, length, protocol ID, an
 * int service ID, content and request3. Each field is reached through a plain getter and setter.
 */
package com.lanvavex.engineer_online.define.protcl;

public class ProtclBean {
		
	private String timestamp;
	
	private String CANID;
	private String request3;
	
	private ProtclTypeEnum protclType;
	
	private int length;
	
	private String protclID;	
	private int serviceID;
	
	private String content;


	public String getRequest3(){
	    return request3;
	}
	/**
	 * The setter name starts with a capital S, so java.beans introspection does not pair it with
	 * getRequest3 as a writable property.
	 */
	public void SetRequest3(String strV){
	    request3 = strV;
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
	 * Exposes field serviceID under the name ServiceId.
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

	/**
	 * Leaves out request3 and serviceID.
	 */
	@Override
	public String toString() {
		return "ProtclBean [timestamp=" + timestamp + ", CANID=" + CANID
				+ ", protclType=" + protclType + ", length=" + length
				+ ", protclID=" + protclID
				+ ", content=" + content + "]";
	}
}
