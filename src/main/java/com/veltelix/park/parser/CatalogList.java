/*
 * Holder for a catalog list whose StoreParser is fixed at construction. All other fields start as
 * null or 0 and are assigned from outside.
 */
package com.veltelix.park.parser;

public class CatalogList {
	CatalogEntry[] items; // catalog list

	int count; // catalog length

	final StoreParser source;// parser source

	public CatalogList(StoreParser parser) {
		source = parser;
	}

	int conditionCounts[];
	String[] picUrls;
	int[] ids;
	String[] names;
}
