/*
 * Hosts three notification fragments in a ViewPager with sliding tabs titled from Titles. It opens
 * on the page whose index arrives in the "viewFrag" extra.
 */
package in.solvalor.kfamily.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;

import in.solvalor.kfamily.R;

public class NotificationKF extends ActionBarActivity {

    private Toolbar mToolbar;
    SlidingTabLayout tabs;
    /**
     * Titles and Numboftabs go to NotificationPagerAdapter together; the count of 3 matches the
     * three titles.
     */
    CharSequence Titles[] = {"Announcements", "Member's Need", "Quotes"};
    int Numboftabs = 3;
    ViewPager pager;
    private NotificationPagerAdapter adapter;
    Bundle extras;
    @Override
    public void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        setContentView(R.layout.notification);

        extras =getIntent().getExtras();

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        pager = (ViewPager) findViewById(R.id.pager);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        adapter = new NotificationPagerAdapter(getSupportFragmentManager(), Titles, Numboftabs);

        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);

        tabs = (SlidingTabLayout) findViewById(R.id.tabs);
        tabs.setDistributeEvenly(false);

        // Every tab gets the same indicator color, whatever its position.
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.colorPrimaryDark);
            }
        });
        tabs.setViewPager(pager);

        // getInt returns 0 when "viewFrag" is absent, so the first page opens by default; false
        // jumps there without the scroll animation.
        pager.setCurrentItem(extras.getInt("viewFrag"),false);
    }
}
