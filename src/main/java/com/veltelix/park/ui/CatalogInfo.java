/*
 * Plain holder for one catalog's id, age and title, bound to its KidParkFragment.
 */
package com.veltelix.park.ui;

public class CatalogInfo {
    int catalogId; // 目录id
    int age;       // 适合年龄
    String title;  // 目录名称

    final KidParkFragment owner;

    public CatalogInfo(KidParkFragment owner) {
        this.owner = owner;
    }
}
