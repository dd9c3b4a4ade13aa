/*
 * Lazily built singleton that holds the current user object, a settings object and a BookManager
 * for the whole app. setUserVO stores the user, and getUserVO returns whatever was last set, or
 * null before any call.
 */
package com.rentalio.downloadbook.controller;

import android.content.Context;

import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;

public class UserController {

	private UserVO _user;
	private Context _context;
	private UserSettingVO _settings;
	private static UserController _instance;
	private BookManager _bookManager;


	private UserController(Context context) {
		this._context = context;
		this._bookManager = new BookManager();
	}

	public static UserController getInstance(Context context) {
		if (_instance == null) {
			_instance = new UserController(context);
		}
		return _instance;
	}

	public BookManager getBookManager() {
		return _bookManager;
	}



	public UserSettingVO getUserSettings() {
		// While no settings are held, each call builds a fresh default UserSettingVO, so callers
		// never receive null.
		return _settings == null ? new UserSettingVO() : _settings;
	}

	public UserVO getUserVO() {
		return _user;
	}

	public void setUserVO(UserVO vo) {
		_user = vo;
	}

	
}
