/*
 * Holds one parsed go-to-buy answer, filled in by GotoBuyParser.
 */
package com.veltelix.park.parser;

public class GotoBuyResult {

	final GotoBuyParser parser;
	int result;
	int errorCode;
	String errorMsg;
	int methodId;

	public GotoBuyResult(GotoBuyParser parser) {
		this.parser = parser;
	}
}
