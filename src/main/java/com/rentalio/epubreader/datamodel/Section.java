/*
 * A UserVO marked as a section: isSection always returns true.
 */
package com.rentalio.epubreader.datamodel;

import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.epubreader.interfaces.Sectionable;

public class Section extends UserVO implements Sectionable {


	public boolean isSection() {
		return true;
	}

}
