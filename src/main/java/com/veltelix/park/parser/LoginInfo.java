/*
 * Holds the login key parsed from a successful account reply.
 */
package com.veltelix.park.parser;

public class LoginInfo {

    final UserParser parser;
    String loginKey;

    public LoginInfo(UserParser parser) {
        this.parser = parser;
    }
}
