package com.calladex.nice.metamodel;

/**
 * 手机通讯录中的一个联系人: name, sort letter, photo ids and the cleaned phone numbers with their
 * states.
 */
public class ContactLocal extends MetaObject {
	private static final long serialVersionUID = 1L;

	private String name;
	private String firstLetter;
	private Long contactId;
	private long photoId;
	/**
	 * 1 when the contact has a photo
	 */
	private int hasPhoto;
	private String[] phone;
	private PhoneState[] phoneState;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter;
	}

	public void setContactId(Long contactId) {
		this.contactId = contactId;
	}

	public void setPhotoId(long photoId) {
		this.photoId = photoId;
	}

	public void setHasPhoto(int hasPhoto) {
		this.hasPhoto = hasPhoto;
	}

	public String[] getPhone() {
		return phone;
	}

	public void setPhone(String[] phone) {
		this.phone = phone;
	}

	public void setPhoneState(PhoneState[] phoneState) {
		this.phoneState = phoneState;
	}
}
