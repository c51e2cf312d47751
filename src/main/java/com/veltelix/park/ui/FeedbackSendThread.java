package com.veltelix.park.ui;

import com.veltelix.park.parser.FeedbackParser;

/**
 * Sends the feedback off the UI thread and tells the handler 0 on success or 1 if sendFeedback
 * throws.
 */
class FeedbackSendThread extends Thread {
	final FeedbackSubmitListener listener;

	FeedbackSendThread(FeedbackSubmitListener feedbackSubmitListener) {
		this.listener = feedbackSubmitListener;
	}

	@Override
	public void run() {
		try {
			new FeedbackParser().sendFeedback(this.listener.fragment.activity, String.valueOf(0), this.listener.fragment.content);
			this.listener.fragment.handler.sendEmptyMessage(0);
		} catch (Exception e) {
			e.printStackTrace();
			this.listener.fragment.handler.sendEmptyMessage(1);
		}
	}
}
