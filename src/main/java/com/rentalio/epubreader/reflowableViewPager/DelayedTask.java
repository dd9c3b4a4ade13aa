/*
 * Second stage of the page-count chain: waits one second on the fragment's dummy web view, then
 * queues an EvaluateWidthTask; does nothing when that view is null.
 */
package com.rentalio.epubreader.reflowableViewPager;

class DelayedTask implements Runnable {
    final ScheduleRunnable scheduleRunnable;

    DelayedTask(ScheduleRunnable scheduleRunnable) {
        this.scheduleRunnable = scheduleRunnable;
    }

    @Override
    public void run() {
        if (scheduleRunnable.fragment.dummyWebView != null) {
            scheduleRunnable.fragment.dummyWebView.postDelayed(new EvaluateWidthTask(DelayedTask.this), 1000);
        }
    }
}
