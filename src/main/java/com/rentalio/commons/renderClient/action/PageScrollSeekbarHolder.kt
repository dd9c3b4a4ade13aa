/*
 * Pairs the seekbar View with its ISliderChangeListner, as setPageScrollSeekbarView receives them.
 */
package com.rentalio.commons.renderClient.action

import android.view.View
import com.rentalio.customui.interfaces.ISliderChangeListner

class PageScrollSeekbarHolder(val pageScrollSeekbar :View, val iSliderChangeListner :ISliderChangeListner)
