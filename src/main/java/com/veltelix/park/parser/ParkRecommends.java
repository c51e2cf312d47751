package com.veltelix.park.parser;

/**
 * 公园的精品.
 */
public class ParkRecommends {
	final ParkParser parser;
	
	int count;
	int[] catalogIds;
	String[] titles;
	String[] describles;
	int[] ages;
	String[] pictureUrls;
	
	public ParkRecommends(ParkParser parser) {
		this.parser = parser;
	}
}
