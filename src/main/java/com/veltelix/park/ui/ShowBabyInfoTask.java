/*
 * Runs after a delay and opens the baby info dialog only when no current kid nickname is stored.
 */
package com.veltelix.park.ui;

class ShowBabyInfoTask  implements Runnable{
	
	final MamaParkFragment fragment;

	ShowBabyInfoTask(MamaParkFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if(!fragment.hasBabyAccount()){
			fragment.showBabyInfoDialog(fragment.first);
		}
	}

}
