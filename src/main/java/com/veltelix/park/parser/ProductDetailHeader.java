/*
 * Holds the result code, method id and error fields ProductDetailParser reads from a reply.
 */
package com.veltelix.park.parser;

/**
 * 产品详情接口返回数据的头数据.
 */
public class ProductDetailHeader {
	final ProductDetailParser parser;
	int result;
	int methodId;
	int errorCode;
	String errorMsg;
	public ProductDetailHeader(ProductDetailParser parser) {
		super();
		this.parser = parser;
	}
}
