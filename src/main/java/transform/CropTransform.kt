package transform

import com.bumptech.glide.load.resource.bitmap.CenterCrop

/** Crops a picture to fill its target, centred (the album cover's first transformation). */
class CropTransform : CenterCrop()
