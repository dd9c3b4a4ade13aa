package com.rentalio.commons.interfaces;

import com.rentalio.commons.datamodel.LinkVO;

/**
 * Anything placed on a page at a point: a link, a highlight's note, a sticky note's stick.
 */
public interface LinkItem {
	long getLinkID();

	LinkVO.LinkType getType();

	float getX();

	float getY();

	boolean isInline();

	boolean isFlexible();
}
