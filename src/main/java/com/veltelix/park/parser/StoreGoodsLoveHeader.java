package com.veltelix.park.parser;

/**
 * 购物产品 喜欢操作
 */
public class StoreGoodsLoveHeader {
	final StoreGoodsLoveParser parser;
	int result;
	int methodId;
	int errorCode;
	String errorMsg;
	public StoreGoodsLoveHeader(StoreGoodsLoveParser parser) {
		super();
		this.parser = parser;
	}
}
