/*
 * Renders a single pager page. Each page is a one-column GridView whose adapter holds one card
 * index and shows that card's image, name and favorite button. Rendering writes into the
 * fragment's shared viewHolder and cardInfo fields. It then attaches a FavoriteClickListener,
 * which reads this adapter's index back to toggle the same card.
 */
package com.veltelix.park.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltelix.park.R;

class CardGridAdapter extends BaseAdapter{
    int position;
    final CardItemFragment fragment;
    
    public CardGridAdapter(CardItemFragment fragment, int position){
        super();
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public int getCount() {
        // There is one cell per page. getView ignores itemIndex and draws the card at the index
        // given to the constructor.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return fragment.mCardMap.get(this.position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int itemIndex, View convertView, ViewGroup parent) {
        
        if(convertView == null){
            convertView = LayoutInflater.from(fragment.mContext).inflate(
                    R.layout.card_item_fragment_gridview_item, null);
            // The fragment's viewHolder is overwritten by whichever page renders last. The view's
            // tag keeps this view's own holder for reuse.
            fragment.viewHolder = new CardPageViewHolder(fragment);
            fragment.viewHolder.imageView = (ImageView) convertView
                    .findViewById(R.id.card_img_gridview_item);
            fragment.viewHolder.titleView = (TextView) convertView
                    .findViewById(R.id.card_txt_gridview_item);
            fragment.viewHolder.favoriteButton = (Button) convertView.findViewById(R.id.card_btn_favorite_gridview_item);
            
            convertView.setTag(fragment.viewHolder);
        }else{
            fragment.viewHolder = (CardPageViewHolder) convertView.getTag();
        }
        
        // Here position is the field, not a parameter, so this is the card for this page.
        fragment.cardInfo = (CardItem)fragment.mCardMap.get(position);
        // A favorite of 0 picks one drawable and any other value picks the other.
        // FavoriteClickListener switches between the same two.
        if (fragment.cardInfo.getFavorite() == 0) {
            fragment.viewHolder.favoriteButton.setBackgroundResource(com.veltelix.park.R.drawable.renzhika_daxing2_ipad);
        } else {
            fragment.viewHolder.favoriteButton.setBackgroundResource(com.veltelix.park.R.drawable.renzhika_daxing1_ipad);
        }
        fragment.viewHolder.favoriteButton.setOnClickListener(new FavoriteClickListener(this));
        fragment.viewHolder.titleView.setText(fragment.cardInfo.getName());
        // The image is decoded from its file on every getView call. A failed decode gives null,
        // which leaves the ImageView empty.
        Bitmap bitmap = BitmapFactory.decodeFile(fragment.cardInfo.getImagePath());
        fragment.viewHolder.imageView.setImageBitmap(bitmap);
        return convertView;
    }
   
}
