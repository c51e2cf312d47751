/*
 * Status of a lesson reply; the error fields are filled only when result is 5.
 */
package com.veltelix.park.parser;

public class LessonResponse {

    final ParkLessonsParser parser;
    int methodId;
    int result;
    int errorCode;
    String errorMsg;

    public LessonResponse(ParkLessonsParser parser) {
        this.parser = parser;
    }
}
