// Stand-in for the Hyphenate IM SDK (com.hyphenate), which is not served.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
