/*
 * List adapter that feeds each search result's member fields into ResultsAdapter.personRow: name,
 * business name and main category as the three text lines, and the photo URL as the row image.
 */
package in.solvalor.kfamily.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Member list rows: name, business name, business category and photo.
 */
public class ListAdapterMember extends ResultsAdapter {

    public ListAdapterMember(Context context, ArrayList<SearchResults> results) {
        super(context, results);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchResults result = searchArrayList.get(position);
        return personRow(convertView, parent, result.getMName(), result.getMBusName(), result.getMMainCategory(), result.getMphoto());
    }
}
