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
 * Committee list rows: name, company, committee post and photo.
 */
public class ListAdapterCommittee extends BaseAdapter {

    private ArrayList<SearchResults> searchArrayList;
    private LayoutInflater mInflater;
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    public ListAdapterCommittee(Context context, ArrayList<SearchResults> results) {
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_row_person, parent, false);
            holder = new ViewHolder();
            holder.ivPhoto = (NetworkImageView) convertView.findViewById(R.id.ivRowPhoto);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvRowName);
            holder.tvSecond = (TextView) convertView.findViewById(R.id.tvRowSecond);
            holder.tvThird = (TextView) convertView.findViewById(R.id.tvRowThird);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SearchResults result = searchArrayList.get(position);
        holder.tvName.setText(result.getCName());
        holder.tvSecond.setText(result.getCompanyName());
        holder.tvThird.setText(result.getCommitteePost());
        // the caller stores the full image URL
        holder.ivPhoto.setImageUrl(result.getCommitteeImage(), imageLoader);
        return convertView;
    }

    static class ViewHolder {
        NetworkImageView ivPhoto;
        TextView tvName, tvSecond, tvThird;
    }
}
