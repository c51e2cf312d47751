/*
 * Holder for one parsed feedback answer; its package-private fields are filled by FeedbackParser.
 */
package com.veltelix.park.parser;

public class FeedbackResult {

	final FeedbackParser parser;
	int result;
	int errorCode;
	String errorMsg;
	int methodId;
	
	
	public FeedbackResult(FeedbackParser parser) {
		this.parser = parser;
	}
	

}
