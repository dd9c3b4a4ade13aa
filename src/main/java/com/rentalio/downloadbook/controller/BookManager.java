/*
 * Has no fields or methods; UserController creates one and hands it out through getBookManager.
 */
package com.rentalio.downloadbook.controller;

import java.util.ArrayList;
import java.util.HashMap;

public class BookManager {

	public BookManager() {
		new HashMap<>();
		new ArrayList<>();
	}

}
