/*
 * Holds one catalog's filter conditions as arrays indexed by condition, filled by StoreParser
 * during parsing.
 */
package com.veltelix.park.parser;

public class CatalogEntry {

    public int[] valueCounts;
    public int[] conditionTypes;
    String[] conditionTypeNames;
    ConditionEntry[] conditions;
    final StoreParser parser;

    public CatalogEntry(StoreParser parser) {
        this.parser = parser;
    }
}
