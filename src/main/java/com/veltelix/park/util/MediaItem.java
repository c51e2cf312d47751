package com.veltelix.park.util;

public class MediaItem {
	
	private int typeCode;
	private int sortOrder;
	private int status;
	private String title;
	private String description;
	private String extraParams;
    
	public MediaItem(int typeCode, int sortOrder, int status, String title, String description, 
			String extraParams){
		this.typeCode = typeCode;
		this.sortOrder = sortOrder;
		this.status = status;
		this.title = title;
		this.description = description;
		// A null extras value becomes "src=img" here and in the setter; the no-arg constructor
		// leaves extras null and the numbers at 0.
		this.extraParams = extraParams==null?"src=img":extraParams;
	}
	
	public MediaItem(){
		
	}
	
	public int getTypeCode() {
		return typeCode;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setStatus(int opStatus) {
		this.status = opStatus;
	}
	public String getDescription() {
		return description;
	}

	public int getStatus() {
		return status;
	}
	
	public String getExtraParams() {
		return extraParams;
	}

	public void setExtraParams(String extraParams) {
		this.extraParams = extraParams==null?"src=img":extraParams;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}
		
}
