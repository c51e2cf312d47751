/*
 * Holds the result code, method id and error fields StoreGoodsLoveParser reads from a love or
 * un-love reply.
 */
package com.veltelix.park.parser;

/**
 * 购物产品 喜欢操作
 */
public class StoreGoodsLoveHeader {
	final StoreGoodsLoveParser parser;
	int result = -1; // 回复无法解析时保持-1，不当作成功(0)
	int methodId;
	int errorCode;
	String errorMsg;
	public StoreGoodsLoveHeader(StoreGoodsLoveParser parser) {
		super();
		this.parser = parser;
	}
}
