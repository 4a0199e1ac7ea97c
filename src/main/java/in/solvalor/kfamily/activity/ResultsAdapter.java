/*
 * Shared base for the adapters over search results: it keeps the result list, an inflater and the
 * app's image loader, and answers count, item and id from list positions. Subclasses supply
 * getView, either with their own layout or through personRow, which fills a list_row_person view
 * with three texts and a network photo.
 */
package in.solvalor.kfamily.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import in.solvalor.kfamily.R;

import java.util.ArrayList;

/**
 * Base of the list and grid adapters over search results; the callers store full image URLs.
 */
public abstract class ResultsAdapter extends BaseAdapter {

    ArrayList<SearchResults> searchArrayList;
    LayoutInflater mInflater;
    /**
     * Taken from the application singleton when the adapter is made, so AppController must already
     * be created.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    public ResultsAdapter(Context context, ArrayList<SearchResults> results) {
        // The caller's list is kept by reference, so later changes to it show once the adapter is
        // notified.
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
        // The position doubles as the id, so ids do not stay with an item when the list changes.
        return position;
    }

    /**
     * A list_row_person row: photo, name and two more lines.
     */
    View personRow(View convertView, ViewGroup parent, String name, String second, String third, String photo) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_row_person, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tvRowName)).setText(name);
        ((TextView) convertView.findViewById(R.id.tvRowSecond)).setText(second);
        ((TextView) convertView.findViewById(R.id.tvRowThird)).setText(third);
        ((NetworkImageView) convertView.findViewById(R.id.ivRowPhoto)).setImageUrl(photo, imageLoader);
        return convertView;
    }
}
