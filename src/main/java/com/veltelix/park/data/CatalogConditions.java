/*
 * Parallel arrays indexed by condition type; for type ii, insertBatch writes valueCounts[ii]
 * entries of valueGroups[ii].
 */
package com.veltelix.park.data;

public class CatalogConditions {
	
	public int[] valueCounts;

	public int[] conditionTypes;
	
	public String[] conditionTypeNames;
		
	public ConditionValues[] valueGroups;
}
