/*
 * List adapter that maps each search result's committee fields onto the person row built by
 * ResultsAdapter.personRow: name, company name and committee post as the three text lines, and the
 * committee image URL as the photo.
 */
package in.solvalor.kfamily.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Committee list rows: name, company, committee post and photo.
 */
public class ListAdapterCommittee extends ResultsAdapter {

    public ListAdapterCommittee(Context context, ArrayList<SearchResults> results) {
        super(context, results);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchResults result = searchArrayList.get(position);
        return personRow(convertView, parent, result.getCName(), result.getCompanyName(), result.getCommitteePost(), result.getCommitteeImage());
    }
}
