/*
 * Static parallel lists shared by the store screens. ListLoadTask appends each page to eight of
 * them in one fixed order, so index i across those lists describes one item.
 */
package com.veltelix.park.ui;

import java.util.ArrayList;

public class CachedLists {
	static ArrayList ids = new ArrayList();
	static ArrayList descriptions = new ArrayList();
	static ArrayList productTags = new ArrayList();
	static ArrayList picWidths = new ArrayList();
	static ArrayList picHeights = new ArrayList();
	static ArrayList picUrls = new ArrayList();
	static ArrayList titles = new ArrayList();
	static ArrayList loves = new ArrayList();
	static ArrayList prices = new ArrayList();
}
