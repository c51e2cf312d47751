package com.veltelix.park.parser;

public class ProductListData {
	CatalogEntry[] items; // catalog list

	int count; // catalog length

	final StoreParser source;// parser source

	public ProductListData(StoreParser parser) {
		source = parser;
	}

	int values[];
	String[] names;
	int[] ids;
	String[] codes;
}
