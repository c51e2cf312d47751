/*
 * Plain holder for one batch of catalogs. It is filled either field by field after the empty
 * constructor, or all at once through the eight-argument one.
 */
package com.veltelix.park.data;

/**
 * The store's catalog list: parallel arrays, index i across them is one catalog, and the first
 * count entries are read. conditions[i] holds that catalog's conditionCounts[i] condition types.
 */
public class CatalogBatch {

	public int count;

	public int[] positions;

	public int[] rowIds;

	public int[] catalogIds;

	public int[] conditionCounts;

	public String[] picUrls;

	public String[] notes;

	public String[] names;

	public CatalogConditions[] conditions;

	public CatalogBatch() {}

	/**
	 * Keeps the caller's arrays by reference, so later changes to them show here. rowIds is not an
	 * argument and stays null.
	 */
	public CatalogBatch(int count, int[] positions, String[] picUrls, String[] notes, String[] names,
			int[] catalogIds, CatalogConditions[] conditions, int[] conditionCounts) {
		this.count = count;
		this.positions = positions;
		this.picUrls = picUrls;
		this.notes = notes;
		this.names = names;
		this.catalogIds = catalogIds;
		this.conditions = conditions;
		this.conditionCounts = conditionCounts;
	}
}
