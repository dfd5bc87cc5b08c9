package com.brivelix.wuyouzd.hybrid.view
// LOCALSTUB: never commit
import android.content.Context
class BriveLixWebActivity : androidx.appcompat.app.AppCompatActivity() {
    companion object {
        fun start(context: Context, url: String, title: String?, isActionbarEnabled: Boolean, syncCookie: Boolean) {}
    }
}
