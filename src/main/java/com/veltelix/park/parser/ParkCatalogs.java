/*
 * Holds one parsed list of park catalog entries as parallel arrays, filled by ParkParser.
 */
package com.veltelix.park.parser;

/**
 * 公园的分类.
 */
public class ParkCatalogs {
	final ParkParser parser;
	
	int count;
	int[] catalogIds;
	int[] ages;
	String[] titles;
	String[] describles;
	String[] pictureUrls;
	
	public ParkCatalogs(ParkParser parser) {
		this.parser = parser;
	}
}
