/*
 * Holder whose store reference is fixed at construction, while value and label are assigned
 * afterwards from outside.
 */
package com.veltelix.park.data;

/**
 * Pairs a value and label with the RecentlyUseStore passed at construction.
 */
public class RecentUseEntry {
	public String value;

	public String label;
	
	final RecentlyUseStore store;
	
	public RecentUseEntry(RecentlyUseStore store) {
		this.store = store;
	}
}
