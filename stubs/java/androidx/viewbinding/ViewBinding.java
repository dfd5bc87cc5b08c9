// Stand-in for androidx.viewbinding:viewbinding (no registry here serves it): the interface that
// every generated *Binding class implements.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
