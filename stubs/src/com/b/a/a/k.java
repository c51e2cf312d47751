/* Stand-in for the Sina Weibo SDK's auth dialog error (WeiboDialogError). */
package com.b.a.a;

public class k extends Throwable {
}
