/*
 * Status fields for ApkCheckVersionParser, adding content and a download URL to result and error
 * fields.
 */
package com.veltelix.park.parser;

public class ResponseStatus{
	
    final ApkCheckVersionParser parser;
    int methodId;
    int result;
    String content;
    String downloadUrl;
    int errorCode;
    String errorMsg;


    public ResponseStatus(ApkCheckVersionParser parser) {
        this.parser = parser;
    }

}
