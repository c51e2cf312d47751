package com.veltelix.park.parser;

public class UserResponse {

    final UserParser parser;
    int methodId;
    int result;
    int errorCode;
    String errorMsg;

    public UserResponse(UserParser parser) {
        this.parser = parser;
    }
}
