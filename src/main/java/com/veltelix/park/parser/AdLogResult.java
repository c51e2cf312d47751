/*
 * Plain holder for one parsed ad-log answer, filled in by AdLogParser.
 */
package com.veltelix.park.parser;

public class AdLogResult {

	final AdLogParser parser;
	int result;
	int errorCode;
	String errorMsg;
	int methodId;
	
	
	public AdLogResult(AdLogParser parser) {
		this.parser = parser;
	}
	

}
