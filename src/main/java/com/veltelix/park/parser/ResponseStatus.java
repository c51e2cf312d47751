package com.veltelix.park.parser;

public class ResponseStatus{
	
    final ApkCheckVersionParser parser;
    int methodId;
    int result;
    String extra1;
    String extra2;
    int errorCode;
    String errorMsg;


    public ResponseStatus(ApkCheckVersionParser parser) {
        this.parser = parser;
    }

}
