// Stand-in for the chooser library (spa.lyh.cn.chooser): the Uris the system picker returned.
package spa.lyh.cn.chooser.listener;

import android.net.Uri;

import java.util.List;

public interface ResultCallback {
    void onActivityResult(List<? extends Uri> uriList);
}
