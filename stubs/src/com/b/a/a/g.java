/* Stand-in for the Sina Weibo SDK's auth listener (WeiboAuthListener). */
package com.b.a.a;

import android.os.Bundle;

public interface g {
	/** Complete. */
	void a(Bundle values);

	/** Dialog error. */
	void a(k error);

	/** Exception. */
	void a(l exception);

	/** Cancel. */
	void a();
}
