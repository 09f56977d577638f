/*
 * Shows each SongItem as a row holding its name, using the layout id given at construction. The
 * items field is the same list handed to ArrayAdapter, so rows read from the list the caller keeps
 * filling.
 */
package com.android.antisnoring.music;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import anti.snoring.R;

import java.util.ArrayList;

public class SongAdapter extends ArrayAdapter<SongItem> {

    Context context;
    int layoutResId;
    ArrayList<SongItem> items;


    public SongAdapter(Context context, int layoutResourceId, ArrayList<SongItem> songs){
        super(context, layoutResourceId, songs );
        this.context = context;
        this.layoutResId = layoutResourceId;
        this.items = songs;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // A new row is inflated on every call and convertView is not reused; passing false keeps
        // the inflated view detached until the list attaches it.
        View base = inflater.inflate(layoutResId, parent, false);
        SongItem temp = this.items.get(position);
        TextView nameTextView = base.findViewById(R.id.textSong);
        nameTextView.setText(temp.getName());
        return base;

    }
}
