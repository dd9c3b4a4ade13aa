/*
 * Supplies a two-page pager: page 0 holds an audiobook's chapters and page 1 its bookmarks. The
 * titles come from string resources in the same order.
 */
package com.rentalio.bookreader.views.audiobook.adapter

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.rentalio.bookreader.views.audiobook.views.AudioBookMarkFragment
import com.rentalio.bookreader.views.audiobook.views.AudioChaptersFragment
import com.rentalio.epubreader.R

class AudioBookPagerAdapter(val context: Context, val fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

    var titlesArray = arrayOf(context.getString(R.string.toc_chapters), context.getString(R.string.toc_bookmark))

    override fun getItem(position: Int): Fragment {
        // Position 0 gives the chapters fragment and every other position gives the bookmarks
        // fragment. The !! throws if newInstance returns null.
        return if (position != 0) AudioBookMarkFragment().newInstance()!! else AudioChaptersFragment().newInstance()!!
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titlesArray[position]
    }

    override fun getCount(): Int {
        return 2
    }

}
