/* Stand-in for the QQ connect SDK's UI listener (IUiListener). */
package com.tencent.tauth;

import org.json.JSONObject;

public interface c {
	/** Complete. */
	void b(JSONObject response);

	/** Error. */
	void a(e error);

	/** Cancel. */
	void a();
}
