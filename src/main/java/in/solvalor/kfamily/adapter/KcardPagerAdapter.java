package in.solvalor.kfamily.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import in.solvalor.kfamily.fragment.KcardImage;
import in.solvalor.kfamily.fragment.KcardRequest;
import in.solvalor.kfamily.fragment.KcardSearch;

/**
 * Three tabs: 0 KcardImage, 1 KcardSearch, 2 KcardRequest. Titles needs at least NumbOfTabs
 * entries.
 */
public class KcardPagerAdapter extends FragmentStatePagerAdapter {
    CharSequence Titles[]; // This will Store the Titles of the Tabs which are Going to be passed when ViewPagerAdapter is created
    int NumbOfTabs; // Store the number of tabs, this will also be passed when the ViewPagerAdapter is created


    // Build a Constructor and assign the passed Values to appropriate values in the class
    public KcardPagerAdapter(FragmentManager fm, CharSequence mTitles[], int mNumbOfTabs) {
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
                tab = new KcardImage();
                break;
            case 1:
                tab = new KcardSearch();
                break;
            case 2:
                tab = new KcardRequest();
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
    public int getCount()
    {
        return NumbOfTabs;
    }
}
