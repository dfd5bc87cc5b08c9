/*
 * Abstract adapter that supplies a page count, per-index widths, a callbacks object and per-index
 * animators. It publishes data changes through one shared DataSetObservable: observers register or
 * unregister here, and notifyDataSetChanged calls onChanged on each registered observer.
 */
package pager.base;

import android.content.Context;

public abstract class PagerAdapterBase {
    public final android.database.DataSetObservable observable = new android.database.DataSetObservable();

    public abstract int getCount();

    /**
     * Returns 1.0 for every index unless a subclass overrides it.
     */
    public float getPageWidth(Context context, int index) {
        return 1.0F;
    }

    public abstract PageCallbacks getPageCallbacks(Context context);

    public abstract PageAnimator getPageAnimator(Context context, int index);

    public final void registerDataSetObserver(android.database.DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public final void notifyDataSetChanged() {
        observable.notifyChanged();
    }

    public final void unregisterDataSetObserver(android.database.DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
