/*
 * Defines a LoadSir callback state whose view is the view_article_search_empty layout, the same
 * layout ViewArticleSearchEmptyBinding wraps.
 */
package com.brivelix.wuyouzd.ui.activity.life;

import com.brivelix.wuyouzd.R;
import com.kingja.loadsir.callback.Callback;

import java.io.Serializable;

public final class ArticleSearchEmptyCallback extends Callback implements Serializable {

    @Override
    public int onCreateView() {
        return R.layout.view_article_search_empty;
    }

}
