// Stand-in for the DJX short-drama SDK (see DJXSdk): a page the app hosts as a fragment.
package com.bytedance.sdk.djx;

import androidx.fragment.app.Fragment;

public interface IDJXWidget {
    Fragment getFragment();
}
