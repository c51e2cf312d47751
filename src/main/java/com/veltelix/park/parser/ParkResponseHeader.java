/*
 * Holds the result code, method id and error fields ParkParser reads from a reply.
 */
package com.veltelix.park.parser;

/**
 * 公园接口用到的Api数据头
 */
public class ParkResponseHeader {
	final ParkParser parser;
	
	int result;
	int methodId;
	int errorCode;
	String errorMsg;
	
	public ParkResponseHeader(ParkParser parser) {
		this.parser = parser;
	}
}
