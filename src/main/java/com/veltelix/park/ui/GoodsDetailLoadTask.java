/*
 * Loads one goods item's details for GoodsDetailDialogFragment in the background, then fills its
 * views. doInBackground runs fetchDetails off the UI thread; fetchDetails parses the details and
 * writes title, description, love and price straight into fragment fields. onPostExecute then runs
 * applyDetails on the UI thread with the list fetchDetails returned. That list holds the goods URL
 * at index 0 followed by the picture URLs, or is null on any failure.
 */
package com.veltelix.park.ui;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class GoodsDetailLoadTask extends AsyncTask<Void, Void, ArrayList<String>> {
    GoodsDetailLoadTask(GoodsDetailDialogFragment goodsDetailDialogFragment) {
        this.fragment = goodsDetailDialogFragment;
    }

    final GoodsDetailDialogFragment fragment;

    protected void onPreExecute() {
    }

    protected ArrayList<String> fetchDetails(final Void... params) {
        ArrayList<String> list = null;
        try {
            fragment.goodsInfo = new com.veltelix.park.parser.ProductDetailParser();
            fragment.goodsInfo.fetchDetail(fragment.getApplicationContext(), fragment.goodId, "test");
            fragment.title = fragment.goodsInfo.getTitle();
            fragment.recommPrompt = fragment.goodsInfo.getDescrible();
            fragment.love = fragment.goodsInfo.getLove();
            // A missing or non-numeric price throws here, so the list stays null and applyDetails
            // changes no view.
            fragment.price = Double.parseDouble(fragment.goodsInfo.getPrice());
            if(fragment.goodsInfo.getPicUrls() != null && fragment.goodsInfo.getUrl() != null) {
                final List picUrls = Arrays.asList(fragment.goodsInfo.getPicUrls());
                list = new ArrayList<String>();
                list.add(fragment.goodsInfo.getUrl());
                list.addAll(picUrls);
            } 
        } catch(Exception exception) {
            exception.printStackTrace();
            list = null;
        } 
        return list;
    }

    protected void applyDetails(final ArrayList<String> list) {
        try {
            if(list != null) {
            	// The page count leaves out the goods URL: a list with the URL plus 3 pictures has
            	// size 4, giving 3 pages and a 3-element urls array.
            	fragment.pageCount = list.size() - 1;
            	fragment.url = list.get(0);
                fragment.addSelectorButtons(fragment.pageCount);
                final String[] urls = list.subList(1, list.size()).toArray(new String[fragment.pageCount]);
                fragment.setImages(urls);
                String text;
                if(fragment.recommPrompt != null) {
                    text = fragment.recommPrompt;
                } else {
                    text = "";
                } 
                fragment.recomPromptView.setText(text);
                fragment.titleView.setText(fragment.title);
                // The price follows a full-width currency sign and uses Double's text form, for
                // example 12.5 or 12.0.
                fragment.priceView.setText("\uffe5" + String.valueOf(fragment.price));
            } 
        } catch(Exception exception) {
            exception.printStackTrace();
        } 
    }

    protected ArrayList<String> doInBackground(final Void... params) {
        return fetchDetails();
    }

    protected void onPostExecute(final ArrayList<String> list) {
        applyDetails(list);
    }
}
