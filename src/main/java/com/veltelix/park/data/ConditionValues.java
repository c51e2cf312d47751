/*
 * One condition type's values, each paired by index with its name in valueNames.
 */
package com.veltelix.park.data;

public class ConditionValues {
	
	public int[] values;
	
	public String[] valueNames;
}
