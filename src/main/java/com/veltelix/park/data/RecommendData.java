/*
 * Holds a recommendation count with parallel catalog id and picture URL arrays; set stores the
 * given arrays themselves, not copies.
 */
package com.veltelix.park.data;

class RecommendData {

    int recommendCount;
    int[] catalogIds;
    String[]picUrls;

    final RecommendStore owner;

    RecommendData(RecommendStore outer) {
        owner = outer;
      
    }

    final void set(int count, int catalogIds[], String picUrl[]) {
        this.recommendCount = count;
        this.catalogIds = catalogIds;
        this.picUrls = picUrl;
    }

   
}
