/*
 * Fills grid cells from a Map of CardItem objects keyed by position. Each cell shows the card's
 * image decoded from its file path, its name, and a favorite icon when its favorite flag is 1.
 * Cells are reused through a CardViewHolder stored as the view's tag. setCards only swaps the
 * backing map, so the caller must call notifyDataSetChanged afterwards.
 */
package com.veltelix.park.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltelix.park.R;

import java.util.Map;

public class CardAdapter extends BaseAdapter
{
  private Context context;
  private Map cards;

  public CardAdapter(Context context, Map cards)
  {
    this.context = context;
    this.cards = cards;
  }

  public void setCards(Map cards)
  {
    this.cards = cards;
  }

  @Override
  public int getCount()
  {
    // A null map counts as empty, so the grid shows no cells.
    return (cards == null) ? 0 : cards.size();
  }

  @Override
  public Object getItem(int position)
  {
    // The int is boxed to an Integer key, so the map needs keys 0 to size-1 for every position to
    // find a card.
    return cards.get(position);
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    CardViewHolder holder = null;
    if(convertView == null){  
      convertView = LayoutInflater.from(context).inflate(
          R.layout.card_list_item, null);
      holder = new CardViewHolder(this);
      holder.image = (ImageView) convertView.findViewById(R.id.card_img_item);
      holder.favoriteIcon = (ImageView) convertView.findViewById(R.id.card_img_favorites);
      holder.title = (TextView) convertView.findViewById(R.id.card_item_txt);
      convertView.setTag(holder);
    }  else
    {
      holder = (CardViewHolder) convertView.getTag();
    }
    CardItem card = (CardItem) cards.get(position);
    // The file is decoded again on every bind, on the calling UI thread, with no caching.
    Bitmap bitmap = BitmapFactory.decodeFile(card.getPath());
    holder.image.setImageBitmap(bitmap);
    holder.title.setText(card.getName());
    int favoriteFlag = card.getFavorite();
    if (favoriteFlag == 1)
    {
    	 Log.d("CardImgAdapter", "getView isFavorite position 1: "+position);
       holder.favoriteIcon.setVisibility(View.VISIBLE); 
    } else
    {
      // The else branch is needed because a recycled cell may still show the icon from a favorite
      // card; INVISIBLE still reserves the icon's space in the layout.
      holder.favoriteIcon.setVisibility(View.INVISIBLE);
    }
    return convertView;
  }

}
