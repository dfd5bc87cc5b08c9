package com.brivelix.wuyouzd.hybrid.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.meldatra.libbase.view.base.CommWebActivity

/**
 * The in-app page for the store's web pages (products, live rooms, orders, …): the plain web
 * container with the page's url and title.
 */
class BriveLixX5WebActivity : CommWebActivity() {
    companion object {
        fun openWebPage(context: Context, url: String?, title: String? = null, showTitleBar: Boolean = true) {
            val intent = Intent(context, BriveLixX5WebActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            intent.putExtra("isActionbarEnable", showTitleBar)
            context.startActivity(intent)
        }

        fun start(context: Context, url: String?) = openWebPage(context, url)
    }
}
