package com.garsavan.tvitalia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

/**
 * Channel list rows: logo, name, and the channel's index in the hidden itemPosition, which the
 * click handler in menu reads back.
 */
public class listAdapter extends BaseAdapter {

    private Context context;
    private String[] names;
    private String[] images;

    // urls are not shown in the list: the player takes them from menu.
    listAdapter(Context context, String[] names, String[] urls, String[] images){
        this.context = context;
        this.names = names;
        this.images = images;
    }

    public int getCount(){
        return names.length;
    }

    public Object getItem(int position){
        return names[position];
    }

    public long getItemId(int position){
        return position;
    }

    //строка списка
    public View getView(int position, View convertView, ViewGroup parent){
        View row = convertView;
        if(row == null)
            row = LayoutInflater.from(context).inflate(R.layout.list_item, parent, false);
        ((TextView) row.findViewById(R.id.name)).setText(names[position]);
        ((TextView) row.findViewById(R.id.itemPosition)).setText(String.valueOf(position));

        ImageView logo = row.findViewById(R.id.logo);
        // An empty address means no logo. A recycled row may still be loading or showing the logo
        // of the channel it showed before, so that request is cancelled and the image cleared.
        if(images[position].isEmpty()){
            Picasso.with(context).cancelRequest(logo);
            logo.setImageDrawable(null);
        } else {
            Picasso.with(context).load(images[position]).into(logo);
        }
        return row;
    }
}
