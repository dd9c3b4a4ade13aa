/*
 * Inflates the sheet, registers it with GlobalDataManager, then reads the class list and book id
 * from its arguments. A pager gets one StudentCollectionFragmentDemo per class, each given that
 * class and the shared book id. The tab strip takes its labels from the pager's page titles.
 * Arguments holding "classList" and "bookId" must be set before the sheet's view is created.
 */
package com.rentalio.kitaboocloud.analytics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.tabs.TabLayout;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;

import java.util.ArrayList;

/**
 * The sheet of the analytics screen that lists the book's classes as tabs, each with its
 * students; picking the class or a student shows their figures on the screen.
 */
public class StudentBottomSwipeDialogFragment extends BottomSheetDialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.student_bottom_swipe_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A picked row closes this sheet through GlobalDataManager.callDismissDialog.
        GlobalDataManager.getInstance().setAnalyticDialog(this);
        final ArrayList<IClass> classList = getArguments().getParcelableArrayList("classList");
        final long bookId = getArguments().getLong("bookId");

        ViewPager pager = (ViewPager) view.findViewById(R.id.class_pager);
        // The child fragment manager ties the class pages to this sheet's lifecycle. With this
        // behaviour only the visible page's fragment reaches resumed, while off-screen pages are
        // destroyed and keep only their saved state.
        pager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // A fresh fragment is made only when the pager has none for this position, for
                // example when a tab is first shown.
                StudentCollectionFragmentDemo fragment = new StudentCollectionFragmentDemo();
                Bundle bundle = new Bundle();
                bundle.putParcelable("class_details", classList.get(position));
                bundle.putLong("bookId", bookId);
                fragment.setArguments(bundle);
                return fragment;
            }

            @Override
            public int getCount() {
                // An empty class list gives a pager with no pages and no tabs.
                return classList.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // setupWithViewPager below labels each tab with this title, the class's name.
                return classList.get(position).getName();
            }
        });
        ((TabLayout) view.findViewById(R.id.class_tabs)).setupWithViewPager(pager);
    }
}
