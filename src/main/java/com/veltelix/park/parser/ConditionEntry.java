/*
 * Holds one condition's selectable values, with matching display names at the same index.
 */
package com.veltelix.park.parser;

public class ConditionEntry {
    
    public int[] values;
    public String[] names;
    final StoreParser parser;

    public ConditionEntry(StoreParser parser) {
        this.parser = parser;
    }
}
