/* Stand-in for the QQ connect SDK's UI error (UiError). */
package com.tencent.tauth;

public class e {
}
