package com.rentalio.bookreader.views.audiobook.controllers

/** The speed popup's buttons; the position indexes HDNarrationSpeedController's speed list. */
interface IHDNarrationSpeedCallBack {
    fun didTapOnCancelSpeed()
    fun didTapOnApply(speedPosition: Int)
}
