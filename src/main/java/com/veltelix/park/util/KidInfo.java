/*
 * A plain holder for one kid's profile: id, age, sex, name, birthday and picture URL, filled by
 * the full constructor and changed through the setters.
 */
package com.veltelix.park.util;

public class KidInfo {
	
	/**
	 * id and age have no setters, so only the full constructor can give them values other than 0.
	 */
	private int id;
	private int age;
	private int sex;
	private String name;
	private String birthday;
	private String picUrl;
    
	public KidInfo(int id, int age, int sex, String name, String birthday, 
			String picUrl){
		this.id = id;
		this.age = age;
		this.sex = sex;
		this.name = name;
		this.birthday = birthday;
		// A null picture becomes "src=img" here and in the setter; the no-arg constructor
		// leaves it null and the numbers at 0.
		this.picUrl = picUrl==null?"src=img":picUrl;
	}
	
	public KidInfo(){
		
	}
	
	public int getId() {
		return id;
	}

	public int getAge() {
		return age;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getBirthday() {
		return birthday;
	}

	public int getSex() {
		return sex;
	}
	
	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl==null?"src=img":picUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
		
}
