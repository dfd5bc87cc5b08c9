// Stand-in for the DJX short-drama SDK (see DJXSdk): one drama page. It lists the catalogue's
// episodes; tapping one past the free ones asks the app's unlock listener and marks the episode
// unlocked when the listener says so.
package com.bytedance.sdk.djx;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig;

import java.util.HashSet;
import java.util.Set;

public final class DramaPageFragment extends Fragment {
    static final int DRAMA_COUNT = 3;
    static final int EPISODES = 30;

    private String kind;
    private DJXDramaDetailConfig detailConfig;
    private final Set<String> unlocked = new HashSet<>();

    static DramaPageFragment create(String kind, DJXDramaDetailConfig detailConfig) {
        DramaPageFragment fragment = new DramaPageFragment();
        fragment.kind = kind;
        fragment.detailConfig = detailConfig;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        int dramas = "draw".equals(kind) ? 1 : DRAMA_COUNT;
        for (int d = 1; d <= dramas; d++) {
            DJXDrama drama = new DJXDrama(d, "短剧 " + d, EPISODES);
            for (int e = 1; e <= drama.total; e++) {
                TextView row = new TextView(inflater.getContext());
                row.setPadding(32, 24, 32, 24);
                row.setTextColor(0xFFFFFFFF);
                int episode = e;
                row.setText(label(drama, episode));
                row.setOnClickListener(v -> open(drama, episode, row));
                list.addView(row);
            }
        }
        ScrollView scroll = new ScrollView(inflater.getContext());
        scroll.addView(list);
        return scroll;
    }

    private boolean isFree(DJXDrama drama, int episode) {
        return detailConfig == null || episode <= detailConfig.freeSet
                || unlocked.contains(drama.id + ":" + episode);
    }

    private String label(DJXDrama drama, int episode) {
        return drama.title + " 第" + episode + "集" + (isFree(drama, episode) ? "" : " 🔒");
    }

    /** Opens an episode; a locked one is offered to the unlock listener first. */
    public void open(DJXDrama drama, int episode, TextView row) {
        if (isFree(drama, episode) || detailConfig.listener == null) {
            return;
        }
        detailConfig.listener.onUnlockRequest(drama, episode, (success, reason) -> {
            if (success) {
                unlocked.add(drama.id + ":" + episode);
            }
            if (row != null) {
                row.setText(label(drama, episode));
            }
        });
    }
}
