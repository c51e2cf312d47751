/*
 * Adapter that shows each LessonItem of a list as a grid cell holding its network picture. A cell
 * is inflated only when there is no view to recycle, and a GridViewHolder stored in the view's tag
 * gives direct access to its image view.
 */
package com.veltelix.park.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.veltelix.park.R;
import com.veltelix.park.net.NetImageView;

import java.util.List;

public class KidParkGridAdapter extends BaseAdapter {

    private Context context;
    /**
     * Raw list; each element must be a LessonItem, or the cast in getView fails.
     */
    private List items;

    public KidParkGridAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid asks for no cells.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        GridViewHolder holder = null;

        if (null == convertView) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.kid_park_gridview_item, null);
            holder = new GridViewHolder(this);
            holder.image = (NetImageView) view
                    .findViewById(R.id.gridview_item_img);
            view.setTag(holder);
        } else {
            view = convertView;
            // A recycled view already carries the holder set in its tag by the branch above.
            holder = (GridViewHolder) view.getTag();
        }

        // The item is read again for every call, so a recycled holder always shows the current
        // position's picture when its URL is non-empty.
        LessonItem gridItem = (LessonItem) items.get(position);
        String url = gridItem.getPicUrl();
        // An empty picture URL skips setUrl, so a recycled row
        // keeps the image it had.
        if (!TextUtils.isEmpty(url)) {
            holder.image.setUrl(url, false);
        }

        return view;
    }

}
