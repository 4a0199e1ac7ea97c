/*
 * Binds announcement SearchResults to rows of the noti_announce_row layout. Each row shows an
 * image loaded by URL through Volley's ImageLoader, plus a title, a description and a date.
 * onCreateViewHolder inflates a row and keeps its views in a ViewHolder, and onBindViewHolder
 * fills those views for the given position.
 */
package in.solvalor.kfamily.activity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import in.solvalor.kfamily.R;

import java.util.ArrayList;

public class NotificationAnnouncementAdapter extends RecyclerView.Adapter<NotificationAnnouncementAdapter.ViewHolder> {

    /**
     * Static, so every instance of this adapter reads the list passed to the most recent
     * constructor call; the constructor stores the caller's list itself rather than a copy.
     */
    private static ArrayList<SearchResults> searchArrayList;
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    private LayoutInflater mInflater;
    private Context context;

    public NotificationAnnouncementAdapter(Context _context, ArrayList<SearchResults> results) {
        context = _context;
        searchArrayList = results;
        mInflater = LayoutInflater.from(context);
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.noti_announce_row, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A recycled row is given this position's URL, and NetworkImageView loads it through the
        // shared ImageLoader.
        holder.Announcementimg.setImageUrl(searchArrayList.get(position).getAnnouncementImg(), imageLoader);
        holder.tvAnnouncementTitle.setText(searchArrayList.get(position).getAnnouncementTitle());
        holder.tvAnnouncementDtls.setText(searchArrayList.get(position).getAnnouncementDesc());
        holder.tvDateTime.setText(searchArrayList.get(position).getAnnouncementDateTime());
    }

    @Override
    public int getItemCount() {
        // The row count is the list size, so an empty list shows no rows.
        return searchArrayList.size();
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        NetworkImageView Announcementimg;
        TextView tvAnnouncementTitle,tvAnnouncementDtls,tvDateTime;

        /**
         * Looks up the row's views once, so binding does not repeat findViewById for each
         * position.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            tvAnnouncementTitle =(TextView)itemView.findViewById(R.id.tvAnnouncementTitle);
            tvAnnouncementDtls =(TextView)itemView.findViewById(R.id.tvAnnouncementDtls);
            tvDateTime =(TextView)itemView.findViewById(R.id.tvDateTime);
            if (imageLoader == null)
                imageLoader = AppController.getInstance().getImageLoader();
            Announcementimg = (NetworkImageView)itemView.findViewById(R.id.thumbnail);
        }
    }
}
