/*
 * First stage of the page-count chain: holds the reader fragment and its page-offset map, and when
 * run posts a DelayedTask through a new Handler bound to the current thread's looper.
 */
package com.rentalio.epubreader.reflowableViewPager;

import android.os.Handler;

import java.util.LinkedHashMap;

class ScheduleRunnable implements Runnable {

    final ReflowableReaderFragment fragment;
    final LinkedHashMap pageOffsets;


    ScheduleRunnable(ReflowableReaderFragment fragment, LinkedHashMap Offset) {
        this.fragment = fragment;
        this.pageOffsets = Offset;
    }


    @Override
    public void run() {
        new Handler().post(new DelayedTask(ScheduleRunnable.this));
    }
}
