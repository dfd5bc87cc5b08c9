package callback

import com.luck.picture.lib.entity.LocalMedia

/** The answer of a media pick: success, the picked media, and a message for the user. */
typealias BlockSupplier = (Boolean, ArrayList<LocalMedia>?, String) -> Unit
