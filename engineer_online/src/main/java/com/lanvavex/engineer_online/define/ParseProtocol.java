/*
 * Plain holder of nine String fields that describe one protocol entry: code and name, request and
 * response, parse code, type and format, and status code and format. Nothing here parses or checks
 * them. Every field starts null, and each getter returns what its setter last stored.
 */
package com.lanvavex.engineer_online.define;

public class ParseProtocol {
	
	private String PCode;
	
	private String PName;
	
	private String PRequest;
	
	private String PResponse;
	
	private String PParseCode;
	
	private String PParseType;
	
	private String PParseFormat;
	
	private String PStatusCode;
	
	private String PStatusFormat;
	
	public String getPCode() {
		return PCode;
	}
	
	/**
	 * Each parameter uses a lower-case p, so the assignment reaches the capitalised field without
	 * this.
	 */
	public void setPCode(String pCode) {
		PCode = pCode;
	}
	
	public String getPName() {
		return PName;
	}
	
	public void setPName(String pName) {
		PName = pName;
	}
	
	public String getPRequest() {
		return PRequest;
	}
	
	public void setPRequest(String pRequest) {
		PRequest = pRequest;
	}
	
	public String getPResponse() {
		return PResponse;
	}
	
	public void setPResponse(String pResponse) {
		PResponse = pResponse;
	}
	
	public String getPParseCode() {
		return PParseCode;
	}
	
	public void setPParseCode(String pParseCode) {
		PParseCode = pParseCode;
	}
	
	public String getPParseType() {
		return PParseType;
	}
	
	public void setPParseType(String pParseType) {
		PParseType = pParseType;
	}
	
	public String getPParseFormat() {
		return PParseFormat;
	}
	
	public void setPParseFormat(String pParseFormat) {
		PParseFormat = pParseFormat;
	}
	
	public String getPStatusCode() {
		return PStatusCode;
	}

	public void setPStatusCode(String pStatusCode) {
		PStatusCode = pStatusCode;
	}

	public String getPStatusFormat() {
		return PStatusFormat;
	}

	public void setPStatusFormat(String pStatusFormat) {
		PStatusFormat = pStatusFormat;
	}
}
