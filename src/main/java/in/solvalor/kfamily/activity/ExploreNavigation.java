/*
 * Hosts a navigation drawer and a content area whose fragment is chosen by drawer position.
 * onCreate sets up the toolbar and the ExploreFragmentDrawer, registers this activity as the
 * drawer listener and shows the position passed in the ContentViewPosition extra. Later drawer
 * taps come back through onDrawerItemSelected to the same displayView. Some positions open another
 * activity or a share chooser instead of a fragment, and only positions that yield a fragment
 * replace container_body and change the toolbar title.
 */
package in.solvalor.kfamily.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;

import in.solvalor.kfamily.R;
import in.solvalor.kfamily.db.DBHelper;
import in.solvalor.kfamily.fragment.AboutUsFragment;
import in.solvalor.kfamily.fragment.AllContentFragment;
import in.solvalor.kfamily.fragment.ExploreFragmentDrawer;

public class ExploreNavigation extends ActionBarActivity implements ExploreFragmentDrawer.FragmentDrawerListener {

  private Toolbar mToolbar;
  private ExploreFragmentDrawer ExploredrawerFragment;
  private DBHelper dbHelper;
  MainClass ObjDb;
  Context context;
  Bundle extras;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.explore_navigation);

      context = this;
      extras = getIntent().getExtras();
      ObjDb = new MainClass(context);

      dbHelper = new DBHelper(context);
      
      mToolbar = (Toolbar) findViewById(R.id.toolbar);
      setSupportActionBar(mToolbar);
      getSupportActionBar().setDisplayShowHomeEnabled(true);
      
      ExploredrawerFragment = (ExploreFragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
      // Ties the drawer fragment to the DrawerLayout and to the toolbar installed above, so
      // setSupportActionBar has to run first.
      ExploredrawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), mToolbar);
      ExploredrawerFragment.setDrawerListener(this);
              
      // display the view requested by the caller
      displayView(extras.getInt("ContentViewPosition"));
  }
  
  @Override
  public void onDrawerItemSelected(View view, int position) {
      displayView(position);
   
  }
  /**
   * Maps a position to content: 0 shows AllContentFragment; 1, 3, 5 and 6 show AboutUsFragment
   * with a contentType argument; 2 opens Committee; 4 opens a share chooser; any other value does
   * nothing. For 2, 4 and unknown values the fragment stays null, so the current content and title
   * are left as they are.
   */
  private void displayView(int position) {
      Fragment fragment = null;
      String title = getString(R.string.app_name);
      // Every fragment is committed under this same empty tag, so a tag lookup cannot tell them
      // apart.
      String fTag = "";
      switch (position) {
      case 0:
          fragment = new AllContentFragment();
          title = getString(R.string.Home);
          break;
      case 1:
          Bundle bundle = new Bundle();
          // AboutUsFragment picks its text from contentType; positions 1, 3, 5 and 6 reuse it with
          // about, bulk_buying, kfbm and reach.
          bundle.putString("contentType", "about");
          fragment = new AboutUsFragment();
          fragment.setArguments(bundle);
          title = getString(R.string.AboutUs);
          break;
      case 2:
          Intent intent = new Intent(getApplicationContext(), Committee.class);
          startActivity(intent);
          // Finishing here removes this screen from the stack, so pressing back from Committee
          // does not return to it.
          finish();
          break;
      case 3:
          Bundle bundle3 = new Bundle();
          bundle3.putString("contentType", "bulk_buying");
          fragment = new AboutUsFragment();
          fragment.setArguments(bundle3);
          title = "Bulk Buying";
          break;
      case 4:
    	  String shareBody = "K Family<br />A Non-Profit Association of Persons formed with a common objective to contribute towards the business community. <p>" +
    	  		"https://play.google.com/store/apps/details?id=in.solvalor.kfamily&hl=en" +
    	  		"</p>";
          Intent sendIntent = new Intent(Intent.ACTION_SEND);
          // The body is HTML and is converted with fromHtml into styled text for EXTRA_TEXT; the
          // chooser lets the user choose the receiving app each time.
          sendIntent.setType("text/html");
          sendIntent.putExtra(Intent.EXTRA_SUBJECT, "K Family");
          sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(shareBody));
          startActivity(Intent.createChooser(sendIntent,"Share KFamily via!"));
          
          break;
      case 5:
          Bundle bundle5 = new Bundle();
          bundle5.putString("contentType", "kfbm");
          fragment = new AboutUsFragment();
          fragment.setArguments(bundle5);
          title = "K-Family Business Meet";
          break;
      case 6:
          Bundle bundle6 = new Bundle();
          bundle6.putString("contentType", "reach");
          fragment = new AboutUsFragment();
          fragment.setArguments(bundle6);
          title = getString(R.string.ReachUs);
          break;

        default:
            break;
      }
        
        if (fragment != null) {                   
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
           
            // replace removes whatever fragment was in container_body; the transaction is not
            // added to the back stack, so back leaves the activity instead of restoring the
            // previous fragment.
            fragmentTransaction.replace(R.id.container_body, fragment, fTag);
            fragmentTransaction.commit();
            
            // set the toolbar title
            getSupportActionBar().setTitle(title);
        }
    }
  
}
