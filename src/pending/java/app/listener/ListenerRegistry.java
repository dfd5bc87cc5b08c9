/*
 * Four setters for item click, child click, long click and child long click listeners; each
 * parameter is marked @Nullable, so null is an allowed argument.
 */
package app.listener;

import androidx.annotation.Nullable;

public interface ListenerRegistry {
    void setOnItemClickListener(@Nullable OnItemClickListener listener);
    void setOnItemChildClickListener(@Nullable OnItemChildClickListener listener);
    void setOnItemLongClickListener(@Nullable OnItemLongClickListener listener);
    void setOnItemChildLongClickListener(@Nullable OnItemChildLongClickListener listener);
}
