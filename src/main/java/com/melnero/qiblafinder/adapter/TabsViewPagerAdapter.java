/*
 * Supplies a two-tab pager whose titles come from the array given to the constructor. Positions 0
 * and 1 build a fresh Qibla direction fragment and salat fragment respectively.
 */
package com.melnero.qiblafinder.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.melnero.qiblafinder.fragment.QiblaDirectionFragment;
import com.melnero.qiblafinder.fragment.SalatFragment;

public class TabsViewPagerAdapter extends FragmentStatePagerAdapter {
    private String[] tabsTittleList;

    public TabsViewPagerAdapter(FragmentManager fm, String[] tabsTittleList) {
        super(fm);
        this.tabsTittleList = tabsTittleList;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentStatePagerAdapter calls this whenever it needs a page, which can happen again
        // after an off-screen page is destroyed, so a new instance is made each time.
        return getFragmentForViewPagerPosition(position);
    }

    @Override
    public int getCount() {
        // The page count follows the title array, and a null array gives no pages.
        if (tabsTittleList == null)
            return 0;
        else
            return tabsTittleList.length;

    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (tabsTittleList == null)
            return "";
        return tabsTittleList[position];
    }

    /*
     * selecting fragment according To view pager position
     * */
    private Fragment getFragmentForViewPagerPosition(int position) {

        // Any position other than 0 or 1 leaves this null.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new QiblaDirectionFragment();
                break;
            case 1:
                fragment = new SalatFragment();
                break;

        }
        return fragment;

    }
}
