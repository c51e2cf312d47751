/* Stand-in for the Sina Weibo SDK's request listener (RequestListener). */
package com.b.a.a.c;

import com.b.a.a.l;

public interface h {
	/** Complete, with the answer's JSON. */
	void a(String response);

	/** Error. */
	void a(l e);
}
