/*
 * Binds a list of notice records, each a string map read by the keys "fdate", "details" and
 * "file", to rows inflated from the notice_list layout. getView reuses recycled rows through a
 * ViewHolder kept in the row's tag, fills in the date and text, and shows the two buttons only
 * when "file" is not the literal text "null". The download button queues the file URL with the
 * system DownloadManager into the public Downloads folder, and the view button hands the same URL
 * to whatever activity handles ACTION_VIEW.
 */
package com.raldelin.vijaya_parent;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.sdsmdg.tastytoast.TastyToast;

import java.util.ArrayList;
import java.util.HashMap;

public class NoticeAdapter extends BaseAdapter {

    Context context;
    LayoutInflater mInflater;
    /**
     * The adapter keeps this reference, not a copy, so getCount and getView see any change the
     * owner later makes to the list.
     */
    ArrayList<HashMap<String, String>> list;

    public NoticeAdapter(Context context, ArrayList<HashMap<String, String>> list) {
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
        // Returns the position itself, not the map at that position; code that needs the record
        // has to index the list.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Caches the four child views of one row so a recycled row skips the findViewById lookups on
     * each bind.
     */
    static class ViewHolder
    {
        TextView details,fdate;
        Button download_btn,view_btn;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder=null;
        // A null view means no row is available for recycling, so one is inflated and its holder
        // attached as the tag; otherwise the holder stored earlier is read back.
        if(view==null){
            // With a null parent the root's layout params are not resolved against the list, which
            // is why the lint warning is suppressed.
            view=mInflater.inflate(R.layout.notice_list, null);
            holder = new ViewHolder();

            holder.download_btn= view.findViewById(R.id.download_btn);
            holder.view_btn= view.findViewById(R.id.view_btn);

            holder.fdate= view.findViewById(R.id.notice_date);
            holder.details= view.findViewById(R.id.notice);

            view.setTag(holder);
        } else{
            holder=(ViewHolder)view.getTag();
        }

        final HashMap<String, String> map=list.get(i);
        holder.fdate.setText(map.get("fdate"));
        holder.details.setText(map.get("details"));

        // The literal text "null" marks a notice without an attachment; the "file" key must be
        // present, since calling equals on a missing value throws.
        if(map.get("file").equals("null")) {
            holder.download_btn.setVisibility(View.GONE);
            holder.view_btn.setVisibility(View.GONE);
        } else{
            // Both branches set visibility because a recycled row may still carry the button state
            // of a different notice.
            holder.download_btn.setVisibility(View.VISIBLE);
            holder.view_btn.setVisibility(View.VISIBLE);
        }
        // Listeners are reassigned on every bind so each click uses the map captured for this
        // position, not the one a recycled row last showed.
        holder.download_btn.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View view) {

                Uri uri =  Uri.parse(map.get("file"));
                DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

                DownloadManager.Request request = new DownloadManager.Request(uri);

                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                // The URL's last path segment names both the notification and the saved file, so a
                // URL ending in /circular.pdf is saved as Downloads/circular.pdf.
                request.setTitle(uri.getLastPathSegment());
                request.setDescription("SCHOOL-Notice");
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());

                downloadManager.enqueue(request);

                TastyToast.makeText(view.getContext(), "Downloading...", TastyToast.LENGTH_LONG, TastyToast.INFO);
            }
        });
        holder.view_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When no installed app can open the URL, startActivity throws
                // ActivityNotFoundException, which is turned into an info toast.
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(map.get("file")));
                    context.startActivity(i);
                }catch(ActivityNotFoundException e){
                    TastyToast.makeText(view.getContext(), "No application available to view this file", TastyToast.LENGTH_LONG, TastyToast.INFO);
                }
            }
        });
        return view;
    }

}
