/*
 * Holds one set of park catalog rows as parallel arrays: index i of each array describes the same
 * catalog, and count says how many entries are used. ParkCatalogDao fills it and reads its
 * package-private fields directly.
 */
package com.veltelix.park.data;

public class ParkCatalogData {

	// 乐园大项的数据库id
	int[] ids;
	// 乐园大项id
	int[] catalogIds;
	// 乐园大项标题
	String[] titles;
	// 乐园大项描述
	String[] descriptions;
	// 乐园大项图片url
	String[] picUrls;
	// 乐园大项年龄
	int[] yearsOld;
	
	String[] names;
	// 乐园大项数量
	int count;
	
	final ParkCatalogDao owner;
	
	public ParkCatalogData(ParkCatalogDao owner) {
		this.owner = owner;
	}
	
	public void fill(int count,int ids[],int catalogIds[],String titles[],String descriptions[],String picUrls[],String names[],int yearsOld[]){
		this.count = count;
		this.catalogIds = catalogIds;
		this.titles = titles;
		this.descriptions = descriptions;
		this.picUrls = picUrls;
		this.yearsOld = yearsOld;
	}
	
}
