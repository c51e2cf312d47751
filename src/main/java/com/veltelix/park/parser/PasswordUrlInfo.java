/*
 * Holds the URL parsed from a successful find-password reply.
 */
package com.veltelix.park.parser;

public class PasswordUrlInfo {

    final UserParser parser;
    String url;

    public PasswordUrlInfo(UserParser parser) {
        this.parser = parser;
    }
}
