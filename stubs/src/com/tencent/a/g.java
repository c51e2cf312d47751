/* Stand-in for the QQ connect SDK's network-unavailable exception. */
package com.tencent.a;

public class g extends Exception {
}
