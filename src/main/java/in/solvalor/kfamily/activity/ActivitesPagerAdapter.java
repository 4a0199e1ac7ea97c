package in.solvalor.kfamily.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Supplies the Present and Past pages. The state adapter may destroy and recreate pages, so
 * getItem returns a new fragment on every call.
 */
public class ActivitesPagerAdapter extends FragmentStatePagerAdapter {

    CharSequence Titles[]; // This will Store the Titles of the Tabs which are Going to be passed when ViewPagerAdapter is created
    int NumbOfTabs;

    public ActivitesPagerAdapter(FragmentManager fm, CharSequence mTitles[], int mNumbOfTabs) {
        super(fm);
        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabs;

    }

    @Override
    public Fragment getItem(int position) {

        // Any position other than 0 yields the past tab. A count above 2 would repeat
        // ActivitiesPassed.
        if(position == 0) // if the position is 0 we are returning the First tab
        {
            ActivitiesPresent tab1 = new ActivitiesPresent();
            return tab1;
        }
        else             // As we are having 2 tabs if the position is not 0 it must be 1 so we are returning second tab
        {
            ActivitiesPassed tab2 = new ActivitiesPassed();
            return tab2;
        }
    }

    // This method return the titles for the Tabs in the Tab Strip

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles must have at least getCount() entries, or this throws
        // ArrayIndexOutOfBoundsException.
        return Titles[position];
    }

    // This method return the Number of tabs for the tabs Strip

    @Override
    public int getCount() {
        return NumbOfTabs;
    }
}
