/*
 * Binds the SearchResults list from ActivitiesPresent to rows of activity_common_row, one row per
 * entry. onCreateViewHolder inflates a row and the ViewHolder looks up its views once;
 * onBindViewHolder then fills the date as plain text, content and author as HTML, and the image
 * from its URL through the shared Volley ImageLoader.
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

public class ActivitiesPresentAdapter extends RecyclerView.Adapter<ActivitiesPresentAdapter.ViewHolder> {

	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Static, so every instance of this adapter reads the list passed to the most recently
	 * constructed one.
	 */
	private static ArrayList<SearchResults> searchArrayList;
	ImageLoader imageLoader = AppController.getInstance().getImageLoader();
	MainClass ObjDb;


	public ActivitiesPresentAdapter(Context _context,
			ArrayList<SearchResults> results) {
		context = _context;
		searchArrayList = results;
		mInflater = LayoutInflater.from(context);
		ObjDb = new MainClass(context);
	}

	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = mInflater.inflate(R.layout.activity_common_row, parent,
				false);
		ViewHolder holder = new ViewHolder(view);
		return holder;
	}

	public void onBindViewHolder(ViewHolder holder, final int position) {

		holder.tvDate.setText(searchArrayList.get(position).getActDate());
		// Html.fromHtml turns tags in the server text into styled text, so content and author may
		// carry markup while the date is shown as given.
		holder.tvContent.setText(Html.fromHtml(searchArrayList.get(position).getActContent()));
        holder.tvAuthor.setText(Html.fromHtml(searchArrayList.get(position).getActAuthor()));

		// NetworkImageView loads the image for this URL through imageLoader, so each bound row
		// shows its own activity's picture.
		holder.ivImg.setImageUrl(searchArrayList.get(position).getActImage(),imageLoader);

	}
	@Override
	public int getItemCount() {
		return searchArrayList.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {

		TextView tvIndex;
		TextView tvDate;
		TextView tvContent;
		TextView tvAuthor;

		NetworkImageView ivImg;

		public ViewHolder(View itemView) {
			super(itemView);
			tvDate = (TextView) itemView.findViewById(R.id.tvDate);
			tvContent = (TextView) itemView.findViewById(R.id.tvContent);
			tvAuthor = (TextView) itemView.findViewById(R.id.tvAuthor);

			// Fetches the loader again if it was still null when the adapter's field was
			// initialized.
			if (imageLoader == null)
				imageLoader = AppController.getInstance().getImageLoader();

			ivImg = (NetworkImageView) itemView.findViewById(R.id.ivImg);
		}
	}
}
