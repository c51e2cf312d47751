/*
 * Plain value object with no checks; each field holds 0 or null until it is set. In
 * KidParkItemFragment, catalogId chooses between CardActivity and PlayerActivity. lessonId, title,
 * id and duration fill the parallel arrays sent to PlayerActivity.
 */
package com.veltelix.park.ui;

/**
 * Holder for one downloaded lesson, filled by KidParkItemFragment.load.
 */
public class LessonItem {

	/**
	 * Row id from LessonDownloadStore, sent to PlayerActivity under "_id"; it is separate from
	 * lessonId.
	 */
	private int id;
	private int catalogId;// 章节ID
	private int lessonId; // 课程ID
	private String title; // 课程标题
	private String description; // 描述
	private int downloadCount; // 下载次数
	private int compatibility; // 兼容性
	/**
	 * Sent to PlayerActivity in the duration array, at the same index as the lesson's id and
	 * title.
	 */
	private int duration; // 课程时长
	private String downloadUrl;
	private String picUrl;
	/**
	 * Download location of the lesson file, passed as swfFile to PlayerActivity or as file_path to
	 * CardActivity.
	 */
	private String filePath;
	/**
	 * Display string in "MM-dd HH:mm" form, set to the load time by KidParkItemFragment.load.
	 */
	private String time;

	public LessonItem() {
		super();
	}

	public LessonItem(int id, int catalogId, int lessonId, String title, String description,
			int downloadCount, int compatibility, int duration, String downloadUrl, String picUrl,
			String filePath, String time) {
		super();
		this.id = id;
		this.catalogId = catalogId;
		this.lessonId = lessonId;
		this.title = title;
		this.description = description;
		this.downloadCount = downloadCount;
		this.compatibility = compatibility;
		this.duration = duration;
		this.downloadUrl = downloadUrl;
		this.picUrl = picUrl;
		this.filePath = filePath;
		this.time = time;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getCatalogId() {
		return catalogId;
	}

	public void setCatalogId(int catalogId) {
		this.catalogId = catalogId;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getLessonId() {
		return lessonId;
	}

	public void setLessonId(int lessonId) {
		this.lessonId = lessonId;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setDownloadCount(int downloadCount) {
		this.downloadCount = downloadCount;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setCompatibility(int compatibility) {
		this.compatibility = compatibility;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getId() {
		return id;
	}

	public String getTime() {
		return time;
	}

}
