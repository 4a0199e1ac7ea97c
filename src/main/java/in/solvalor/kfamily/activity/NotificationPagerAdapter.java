package in.solvalor.kfamily.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Supplies the notification tabs: announcements at position 0, needs at 1 and quotes at 2.
 */
public class NotificationPagerAdapter extends FragmentStatePagerAdapter{

    CharSequence Titles[]; // This will Store the Titles of the Tabs which are Going to be passed when ViewPagerAdapter is created
    int NumbOfTabs; // Store the number of tabs, this will also be passed when the ViewPagerAdapter is created



    public NotificationPagerAdapter(FragmentManager fm, CharSequence mTitles[], int mNumbOfTabs) {
        super(fm);

        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabs;

    }

    //This method returns the fragment for the every position in the View Pager
    @Override
    public Fragment getItem(int position) {

        // Any position outside 0 to 2 returns null, so NumbOfTabs above 3 yields a null page.
        Fragment tab = null;
        switch (position)
        {
            case 0:

                tab = new NotificationAnnouncement();
                break;
            case 1:

                tab = new NotificationNeed();
                break;

            case 2:

                tab = new NotificationQuotes();
                break;
        }


        return tab;
    }


    @Override
    public CharSequence getPageTitle(int position) {

        // Titles needs at least NumbOfTabs entries, because the pager asks for a title at every
        // position below getCount.
        return Titles[position];
    }

    @Override
    public int getCount() {
        return NumbOfTabs;
    }



}
