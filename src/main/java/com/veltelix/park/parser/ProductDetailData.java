package com.veltelix.park.parser;

public class ProductDetailData {

	// array of product details
	int[] ids;

	int[] statuses;

	String[] codes;

	int[] counts;

	String[] names;

	int[] brandIds;

	int[] categoryIds;

	String[] images;

	double[] prices;

	int[] sales;

	int[] stocks;

	int count; // detail length (array length)

	int[] flags;

	String[] titles;

	final StoreParser source;// parser source

	public ProductDetailData(StoreParser parser) {
		source = parser;
	}
}
