package com.veltelix.park.ui;

import com.veltelix.park.parser.FeedbackParser;

/**
 * Sends the feedback off the UI thread and tells the handler 0 when the server answers result 0,
 * or 1 otherwise.
 */
class FeedbackSendThread extends Thread {
	final FeedbackSubmitListener listener;

	FeedbackSendThread(FeedbackSubmitListener feedbackSubmitListener) {
		this.listener = feedbackSubmitListener;
	}

	@Override
	public void run() {
		try {
			FeedbackParser parser = new FeedbackParser();
			parser.sendFeedback(this.listener.fragment.activity, String.valueOf(0), this.listener.fragment.content);
			this.listener.fragment.handler.sendEmptyMessage(parser.getResult() == 0 ? 0 : 1);
		} catch (Exception e) {
			e.printStackTrace();
			this.listener.fragment.handler.sendEmptyMessage(1);
		}
	}
}
