/*
 * Supplies a fixed list of twelve drawable resource ids to an adapter-backed widget, one image per
 * position. Each item view is inflated once from the item layout using the owning
 * MamaParkFragment's context. Its ImageView is kept in a ViewHolder stored as the view's tag, so a
 * recycled view only has its image swapped.
 */
package com.veltelix.park.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.veltelix.park.R;

class CategoryIconAdapter extends BaseAdapter
{
    /**
     * The order of this array sets each icon's position, and getItem returns the id at that same
     * index.
     */
    private int[] iconIds = new int[]
    { R.drawable.btn_tongyao_800_android, 
            R.drawable.btn_baike_800_android,        
            R.drawable.btn_qinggan_800_android,
            R.drawable.btn_tangshi_800_android,
            R.drawable.btn_erge_800_android,
            R.drawable.btn_yinyue_800_android, 
            R.drawable.btn_renzhika_800_android,
            R.drawable.btn_meishu_800_android,
            R.drawable.btn_shizi_800_android,
            R.drawable.btn_shuxue_800_android,
            R.drawable.btn_youxi_800_android,
            R.drawable.btn_younao_800_android  };
    
    /**
     * Only supplies the context for inflation; inside getView the parameter named parent hides
     * this field, hence this.parent there.
     */
    final MamaParkFragment parent;
    CategoryIconAdapter(MamaParkFragment fragment)
    {
    	parent=fragment;
    }
    
    @Override
    public int getCount()
    {
        return iconIds.length;
    }
    
    @Override
    public Object getItem(int position)
    {
        return iconIds[position];
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
        	convertView= LayoutInflater.from(this.parent.context).inflate(R.layout.mama_park_item, null);
        	holder = new ViewHolder(this.parent);
            holder.image = (ImageView) convertView.findViewById(R.id.mama_item_img);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs for new and recycled views alike, so a recycled view never keeps the icon of its
        // previous position.
        holder.image.setImageResource(iconIds[position]);
        return convertView;
    }
}
