/*
 * List adapter that feeds each search result's K-Card fields into ResultsAdapter.personRow: LNAME,
 * B_NAME and DISCOUNT as the three text lines, and LImg as the photo URL.
 */
package in.solvalor.kfamily.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * K-Card list rows: name, business name, discount and photo.
 */
public class ListAdapterKCard extends ResultsAdapter {

    public ListAdapterKCard(Context context, ArrayList<SearchResults> results) {
        super(context, results);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchResults result = searchArrayList.get(position);
        return personRow(convertView, parent, result.getLNAME(), result.getB_NAME(), result.getDISCOUNT(), result.getLImg());
    }
}
