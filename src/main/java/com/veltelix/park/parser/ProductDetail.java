/*
 * Holds one product's parsed detail fields and picture URLs, filled field by field by
 * ProductDetailParser.
 */
package com.veltelix.park.parser;

/**
 * 产品详情数据
 */
public class ProductDetail {
	final ProductDetailParser parser;
	String url;
	String shareUrl;
	String title;
	String describle;
	int love;
	String price;
	int picCount;
	String[] picUrls;
	public ProductDetail(ProductDetailParser parser) {
		super();
		this.parser = parser;
	}
}
