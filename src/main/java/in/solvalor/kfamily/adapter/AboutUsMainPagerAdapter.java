package in.solvalor.kfamily.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import in.solvalor.kfamily.fragment.AboutUsFragment;
import in.solvalor.kfamily.fragment.ContactUsFragment;
import in.solvalor.kfamily.fragment.ReachUsFragment;

/**
 * Three tabs: 0 AboutUs, 1 ReachUs, 2 ContactUs. Titles needs at least NumbOfTabs entries.
 */
public class AboutUsMainPagerAdapter extends FragmentStatePagerAdapter {
    CharSequence Titles[]; // This will Store the Titles of the Tabs which are Going to be passed when ViewPagerAdapter is created
    int NumbOfTabs; // Store the number of tabs, this will also be passed when the ViewPagerAdapter is created


    // Build a Constructor and assign the passed Values to appropriate values in the class
    public AboutUsMainPagerAdapter(FragmentManager fm,CharSequence mTitles[], int mNumbOfTabs) {
        super(fm);
        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabs;
    }

    //This method return the fragment for the every position in the View Pager
    @Override
    public Fragment getItem(int position) {
        // Positions other than 0–2 return null, so NumbOfTabs must not exceed 3.
        Fragment tab = null;
        switch (position)
        {
            case 0:
                // FragmentStatePagerAdapter may call getItem again after it drops a page's state,
                // so each call builds a new fragment.
                tab = new AboutUsFragment();
                break;
            case 1:
                tab = new ReachUsFragment();
                break;
            case 2:
                tab = new ContactUsFragment();
                break;
        }
        return tab;
    }

    // This method return the titles for the Tabs in the Tab Strip

    @Override
    public CharSequence getPageTitle(int position) {
        return Titles[position];
    }

    // This method return the Number of tabs for the tabs Strip

    @Override
    public int getCount() {
        return NumbOfTabs;
    }
}
