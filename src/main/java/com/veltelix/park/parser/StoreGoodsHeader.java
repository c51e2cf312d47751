/*
 * Holds the result code, method id and error fields StoreGoodsParser reads from a reply.
 */
package com.veltelix.park.parser;

/**
 * 公园商品的头数据.
 */
public class StoreGoodsHeader {
	final StoreGoodsParser parser;
	int result;
	int methodId;
	int errorCode;
	String errorMsg;
	public StoreGoodsHeader(StoreGoodsParser parser) {
		this.parser = parser;
	}
}
