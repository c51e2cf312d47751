/*
 * Handler used only for the fragment's delayed TopButtonUpdater post. Messages get no handling
 * beyond the base Handler.
 */
package com.veltelix.park.ui;

import android.os.Handler;
import android.os.Message;

class CardItemHandler extends Handler{
    
    final CardItemFragment fragment;
    
    CardItemHandler(CardItemFragment fragment){
        super();
        this.fragment = fragment;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
