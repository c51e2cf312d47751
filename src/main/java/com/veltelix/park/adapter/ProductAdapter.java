/*
 * Binds product rows for a list from parallel ArrayLists indexed by row position. The row count
 * comes from titles, and each row shows a network image and a price. The image height is scaled
 * from the product's own width and height, so the picture fits a fixed width from a dimension
 * resource and keeps its aspect ratio. Row views are inflated once and reused through a ViewHolder
 * kept in the view's tag.
 */
package com.veltelix.park.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltelix.park.R;
import com.veltelix.park.net.NetImageView;

import java.util.ArrayList;

public class ProductAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * These raw lists are read by position and cast. widths and heights must hold Integers and
     * pictureUrls must hold Strings, and each list must be at least as long as titles.
     */
    private ArrayList pictureUrls;
    private ArrayList titles;
    private ArrayList loves;
    private ArrayList prices;
    private ArrayList widths;
    private ArrayList heights;
    private ArrayList ids;
    private ArrayList descriptions;
    private int catalogId;
    private Handler handler;
    private LinearLayout.LayoutParams layoutParams;
    float picWidth;
    float picHeight;


    public ProductAdapter(Context context, ArrayList pictureUrls, ArrayList titles, ArrayList loves, ArrayList prices,
                          ArrayList widths, ArrayList heights, ArrayList ids, ArrayList descriptions, int catalogId, Handler handler) {
        this.context = context;
        this.pictureUrls = pictureUrls;
        this.titles = titles;
        this.loves = loves;
        this.prices = prices;
        this.widths = widths;
        this.heights = heights;
        this.ids = ids;
        this.descriptions = descriptions;
        this.catalogId = catalogId;
        this.handler = handler;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return titles.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder(this);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item, null);

            holder.imageView = (NetImageView) convertView.findViewById(R.id.news_pic);

            holder.priceView = (TextView) convertView.findViewById(R.id.price);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Scales the image box: with a pic width of 150 px and a 300 x 400 product, rate is 0.5
        // and the height is 200. Both sizes must be nonzero, which also keeps the division away
        // from zero; otherwise the view keeps its current layout params.
        picWidth = context.getResources().getDimension(R.dimen.water_item_pic_width);
        if (((Integer)widths.get(position))!=0 && ((Integer)heights.get(position))!=0) {
            float rate = picWidth / ((Integer)widths.get(position));
            picHeight = ((Integer)heights.get(position)) * rate;
            layoutParams = new LinearLayout.LayoutParams((int)picWidth, (int)picHeight);

            holder.imageView.setLayoutParams(layoutParams);
        }

        // Only a nonempty URL starts a load; CENTER_INSIDE fits the picture inside the scaled box
        // without cropping.
        if (pictureUrls != null && !TextUtils.isEmpty((CharSequence)pictureUrls.get(position))) {

            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.imageView.setUrl((String)pictureUrls.get(position), false);

        }
        // The price can be any object and is printed through String.valueOf after the ￥ sign, so
        // 12.5 shows as ￥12.5.
        holder.priceView.setText("￥" + String.valueOf(prices.get(position)));
        return convertView;
    }
}
