/*
 * Binds a list of activity records to RecyclerView rows that show a date, HTML-rendered content
 * and author, and a network image. The list given to the constructor is kept in a static field and
 * read directly on each bind and count, so the rows follow that list object. Images load through
 * the application's shared Volley ImageLoader.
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

public class ActivitiesAdapter extends RecyclerView.Adapter<ActivitiesAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    /**
     * Static, so all instances share it, and each new adapter replaces the list that every
     * existing adapter reads.
     */
    private static ArrayList<SearchResults> searchArrayList;
    private Context context;
    MainClass ObjDb;
    ImageLoader imageLoader=AppController.getInstance().getImageLoader();
    public ActivitiesAdapter(Context _context, ArrayList<SearchResults> results) {
        context = _context;
        searchArrayList = results;
        mInflater = LayoutInflater.from(context);
        ObjDb = new MainClass(context);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.activity_common_row, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {


        holder.tvDate.setText(searchArrayList.get(position).getActDate());
        holder.tvContent.setText(Html.fromHtml(searchArrayList.get(position).getActContent()));
        holder.tvAuthor.setText(Html.fromHtml(searchArrayList.get(position).getActAuthor()));
        // NetworkImageView loads this URL through the shared loader and replaces any earlier
        // request made for the recycled row.
        holder.ivImg.setImageUrl(searchArrayList.get(position).getActImage(),imageLoader);
    }
    @Override
    public int getItemCount() {
        return searchArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView tvDate,tvAuthor,tvContent;
        NetworkImageView ivImg;

        public ViewHolder(View itemView)
        {
            super(itemView);
            tvDate =(TextView)itemView.findViewById(R.id.tvDate);
            tvContent=(TextView)itemView.findViewById(R.id.tvContent);
            tvAuthor=(TextView)itemView.findViewById(R.id.tvAuthor);
            // Fetches the loader again if the field is null when a holder is created.
            if(imageLoader== null)
                imageLoader=AppController.getInstance().getImageLoader();
            ivImg = (NetworkImageView)itemView.findViewById(R.id.ivImg);
        }
    }
}
