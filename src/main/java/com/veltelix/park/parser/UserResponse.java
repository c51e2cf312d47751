/*
 * Status of an account reply; errorCode and errorMsg are set only when result is 5.
 */
package com.veltelix.park.parser;

public class UserResponse {

    final UserParser parser;
    int methodId;
    int result = -1; // stays -1 when the reply can't be read, so it isn't taken for success (0)
    int errorCode;
    String errorMsg;

    public UserResponse(UserParser parser) {
        this.parser = parser;
    }
}
