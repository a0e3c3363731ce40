/*
 * Builds the home screen's tabs: a ViewPager fed by TabsViewPagerAdapter with the titles from the
 * tabs_titles_list array, and a TabLayout bound to that pager.
 */
package com.melnero.qiblafinder.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnero.qiblafinder.R;
import com.melnero.qiblafinder.adapter.TabsViewPagerAdapter;

/**
 * Home: the Qibla Direction and Salat Alarm tabs over a ViewPager.
 */
public class MainFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        ViewPager viewPager = view.findViewById(R.id.mainFragmentViewPager);
        // The child fragment manager is used because the tab pages are fragments nested inside
        // this one and follow its lifecycle.
        viewPager.setAdapter(new TabsViewPagerAdapter(getChildFragmentManager(),
                getResources().getStringArray(R.array.tabs_titles_list)));
        TabLayout tabLayout = view.findViewById(R.id.mainFragmentTabs);
        // setupWithViewPager creates one tab per page, labelled with the adapter's page titles,
        // and keeps the selected tab and page in step.
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }
}
