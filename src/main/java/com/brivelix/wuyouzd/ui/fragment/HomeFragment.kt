package com.brivelix.wuyouzd.ui.fragment
// LOCALSTUB: never commit
import android.os.Bundle
import android.view.*
import android.widget.TextView
class HomeFragment : androidx.fragment.app.Fragment() {
    override fun onCreateView(i: LayoutInflater, c: ViewGroup?, s: Bundle?): View = TextView(i.context).apply { text = "Home page"; textSize = 30f }
}
