package loadstate

import com.kingja.loadsir.callback.Callback
import com.meldatra.libbase.R
import java.io.Serializable

/** The empty state of a page under LoadSir. */
class EmptyCallback : Callback(), Serializable {
    override fun onCreateView(): Int = R.layout.loadsir_empty
}
