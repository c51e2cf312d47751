/*
 * Supplies a Gallery with one prebuilt NetImageView per image URL. The constructor only stores the
 * URLs and sizes the views array. loadImages must run before the gallery asks for views, because
 * getView returns whatever is in views and inflates nothing itself. Each view is sized from its
 * picture: from the size NetImageView reports when loading from the network, or from a bitmap
 * decoded out of the app's assets otherwise.
 */
package com.veltelix.park.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.veltelix.park.net.NetImageView;
import com.veltelix.park.util.Logger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class GalleryAdapter extends BaseAdapter {
    
    private Context context;
    /**
     * getCount uses this while resIds is null; arr must not be null, since its length sizes views.
     */
    private String[] urls;
    /**
     * Always null after the constructor, so loadImages takes the URL branch and getCount counts
     * urls.
     */
    private int[] resIds;
    private ImageView[] views;
    private boolean loadFromNet;
    
    public GalleryAdapter(Context ctx, String[] arr, boolean isFromNet) {
        context = ctx;
        urls = arr;
        views = new ImageView[urls.length];
        resIds = null;
        
        loadFromNet = isFromNet;
    }
    
    private String toCachePath(String url) {
        return url == null ? "" : ("/mnt/sdcard/sampleapp/cache/" + url.replaceAll(":", "_").replaceAll("//", "_")
                .replaceAll("/", "_").replaceAll("=", "_").replaceAll(",", "_")
                .replaceAll("&", "_"));
    }
    
    public boolean loadImages() {
        int i = 0;
        if (resIds == null) {
            // In network mode NetImageView fetches the picture itself, and the size it reports
            // right after setUrl sets the view's layout.
            if (loadFromNet) {
                for (String str : urls) {
                    NetImageView view = new NetImageView(context);
                    view.setUrl(str, true);
                    int w = view.getPic_width();
                    int h = view.getPic_height();
                    view.setLayoutParams(new Gallery.LayoutParams(w, h));
                    views[i++] = view;
                }
            } else {
                for (String str : urls) {
                    NetImageView view = new NetImageView(context);
                    
                    // In asset mode the asset name is img/ followed by the cache path, so the
                    // bundled file must be named exactly as toCachePath would produce it.
                    Bitmap pic = null;
                    try {
                        Logger.log("ImageAdapter", "imageUrl==" + str);
                        
                        InputStream is = context.getAssets().open("img" + "/" + toCachePath(str));
                        pic = BitmapFactory.decodeStream(is);
                        is.close();
                    } catch (FileNotFoundException ex) {
                        
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // A missing asset is ignored and leaves pic null. The view then gets no bitmap
                    // and is sized from its own getPic_width and getPic_height.
                    view.setImageBitmap(pic);
                    
                    int w = pic != null ? pic.getWidth() : view.getPic_width();
                    int h = pic != null ? pic.getHeight() : view.getPic_height();
                    view.setLayoutParams(new Gallery.LayoutParams(w, h));
                    
                    views[i++] = view;
                }
            }
        }
        
        // This resource-id branch is reached only when urls is null; each view loads a drawable
        // resource instead of a URL.
        if (urls == null) {
            for (int id : resIds) {
                NetImageView view = new NetImageView(context);
                view.setResource(id, true);
                int w = view.getPic_width();
                int h = view.getPic_height();
                view.setLayoutParams(new Gallery.LayoutParams(w, h));
                views[i++] = view;
            }
            return true;
        }
        
        return true;
    }
    
    @Override
    public int getCount() {
        return resIds == null ? urls.length : resIds.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(
            int position, View convertView, ViewGroup parent) {
        // Returns the prebuilt view and ignores convertView, since each position owns its own
        // view; position must be below getCount.
        return views[position];
    }
    
}
