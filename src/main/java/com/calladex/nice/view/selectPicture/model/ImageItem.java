package com.calladex.nice.view.selectPicture.model;

/**
 * One picture of the picker: a local file (path) or a server picture (downloadUrl). Stored as
 * JSON by ImageItemData, so the field names are the stored keys.
 */
public class ImageItem {
	private int id;
	private String path;
	private String downloadUrl;
	private boolean isNetImage;
	//是否拍照所得
	private boolean isPhoto;
	//是否选中
	private boolean isSelect;

	public void setId(int id) {
		this.id = id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public boolean getIsNetImage() {
		return isNetImage;
	}

	public boolean getIsPhoto() {
		return isPhoto;
	}

	public void setIsPhoto(boolean isPhoto) {
		this.isPhoto = isPhoto;
	}

	public boolean getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
}
