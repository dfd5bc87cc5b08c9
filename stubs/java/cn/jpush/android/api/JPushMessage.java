// Stand-in for JPush's tag/alias operation result (cn.jpush.android.api).
package cn.jpush.android.api;

import java.util.Set;

public class JPushMessage {
    private Set<String> tags;

    public Set<String> getTags() {
        return tags;
    }
}
