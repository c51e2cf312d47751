/* Stand-in for the QQ connect SDK's HTTP status exception. */
package com.tencent.a;

public class c extends Exception {
}
