/*
 * Binds a list of string maps, one per subject, to rows of the subject_wise_list layout in a
 * ListView. getCount follows the list's size, and getView fills each row from the map at its
 * position. Recycled rows keep their four TextViews in a ViewHolder stored as the view's tag, so
 * each row's views are looked up only once.
 */
package com.raldelin.vijaya_parent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomSubjectWiseAdapter extends BaseAdapter {

    Context context;
    LayoutInflater mInflater;
    /**
     * One map per row, read by getView under the keys subject, total, present and percent.
     */
    ArrayList<HashMap<String, String>> list;

    public CustomSubjectWiseAdapter(Context context, ArrayList<HashMap<String, String>> list) {
        this.context = context;
        this.mInflater=LayoutInflater.from(this.context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the map; code that needs a row's data must index list
        // directly.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    static class ViewHolder
    {
        TextView subject,total,present,percent;
    }

    @SuppressLint({"InflateParams", "SetTextI18n"})
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder=null;
        // Inflates only when the ListView passes no recycled view, and stores the new holder in
        // its tag; the else branch reads that holder back.
        if(view==null){
            view=mInflater.inflate(R.layout.subject_wise_list, null);
            holder = new ViewHolder();

            holder.subject= view.findViewById(R.id.subject_name);
            holder.total= view.findViewById(R.id.subject_total);
            holder.present= view.findViewById(R.id.subject_present);
            holder.percent= view.findViewById(R.id.subject_percent);

            view.setTag(holder);
        } else{
            holder=(ViewHolder)view.getTag();
        }

        final HashMap<String, String> map=list.get(i);
        // A missing key yields null, which the labelled lines below show as text such as "Total :
        // null".
        holder.subject.setText(map.get("subject"));
        holder.total.setText("Total : "+map.get("total"));
        holder.present.setText("Present : "+map.get("present"));
        holder.percent.setText("Percent : "+map.get("percent"));
        return view;
    }

}
