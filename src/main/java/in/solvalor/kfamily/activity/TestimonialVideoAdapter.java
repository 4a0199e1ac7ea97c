/*
 * Binds a list of SearchResults to rows of the testimonial_video_adapter layout, showing each
 * item's sent date and person name. Its item count and row contents are both read from the list it
 * is given.
 */
package in.solvalor.kfamily.activity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import in.solvalor.kfamily.R;

import java.util.ArrayList;

public class TestimonialVideoAdapter  extends RecyclerView.Adapter<TestimonialVideoAdapter.ViewHolder> {

    // Items to show in the RecyclerView
    private static ArrayList<SearchResults> searchArrayList;
    private Context context;
    private LayoutInflater mInflater;

    ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    //---------------------------------------------------------------------------------//

    public TestimonialVideoAdapter(Context _context,ArrayList<SearchResults> results){
        this.context = _context;
        // searchArrayList is static, so this assignment replaces the list that every instance of
        // the adapter reads; the most recently built adapter decides what all of them show.
        this.searchArrayList = results;
        mInflater = LayoutInflater.from(context);
    }

    // Create new views
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = mInflater.inflate(R.layout.testimonial_video_adapter, parent, false);
        // The holder looks up the two TextViews once for each inflated row, so binding does no
        // view lookups.
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        // Position i indexes the list directly, so rows appear in the order the list was built.
        viewHolder.tvSentDate.setText(searchArrayList.get(i).getSentDate());
        viewHolder.tvVideoName.setText(searchArrayList.get(i).getTPersonName());

    }


    //---------------------------------------------------------------------------------//
    // Returns the size of the result list

    @Override
    public int getItemCount() {
        // An empty list gives no rows.
        return searchArrayList.size();
    }



    // ViewHolder Class
    public class ViewHolder extends RecyclerView.ViewHolder {


        TextView tvVideoName,tvSentDate;

        public ViewHolder(View itemView) {
            super(itemView);
            // Both ids must exist in testimonial_video_adapter, or findViewById returns null and
            // the setText calls in onBindViewHolder throw.
            tvSentDate = (TextView) itemView.findViewById(R.id.tvSentDate);
            tvVideoName = (TextView) itemView.findViewById(R.id.tvVideoName);


        }

    }
}
