package loadstate

import com.kingja.loadsir.callback.Callback
import com.meldatra.libbase.R
import java.io.Serializable

/** The error state of a page under LoadSir. */
class ErrorCallback : Callback(), Serializable {
    override fun onCreateView(): Int = R.layout.loadsir_error
}
