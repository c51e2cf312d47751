/*
 * Holds a parsed page of goods as parallel arrays; index i in each array describes the same item,
 * count giving the length.
 */
package com.veltelix.park.parser;

public class GoodsList {
    final GoodsFavoriteParser parser;
    int count;
    Integer[] ids;
    String[] titles;
    String[] describles;
    Double[] prices;
    Integer[] loves;
    String[] picUrls;
    Integer[] picWidths;
    Integer[] picHeights;
    Integer[] ages;
    Integer[] collections;

    public GoodsList(GoodsFavoriteParser parser) {
        this.parser = parser;
    }
}
