/*
 * Keeps one shared callback and two menu lists: narration speeds and sleep timer modes. A screen
 * must call addCallBack before cancelSpeed or applySpeed, because those calls read the callback
 * directly. Each list getter clears and refills the same object-owned list from string resources.
 * Every caller therefore shares one instance, and earlier holders of the list see each refill.
 */
package com.rentalio.bookreader.views.audiobook.controllers

import android.content.Context
import android.graphics.Color

import com.rentalio.bookreader.views.audiobook.model.AudioNarrationSpeedModel
import com.rentalio.bookreader.views.audiobook.model.AudioSleepTimerModel
import com.rentalio.epubreader.R

object HDNarrationSpeedController {

    /**
     * Reading this lateinit field before addCallBack throws UninitializedPropertyAccessException.
     * Each addCallBack replaces the previous listener, so only one listener is ever notified.
     */
    private lateinit var speedNarrationCallBack: IHDNarrationSpeedCallBack
    /**
     * Lives as long as the object and is handed out as is, not copied.
     */
    private val narrationSpeedList = arrayListOf<AudioNarrationSpeedModel>()
    private val sleepTimerModesList = arrayListOf<AudioSleepTimerModel>()


    fun addCallBack(speedCallBack: IHDNarrationSpeedCallBack) {
        speedNarrationCallBack = speedCallBack
    }

    fun initializer(currentSpeed: Float, color: Color) {
    }


    fun cancelSpeed()
    {
        speedNarrationCallBack.didTapOnCancelSpeed()
    }
    fun applySpeed(speedPosition:Int)
    {
        speedNarrationCallBack.didTapOnApply(speedPosition)
    }
    //Creating list of audio narration speed

    fun getAudioNarrationSpeedList(mContext: Context): ArrayList<AudioNarrationSpeedModel> {

        // Clearing first stops repeated calls from appending duplicates, so the list always holds
        // exactly seven entries, from 0.5f up to 3f.
        narrationSpeedList.clear()
        narrationSpeedList.add(AudioNarrationSpeedModel(mContext.getString(R.string.speed_0_5x),0.5f))
        narrationSpeedList.add(AudioNarrationSpeedModel(mContext.getString(R.string.speed_0_8x),0.8f))
        narrationSpeedList.add(AudioNarrationSpeedModel(mContext.getString(R.string.speed_1x),1.0f))
        narrationSpeedList.add(AudioNarrationSpeedModel(mContext.getString(R.string.speed_1_2x),1.2f))
        narrationSpeedList.add(AudioNarrationSpeedModel(mContext.getString(R.string.speed1_5x),1.5f))
        narrationSpeedList.add(AudioNarrationSpeedModel(mContext.getString(R.string.speed_2x),2f))
        narrationSpeedList.add(AudioNarrationSpeedModel(mContext.getString(R.string.speed_3x),3f))

        return narrationSpeedList
    }

    fun getSleepTimerModeList(mContext: Context): ArrayList<AudioSleepTimerModel>
    {
        // Cleared for the same reason as the speed list, leaving exactly five modes after each
        // call.
        sleepTimerModesList.clear()

        sleepTimerModesList.add(AudioSleepTimerModel(mContext.resources.getString(R.string.audio_sleepmode_off),0))
        sleepTimerModesList.add(AudioSleepTimerModel(mContext.resources.getString(R.string.audio_sleepmode_15_min),15))
        sleepTimerModesList.add(AudioSleepTimerModel(mContext.resources.getString(R.string.audio_sleepmode_30_min),30))
        sleepTimerModesList.add(AudioSleepTimerModel(mContext.resources.getString(R.string.audio_sleepmode_45_min),45))
        // Off carries 0 minutes, while the custom entry carries -1 instead of a minute count.
        sleepTimerModesList.add(AudioSleepTimerModel(mContext.resources.getString(R.string.audio_sleepmode_custom),-1))

        return sleepTimerModesList
    }





}
