/*
 * Binds quote entries to noti_quotes_row rows, always showing the sender name and date, and
 * showing the quote text and the image only when each is non-empty. The image is decoded from its
 * stored string by ObjDb.StringToBitMap every time a row is bound.
 */
package in.solvalor.kfamily.activity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import in.solvalor.kfamily.R;

import java.util.ArrayList;

public class NotificationQuotesAdapter extends RecyclerView.Adapter<NotificationQuotesAdapter.ViewHolder> {
    /**
     * Each adapter keeps the list it was built with.
     */
    private ArrayList<SearchResults> searchArrayList;
    private LayoutInflater mInflater;
    private Context context;
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    /**
     * Turns stored image strings into bitmaps during binding.
     */
    MainClass ObjDb;
    public NotificationQuotesAdapter(Context _context, ArrayList<SearchResults> results) {
        context = _context;
        searchArrayList = results;
        mInflater = LayoutInflater.from(context);
        ObjDb=new MainClass(context);
    }

    /**
     * Looks the views up once per inflated row, so binding only sets content and visibility.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView tvMname,tvQuote,tvDateTime;
        ImageView ivQuote;

        public ViewHolder(final View itemView) {
            super(itemView);
            tvMname=(TextView)itemView.findViewById(R.id.tvMname);
            tvQuote=(TextView)itemView.findViewById(R.id.tvQuote);
            tvDateTime=(TextView)itemView.findViewById(R.id.tvDateTime);
            ivQuote = (ImageView)itemView.findViewById(R.id.ivQuote);
        }
    }

    @Override
    public NotificationQuotesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.noti_quotes_row, parent, false);
        NotificationQuotesAdapter.ViewHolder holder = new NotificationQuotesAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(NotificationQuotesAdapter.ViewHolder holder, final int position)
    {
        holder.tvMname.setText(searchArrayList.get(position).getMemName());
        holder.tvDateTime.setText(searchArrayList.get(position).getQuotesDateTime());
        // Visibility is set in both branches because holders are recycled: a holder that once
        // showed a quote would otherwise keep its text view visible for a later entry with no
        // text.
        if(!searchArrayList.get(position).getMemQuote().equalsIgnoreCase(""))
        {
            holder.tvQuote.setVisibility(View.VISIBLE);
            holder.tvQuote.setText(searchArrayList.get(position).getMemQuote());
        }
        else
        {
            holder.tvQuote.setVisibility(View.GONE);
        }

        // A text-only quote hides the image view; otherwise the string is decoded into a bitmap on
        // the main thread while the row is bound.
        if(!searchArrayList.get(position).getImgQuote().equalsIgnoreCase(""))
        {
            holder.ivQuote.setVisibility(View.VISIBLE);
            holder.ivQuote.setImageBitmap(ObjDb.StringToBitMap(searchArrayList.get(position).getImgQuote()));
        }
        else
        {
            holder.ivQuote.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Counts the list this adapter was given, so the list from the fragment's latest load sets
        // the row count.
        return searchArrayList.size();
    }
}
