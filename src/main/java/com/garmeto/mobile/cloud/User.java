package com.garmeto.mobile.cloud;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

/**
 * The id the cloud server gave this device, kept in a local file across runs.
 */
public class User {

	private String userID;

	public User() {
		FileHandle file = Gdx.files.local("user.data");
		if (file.exists()) {
			userID = file.readString();
		}
	}

	public boolean hasID() {
		return userID != null && userID.length() > 0;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
		// A null or empty id is kept in memory but not written, so the file keeps the last
		// non-empty id.
		if (hasID()) {
			Gdx.files.local("user.data").writeString(userID, false);
		}
	}
}
