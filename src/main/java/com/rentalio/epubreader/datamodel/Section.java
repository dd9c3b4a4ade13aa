package com.rentalio.epubreader.datamodel;

import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.epubreader.interfaces.Sectionable;

public class Section extends UserVO implements Sectionable {


	/**
	 * Never returns normally.
	 */
	public boolean isSection() {
		// Always fails with a NullPointerException
		throw null;
	}

}
