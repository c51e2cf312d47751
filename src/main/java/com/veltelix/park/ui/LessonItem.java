package com.veltelix.park.ui;

/**
 * Holder for one downloaded lesson, filled by KidParkItemFragment.load. There imageUrl holds a
 * formatted time and subtitle holds a picture URL.
 */
public class LessonItem {

	/**
	 * Row id of the download record, sent to the player as "_id".
	 */
	private int id;
	private int catalogId;// 章节ID
	private int lessonId; // 课程ID
	private String title; // 课程标题
	private String coverImage; // 描述
	private int sortIndex; // 序号
	private int downloadState; // 下载状态
	private int duration; // 课程时长
	private String thumbnail;
	private String subtitle;
	private String filePath;
	private String imageUrl;

	public LessonItem() {
		super();
	}

	/**
	 * Arguments follow field order. load uses the no-argument constructor and setters instead.
	 */
	public LessonItem(int id, int catalogId, int lessonId, String title, String coverImage,
			int sortIndex, int downloadState, int duration, String thumbnail, String subtitle,
			String filePath, String imageUrl) {
		super();
		this.id = id;
		this.catalogId = catalogId;
		this.lessonId = lessonId;
		this.title = title;
		this.coverImage = coverImage;
		this.sortIndex = sortIndex;
		this.downloadState = downloadState;
		this.duration = duration;
		this.thumbnail = thumbnail;
		this.subtitle = subtitle;
		this.filePath = filePath;
		this.imageUrl = imageUrl;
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

	public void setCoverImage(String coverImage) {
		this.coverImage = coverImage;
	}

	public int getLessonId() {
		return lessonId;
	}

	public void setLessonId(int lessonId) {
		this.lessonId = lessonId;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getTitle() {
		return title;
	}

	public void setSortIndex(int sortIndex) {
		this.sortIndex = sortIndex;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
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

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getId() {
		return id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

}
