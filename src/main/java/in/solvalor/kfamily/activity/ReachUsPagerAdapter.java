/*
 * Supplies a pager with its tab pages and titles: getCount reports the tab count passed to the
 * constructor, getItem builds a new Reach1 for position 0 and a new Reach2 for any other, and
 * getPageTitle reads Titles by position.
 */
package in.solvalor.kfamily.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class ReachUsPagerAdapter extends FragmentStatePagerAdapter {
    CharSequence Titles[];
    int NumbOfTabs;

    public ReachUsPagerAdapter(FragmentManager fm, CharSequence mTitles[], int mNumbOfTabs) {
        super(fm);
        Titles = mTitles;
        NumbOfTabs = mNumbOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        if(position == 0) // if the position is 0 we are returning the First tab
        {
            Reach1 tab1 = new Reach1();
            return tab1;
        }
        else             // any other position returns the second tab
        {
            Reach2 tab2 = new Reach2();
            return tab2;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles needs at least NumbOfTabs entries, or this throws for the last positions.
        return Titles[position];
    }

    @Override
    public int getCount() {
        return NumbOfTabs;
    }
}
