/*
 * Holds one downloaded set of mama recommendation entries as parallel arrays, with entry k at
 * index k of each; CatalogDao.insertBatch writes the first count entries with type mamaType.
 */
package com.veltelix.park.data;

public class MamaRecommendBatch {
	/**
	 * insertBatch reads indexes 0 to count-1 of targets, picUrls and whichever field group each
	 * target selects, so those arrays need at least count elements.
	 */
	public int count;
	
	public int[] positions;
	
	public int[] rowIds;
	
	public String[] picPaths;
	
	public String[] picUrls;
	
	public String[] notes;
	
	public int[] targets;
	
	public int[] catalogIds;
	
	public int[] ids;
	
	public int[] loves;

	public String[] urls;
	
	public String[] titles;
	
	public int[] conditionTypes;
	
	public int[] conditionValues;
	
	public String[] conditionNames;
	
	public double[] prices;
	
	public int[] picWidths;
	
	public int[] picHeights;
	
	public MamaRecommendBatch(){}
	
	/**
	 * Keeps the given arrays by reference; rowIds and picPaths are not parameters and stay null.
	 */
	public MamaRecommendBatch(
			int count,
			int[] positions, 
			String[] picUrls,
			String[] notes,
			
			int[] targets,
			
			int[] catalogIds,
			
			int[] ids,
			int[] loves,
			
			String[] urls,
			
			String[] titles,
			int[] conditionTypes,
			int[] conditionValues,
			String[] conditionNames,
			double[] prices,
			
			int[] picWidths,
			int[] picHeights
	) {
		this.count = count;
		this.positions = positions;
		this.picUrls = picUrls;
		this.notes = notes;
		this.targets = targets;
		this.catalogIds = catalogIds;
		this.ids = ids;
		this.loves = loves;
		this.urls = urls;
		this.titles = titles;
		this.conditionTypes = conditionTypes;
		this.conditionValues = conditionValues;
		this.conditionNames = conditionNames;
		this.prices = prices;
		this.picWidths = picWidths;
		this.picHeights = picHeights;
	}
}
