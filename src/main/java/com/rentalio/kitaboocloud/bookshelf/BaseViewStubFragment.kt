/*
 * Delays inflating a subclass's real layout until the fragment is resumed. onCreateView inflates a
 * light container that holds a ViewStub and a progress bar. The stub is then replaced by the
 * subclass layout, either right there if the fragment is already marked visible, or in onResume.
 * hasInflated guards against a second inflate and is reset when the view is destroyed or the
 * fragment detaches. setProgressBar lets subclasses show the progress bar while the window ignores
 * touches.
 */
package com.rentalio.kitaboocloud.bookshelf

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewStub
import android.view.WindowManager
import android.widget.ProgressBar

import androidx.fragment.app.Fragment

import com.rentalio.kitaboocloud.R

abstract class BaseViewStubFragment : Fragment() {

    private var mSavedInstanceState: Bundle? = null
    private var mViewStub: ViewStub? = null
    private var mProgressBar: ProgressBar? = null
    /**
     * A ViewStub removes itself from its parent when inflated, so it can be inflated only once;
     * this flag keeps the two inflate paths from both running.
     */
    private var hasInflated: Boolean = false
    /**
     * True between onResume and onPause, so a view recreated while the fragment is resumed is
     * inflated at once in onCreateView.
     */
    private var visible: Boolean = false
    /**
     * Override this method to use your own layout id as ViewStub layout resource
     * @return ViewStub layout id
     */
    protected abstract fun getViewStubLayoutResource(): Int

    /**
     * Do all member variable initializations with inflated view here
     * @param inflatedView view inflated with layout id returned by {@link BaseViewStubFragment#getViewStubLayoutResource()}
     * @param savedInstanceState saved instance state
     */
    protected abstract fun onCreateViewAfterViewStubInflated(
            inflatedView: View,
            savedInstanceState: Bundle?
    )


    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_viewstub, container, false)
        mViewStub = view.findViewById(R.id.fragmentViewStub) as ViewStub
        mProgressBar = view.findViewById(R.id.inflateProgressbar)
        // The stub's layout must be set before any inflate call, because inflation reads it.
        mViewStub!!.layoutResource = getViewStubLayoutResource()
        // Kept so that a later inflate in onResume hands the same saved state to the subclass.
        mSavedInstanceState = savedInstanceState
        if (visible && !hasInflated) {
            val inflatedView = mViewStub!!.inflate()
            onCreateViewAfterViewStubInflated(inflatedView, mSavedInstanceState)
            afterViewStubInflated(view)
        }
        return view
    }

    /**
     * Marks the stub as inflated and hides the progress bar.
     *
     * @param originalViewContainerWithViewStub original inflate container view with ViewStub
     */

    protected fun afterViewStubInflated(originalViewContainerWithViewStub: View?) {
        hasInflated = true
        // The progress bar is hidden only when a container view is passed; null leaves it as it
        // is.
        if (originalViewContainerWithViewStub != null) {
            mProgressBar?.visibility=GONE
        }
    }

    override fun onResume() {
        super.onResume()
        visible = true
        // Covers the common case where onCreateView ran before the fragment was visible, so the
        // first resume inflates the subclass layout.
        if (mViewStub != null && !hasInflated) {
            val inflatedView = mViewStub!!.inflate()
            onCreateViewAfterViewStubInflated(
                    inflatedView,
                    mSavedInstanceState
            )
            // view here is the root returned by onCreateView, so the progress bar gets hidden.
            afterViewStubInflated(view)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A new view brings a new stub, so the next onCreateView or onResume must inflate again.
        hasInflated = false
    }

    override fun onPause() {
        super.onPause()
        visible = false
    }

    override fun onDetach() {
        super.onDetach()
        hasInflated = false
    }

    fun setProgressBar(showProgressBar: Boolean) {
        if (showProgressBar) {
            mProgressBar?.visibility = VISIBLE
            // FLAG_NOT_TOUCHABLE makes the whole window ignore touches while the bar shows. The
            // else branch clears it, and without that the screen would stay unresponsive.
            activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        } else {
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            mProgressBar?.visibility = GONE
        }
    }
}
