package in.solvalor.kfamily.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import in.solvalor.kfamily.R;

import java.util.ArrayList;

/**
 * K-Card offer grid: one offer image per cell.
 */
public class KCardAdAdapter extends BaseAdapter {

    private ArrayList<SearchResults> searchArrayList;
    private LayoutInflater mInflater;
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    public KCardAdAdapter(Context context, ArrayList<SearchResults> results) {
        searchArrayList = results;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return searchArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return searchArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.kcard_offer_cell, parent, false);
        }
        NetworkImageView ivOffer = (NetworkImageView) convertView.findViewById(R.id.ivOffer);
        // the caller stores the full image URL
        ivOffer.setImageUrl(searchArrayList.get(position).getKCardAdImg(), imageLoader);
        return convertView;
    }
}
