package loadstate

import com.kingja.loadsir.callback.Callback
import com.meldatra.libbase.R
import java.io.Serializable

/** The loading state of a page under LoadSir. */
class LoadingCallback : Callback(), Serializable {
    override fun onCreateView(): Int = R.layout.loadsir_loading
}
