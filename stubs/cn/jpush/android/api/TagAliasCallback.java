// Stand-in for the JPush SDK's TagAliasCallback (SDK not served): receives the result code of a
// tag/alias setting, 0 meaning success.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
