/*
 * Holder of recommendation data as arrays plus a count, bound to its StoreParser at construction.
 * Only titles and the three condition arrays are public; the other fields are package-private.
 */
package com.veltelix.park.parser;

public class StoreRecommends {
    
    int count;
    int[] targets;
    String[] descriptions;
    String[] picUrls;
    int[] catalogIds;
    int[] ids;
    int[] loves;
    public String[] titles;
    public int[] conditionTypes;
    public int[] conditionValues;
    public String[] conditionNames;
    String[] urls;
    double[] prices;
    int[] picWidths;
    int[] picHeights;
    final StoreParser parser;

    public StoreRecommends(StoreParser parser) {
        this.parser = parser;
    }
}
