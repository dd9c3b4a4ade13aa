/*
 * Third stage of the page-count chain: asks the fragment's dummy web view for the JavaScript value
 * "window.innerWidth" and passes the string result to an InnerWidthCallback; skipped when the view
 * is null.
 */
package com.rentalio.epubreader.reflowableViewPager;

class EvaluateWidthTask implements Runnable {
    final DelayedTask delayedTask;

    EvaluateWidthTask(DelayedTask delayedTask) {
        this.delayedTask = delayedTask;
    }

    @Override
    public void run() {


        if (delayedTask.scheduleRunnable.fragment.dummyWebView != null) {
            delayedTask.scheduleRunnable.fragment.dummyWebView.evaluateJavascript("window.innerWidth", new InnerWidthCallback(EvaluateWidthTask.this));
        } else
            return;
    }
}
