package in.solvalor.kfamily.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;

import in.solvalor.kfamily.R;
import in.solvalor.kfamily.adapter.KcardPagerAdapter;

/**
 * Hosts three K-card tabs in a ViewPager under a sliding tab strip.
 */
public class KcardMain extends ActionBarActivity {

    private Toolbar mToolbar;
    ViewPager pager;
    private KcardPagerAdapter adapter;
    SlidingTabLayout tabs;
    /**
     * Titles must have Numboftabs entries; the adapter receives both.
     */
    CharSequence Titles[]={"Offer","Search","Request"};
    int Numboftabs =3;

    @Override
    public void onCreate(Bundle saveInstance){

        super.onCreate(saveInstance);
        // The notification layout must hold the toolbar, pager and tabs views.
        setContentView(R.layout.notification);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        pager = (ViewPager) findViewById(R.id.pager);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true); //to display icon in tool bar

         // Creating The Adapter
        adapter =  new KcardPagerAdapter(getSupportFragmentManager(),Titles,Numboftabs);
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);

        // Assigning the Sliding Tab Layout View
        tabs = (SlidingTabLayout) findViewById(R.id.tabs);
        tabs.setDistributeEvenly(true); // To make the Tabs Fixed set this true, This makes the tabs Space Evenly in Available width

        // Setting Custom Color for the Scroll bar indicator of the Tab View
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                // Same indicator color for every tab position.
                return getResources().getColor(R.color.colorPrimaryDark);
            }
        });

        // Setting the ViewPager For the SlidingTabsLayout
        tabs.setViewPager(pager);

        // Opens on the first tab, "Offer".
        pager.setCurrentItem(0,true);
    }

}
