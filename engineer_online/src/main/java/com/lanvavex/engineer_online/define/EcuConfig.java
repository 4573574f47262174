/*
 * Carries the settings for one ECU: a data file path, four named sections (base info, live, DTC,
 * freeze frame), an ECU name and request and response ID strings. Each section has an int begin
 * and end bound. The constructor sets fileName from the /db classpath resource, and every other
 * field stays null or 0 until its setter runs. The rest is getters and setters, and toString
 * prints every field.
 */
package com.lanvavex.engineer_online.define;

import java.io.File;
import java.net.URI;
import java.net.URL;

public class EcuConfig {
	
	/**
	 * Starts as the file-system path of the /db resource; setFileName replaces it with any string,
	 * unchecked.
	 */
	private String fileName;
	
	private String baseInfoName;
	/**
	 * Begin and end are plain ints with no check that begin is not above end; a pair never set
	 * reads as 0 and 0.
	 */
	private int baseInfoBegin;
	private int baseInfoEnd;
	
	private String liveName;
	private int liveBegin;
	private int liveEnd;
	
	private String dtcName;
	private int dtcBegin;
	private int dtcEnd;
	
	private String freezeFrame;
	private int freezeBegin;
	private int freezeEnd;
	
	/**
	 * Both getName and getEcuName return this field, so the two always agree.
	 */
	private String name;
	
	private String requestId;
	private String responseId;
	
	/**
	 * Holds three constants, LOOP, ONCE and IGNORE; no field of this class is of this type.
	 */
	public static enum ActionLoopType {
		LOOP, ONCE, IGNORE
	}
	
	/**
	 * getResource returns null when no "/db" resource is on the classpath, so the next line then
	 * throws NullPointerException. The URL is decoded, so a space in the folder stays a space in
	 * fileName.
	 */
	public EcuConfig() {	
		// The leading slash makes getResource resolve from the classpath root rather than from
		// this class's package.
		URL ur = this.getClass().getResource("/db");
		// Requires /db to be on disk: new File(URI) accepts only file: URIs and throws
		// IllegalArgumentException for others, such as a jar: URL.
		fileName = new File(URI.create(ur.toString())).getPath();
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * Second name for getName, returning the same field.
	 */
	public String getEcuName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String configFileName) {
		this.fileName = configFileName;
	}
	public String getBaseInfoName() {
		return baseInfoName;
	}
	public void setBaseInfoName(String baseInfoSheetName) {
		this.baseInfoName = baseInfoSheetName;
	}
	public int getBaseInfoBegin() {
		return baseInfoBegin;
	}
	public void setBaseInfoBegin(int baseInfoBegin) {
		this.baseInfoBegin = baseInfoBegin;
	}
	public int getBaseInfoEnd() {
		return baseInfoEnd;
	}
	public void setBaseInfoEnd(int baseInfoEnd) {
		this.baseInfoEnd = baseInfoEnd;
	}
	public String getLiveName() {
		return liveName;
	}
	public void setLiveName(String liveSheetName) {
		this.liveName = liveSheetName;
	}
	public int getLiveBegin() {
		return liveBegin;
	}
	public void setLiveBegin(int liveBegin) {
		this.liveBegin = liveBegin;
	}
	public int getLiveEnd() {
		return liveEnd;
	}
	public void setLiveEnd(int liveEnd) {
		this.liveEnd = liveEnd;
	}
	public String getDtcName() {
		return dtcName;
	}
	public void setDtcName(String dtcSheetName) {
		this.dtcName = dtcSheetName;
	}
	public int getDtcBegin() {
		return dtcBegin;
	}
	public void setDtcBegin(int dtcBegin) {
		this.dtcBegin = dtcBegin;
	}
	public int getDtcEnd() {
		return dtcEnd;
	}
	public void setDtcEnd(int dtcEnd) {
		this.dtcEnd = dtcEnd;
	}
	public String getRequestId() {
		return requestId;
	}
	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}
	public String getResponseId() {
		return responseId;
	}
	public void setResponseId(String responseId) {
		this.responseId = responseId;
	}
	public String getFreezeFrame() {
		return freezeFrame;
	}
	public void setFreezeFrame(String freezeFrame) {
		this.freezeFrame = freezeFrame;
	}
	public int getFreezeBegin() {
		return freezeBegin;
	}
	public void setFreezeBegin(int freezeBegin) {
		this.freezeBegin = freezeBegin;
	}
	public int getFreezeEnd() {
		return freezeEnd;
	}
	public void setFreezeEnd(int freezeEnd) {
		this.freezeEnd = freezeEnd;
	}
	@Override
	public String toString() {
		return "EcuConfig [fileName=" + fileName + ", baseInfoName="
				+ baseInfoName + ", baseInfoBegin=" + baseInfoBegin
				+ ", baseInfoEnd=" + baseInfoEnd + ", liveName=" + liveName
				+ ", liveBegin=" + liveBegin + ", liveEnd=" + liveEnd
				+ ", dtcName=" + dtcName + ", dtcBegin=" + dtcBegin
				+ ", dtcEnd=" + dtcEnd + ", freezeFrame=" + freezeFrame
				+ ", freezeBegin=" + freezeBegin + ", freezeEnd=" + freezeEnd
				+ ", name=" + name + ", requestId=" + requestId
				+ ", responseId=" + responseId + "]";
	}
}
