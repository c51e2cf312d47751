package com.veltelix.park.ui;

import java.util.ArrayList;

public class CachedLists {
	static ArrayList productNames = new ArrayList();
	static ArrayList productUrls = new ArrayList();
	static ArrayList productTags = new ArrayList();
	static ArrayList productPrices = new ArrayList();
	static ArrayList productDescs = new ArrayList();
	static ArrayList productSales = new ArrayList();
	static ArrayList productIds = new ArrayList();
	static ArrayList productStocks = new ArrayList();
	static ArrayList productCovers = new ArrayList();
}
