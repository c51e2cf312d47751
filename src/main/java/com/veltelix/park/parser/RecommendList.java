/*
 * Parsed recommendations: count pairs of catalog id and picture URL.
 */
package com.veltelix.park.parser;

public class RecommendList {
    final ParkLessonsParser parser;
    int count;
    int[] catalogIds;
    String[] picUrls;


    public RecommendList(ParkLessonsParser parser) {
        this.parser = parser;
    }
}
