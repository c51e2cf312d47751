/*
 * Holds parsed lessons as parallel primitive and string arrays sized by count, where index i in
 * each array describes the same lesson.
 */
package com.veltelix.park.parser;

public class LessonList {

    final ParkLessonsParser parser;
    int count;
    int[] ids;
    int[] levelIds;
    int[] ageCounts;
    int[] durations;
    String[] md5s;
    String[] titles;
    String[] levelNames;
    String[] describles;
    String[] versions;
    int[] downloadCounts;
    int[] compatibilities;
    String[] downloadUrls;
    String[] picUrls;

    public LessonList(ParkLessonsParser parser) {
        this.parser = parser;
    }
}
