/*
 * Holds one page of goods as parallel boxed arrays of length count, where index i of every array
 * describes the same item; StoreGoodsParser fills them.
 */
package com.veltelix.park.parser;

/**
 * 商品数据
 */
public class StoreGoodsData {
	final StoreGoodsParser parser;
	// 个数
	int count;
	// 商品id数组
	Integer[] ids;
	// 标题数据
	String[] titles;
	// 商品描述数组
	String[] describles;
	// 价格数组
	Double[] prices;
	// 喜欢数
	Integer[] loves;
	// 图片数据
	String[] picUrls;
	// 图片宽数据
	Integer[] picWidths;
	// 图片高数据
	Integer[] picHeights;
	public StoreGoodsData(StoreGoodsParser parser) {
		super();
		this.parser = parser;
	}
}
