/*
 * Grid adapter over search results that shows each result's K-Card ad image in a kcard_offer_cell,
 * loaded by URL through the image loader that ResultsAdapter holds.
 */
package in.solvalor.kfamily.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.NetworkImageView;

import in.solvalor.kfamily.R;

import java.util.ArrayList;

/**
 * K-Card offer grid: one offer image per cell.
 */
public class KCardAdAdapter extends ResultsAdapter {

    public KCardAdAdapter(Context context, ArrayList<SearchResults> results) {
        super(context, results);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused; only a new cell is inflated.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.kcard_offer_cell, parent, false);
        }
        NetworkImageView ivOffer = (NetworkImageView) convertView.findViewById(R.id.ivOffer);
        ivOffer.setImageUrl(searchArrayList.get(position).getKCardAdImg(), imageLoader);
        return convertView;
    }
}
