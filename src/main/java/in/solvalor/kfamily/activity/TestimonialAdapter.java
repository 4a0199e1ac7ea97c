/*
 * RecyclerView adapter that shows each SearchResults entry as a testimonial row. Each row has an
 * image loaded by URL, a date, a name, a designation and an HTML-formatted description. The list
 * is held in a static field, so the list given to the most recently built adapter is the one every
 * instance reads.
 */
package in.solvalor.kfamily.activity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import in.solvalor.kfamily.R;

import java.util.ArrayList;

public class TestimonialAdapter extends RecyclerView.Adapter<TestimonialAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater mInflater;
    /**
     * Static, so building a second adapter replaces the data seen by every existing adapter.
     */
    private static ArrayList<SearchResults> searchArrayList;
    /**
     * Volley's shared image loader, taken from AppController once per adapter and handed to each
     * NetworkImageView when it is bound.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    public TestimonialAdapter(Context _context, ArrayList<SearchResults> results) {
        this.context = _context;
        this.searchArrayList = results;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //inflate your layout and pass it to view holder
        View view = mInflater.inflate(R.layout.testimonila_adapter, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        //setData
        holder.img.setImageUrl(searchArrayList.get(position).getTPImg(), imageLoader);
        holder.tvSentDate.setText(searchArrayList.get(position).getSentDate());
        holder.tvFromText.setText(searchArrayList.get(position).getTPersonName());
        holder.tvDesignation.setText(searchArrayList.get(position).getTPDesignation());
        // The description is parsed as HTML, so its markup shows as formatted text rather than as
        // raw tags.
        holder.tvDesc.setText(Html.fromHtml(searchArrayList.get(position).getDesc()));
    }

    @Override
    public int getItemCount() {
        //get the size of your dataset
        return searchArrayList.size();
    }

    //init the views in the layout
    public class ViewHolder extends RecyclerView.ViewHolder {
        NetworkImageView img;
        TextView tvSentDate, tvFromText, tvDesignation, tvDesc;

        /**
         * The holder is an inner, non-static class so it can read and refill the adapter's
         * imageLoader if that is still null.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            tvSentDate = (TextView) itemView.findViewById(R.id.tvSentDate);
            tvFromText = (TextView) itemView.findViewById(R.id.tvFromText);
            tvDesignation = (TextView) itemView.findViewById(R.id.tvDesignation);
            tvDesc = (TextView) itemView.findViewById(R.id.tvDesc);
            // Getting the ImageLoader.
            if (imageLoader == null)
                imageLoader = AppController.getInstance().getImageLoader();
            img = (NetworkImageView) itemView.findViewById(R.id.thumbnail);
        }
    }
}
