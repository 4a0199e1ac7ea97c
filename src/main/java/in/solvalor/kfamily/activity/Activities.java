package in.solvalor.kfamily.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;

import in.solvalor.kfamily.R;

/**
 * Screen with two swipeable tabs of activities, present and past, with a sliding tab strip.
 */
public class Activities extends ActionBarActivity {
    /**
     * The order must match the adapter: index 0 is the present tab, index 1 the past tab.
     * Numboftabs must not exceed the number of titles.
     */
    CharSequence Titles[]={"Present","Past"};
    int Numboftabs =2;
    private Toolbar mToolbar;
    private ActivitesPagerAdapter adapter;
    SlidingTabLayout tabs;
    ViewPager pager;

    @Override
    public void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        setContentView(R.layout.k_activity);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);

        pager = (ViewPager) findViewById(R.id.pager);
        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(true);


        adapter =  new ActivitesPagerAdapter(getSupportFragmentManager(),Titles,Numboftabs);


        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);

        // Assiging the Sliding Tab Layout View
        tabs = (SlidingTabLayout) findViewById(R.id.tabs);
        tabs.setDistributeEvenly(true); // To make the Tabs Fixed set this true, This makes the tabs Space Evenly in Available width

        // Setting Custom Color for the Scroll bar indicator of the Tab View
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                // Every tab position gets the same indicator color.
                return getResources().getColor(R.color.colorPrimaryDark);
            }
        });

        // Setting the ViewPager For the SlidingTabsLayout
        tabs.setViewPager(pager);

    }
}
