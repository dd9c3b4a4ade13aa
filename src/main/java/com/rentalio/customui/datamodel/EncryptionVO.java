package com.rentalio.customui.datamodel;

/**
 * One entry of a book's encryption description: its kind and its value.
 */
public class EncryptionVO {
	private String mType;
	private String mValue;

	public String getmType() {
		return mType;
	}

	public void setmType(String mType) {
		this.mType = mType;
	}

	public String getmValue() {
		return mValue;
	}

	public void setmValue(String mValue) {
		this.mValue = mValue;
	}
}
