/*
 * Logs each finished edit of the watched text together with the owning ParkItemView's state field.
 * The before and during callbacks are empty, so only afterTextChanged reports anything.
 */
package com.veltelix.park.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.veltelix.park.util.Logger;

/**
 * Watches a lesson cell's state label and logs each new label with the cell's state.
 */
class TextWatcherHelper implements TextWatcher {
    final ParkItemView owner;

    TextWatcherHelper(ParkItemView owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // owner.state is read when the edit ends, so the log shows the state the view holds at
        // that moment, not the state it had when the edit began.
        Logger.log("ItemView", "state==" + owner.state + " text==" + s);
    }
}
