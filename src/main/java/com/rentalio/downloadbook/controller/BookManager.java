package com.rentalio.downloadbook.controller;

import java.util.ArrayList;
import java.util.HashMap;

public class BookManager implements a.a.c.a.a_2 {

	public BookManager() {
		new HashMap<>();
		new ArrayList<>();
	}

}
