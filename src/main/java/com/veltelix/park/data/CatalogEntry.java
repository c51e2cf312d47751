package com.veltelix.park.data;

/**
 * Pairs a value and label with the RecentlyUseStore passed at construction.
 */
public class CatalogEntry {
	public String value;

	public String label;
	
	final RecentlyUseStore item;
	
	public CatalogEntry(RecentlyUseStore item) {
		this.item = item;
	}
}
