/*
 * Holds a reply's method and result codes, plus the error code and message when result is 5.
 */
package com.veltelix.park.parser;

public class ResponseHeader {
    
    int result;
    int methodId;
    int errorCode;
    String errorMsg;
    final StoreParser parser;

    public ResponseHeader(StoreParser parser) {
        this.parser = parser;
    }
}
