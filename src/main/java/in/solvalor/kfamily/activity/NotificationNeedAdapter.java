/*
 * Binds need entries to rows of the noti_need_row layout, putting the member name, category, need
 * text and formatted date into four text views.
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

public class NotificationNeedAdapter extends RecyclerView.Adapter<NotificationNeedAdapter.ViewHolder> {
    /**
     * Static, so every instance shares this list: each constructor call replaces it, and every
     * adapter then reads the list of the most recently built one.
     */
    private static ArrayList<SearchResults> searchArrayList;
    private LayoutInflater mInflater;
    private Context context;
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    public NotificationNeedAdapter(Context _context, ArrayList<SearchResults> results) {
        context = _context;
        searchArrayList = results;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Looks up the four text views once per inflated row, so binding only sets text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView tvMname,tvMCat, tvNeed, tvDateTime;

        public ViewHolder(final View itemView) {
            super(itemView);
            tvMname=(TextView)itemView.findViewById(R.id.tvMname);
            tvMCat=(TextView)itemView.findViewById(R.id.tvMCat);
            tvNeed=(TextView)itemView.findViewById(R.id.tvNeed);
            tvDateTime=(TextView)itemView.findViewById(R.id.tvDateTime);
        }
    }

    @Override
    public NotificationNeedAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.noti_need_row, parent, false);
        NotificationNeedAdapter.ViewHolder holder = new NotificationNeedAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(NotificationNeedAdapter.ViewHolder holder, final int position) {
        holder.tvMname.setText(searchArrayList.get(position).getMemName());
        holder.tvMCat.setText(searchArrayList.get(position).getMemCat());
        holder.tvNeed.setText(searchArrayList.get(position).getMemNeed());
        holder.tvDateTime.setText(searchArrayList.get(position).getAnnouncementDateTime());
    }

    @Override
    public int getItemCount() {
        // The row count is the size of the shared list, so an empty list shows no rows.
        return searchArrayList.size();
    }
}
