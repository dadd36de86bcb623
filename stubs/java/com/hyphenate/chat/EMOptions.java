// Stand-in for the Hyphenate IM SDK (com.hyphenate), which is not served: no options are read.
package com.hyphenate.chat;

public class EMOptions {
}
