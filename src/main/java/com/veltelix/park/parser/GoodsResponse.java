/*
 * Status of a goods reply; the error fields are filled only when result is 5.
 */
package com.veltelix.park.parser;

public class GoodsResponse {
    final GoodsFavoriteParser parser;
    int methodId;
    int result;
    int errorCode;
    String errorMsg;

    public GoodsResponse(GoodsFavoriteParser parser) {
        this.parser = parser;
    }
}
