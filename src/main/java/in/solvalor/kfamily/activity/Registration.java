package in.solvalor.kfamily.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;

import in.solvalor.kfamily.R;

/**
 * Membership registration form in two tabs: details (Reach1) and references, payment and submit (Reach2).
 */
public class Registration extends ActionBarActivity {
    /**
     * The order must match the adapter: index 0 is the first tab.
     */
    CharSequence Titles[]={"Details","Membership"};
    int Numboftabs =2;
    private Toolbar mToolbar;
    private ReachUsPagerAdapter adapter;
    SlidingTabLayout tabs;
    ViewPager pager;

    @Override
    public void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        // The notification layout holds the toolbar, tabs and pager views.
        setContentView(R.layout.notification);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        adapter =  new ReachUsPagerAdapter(getSupportFragmentManager(),Titles,Numboftabs);
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);

        tabs = (SlidingTabLayout) findViewById(R.id.tabs);
        tabs.setDistributeEvenly(true);
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.colorPrimaryDark);
            }
        });
        tabs.setViewPager(pager);
    }
}
