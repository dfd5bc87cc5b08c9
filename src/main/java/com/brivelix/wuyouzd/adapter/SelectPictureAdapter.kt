/*
 * Keeps an editable list of picture paths that always ends in an "ITEM_ADD" tile until maxCount
 * pictures are reached. Tapping that tile opens a PictureChooser set to take only the free slots.
 * The chosen paths go in just before the tile, and the tile is dropped once the list passes
 * maxCount. Deleting a picture brings the tile back when it is missing. While the tile is present,
 * the real picture count is itemCount minus one, and the slot arithmetic relies on that.
 */
package com.brivelix.wuyouzd.adapter

import android.graphics.Color
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import app.PictureSelectorHelper
import app.requestStoragePermission as startSelect
import viewbinding.getBinding as binding
import com.brivelix.wuyouzd.R
import com.brivelix.wuyouzd.databinding.ItemSelectPictureBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.meldatra.libbase.extensions.loadImage
import com.meldatra.libbase.extensions.setGone
import com.meldatra.libbase.extensions.setGradientBackground
import com.meldatra.libbase.extensions.setVisible
import com.meldatra.libbase.extensions.showToast as toast
import picker.select.PictureChooser
import util.dp2px

class SelectPictureAdapter(val activity: FragmentActivity, val maxCount: Int = 9) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_select_picture,
    mutableListOf("ITEM_ADD")
) {

    private var pictureSelector: PictureChooser? = null

    init {
        pictureSelector = PictureSelectorHelper.buildSelector(activity, selectionMode = 2)
        addChildClickViewIds(R.id.picture, R.id.delete)
        setOnItemChildClickListener { _, view, position ->
            val item = getItem(position)
            when (view.id) {
                R.id.picture -> {
                    if (isAddItem(item)) {
                        pictureSelector?.selectionMode = 2
                        // Free slots are counted with the tile in the list: maxCount 9 with 3
                        // pictures plus the tile gives 9 - 4 + 1 = 6.
                        pictureSelector?.maxSelectNum = maxCount - itemCount + 1
                        pictureSelector?.run {
                            startSelect(activity) { result, localMedia, msg ->
                                if (result) {
                                    localMedia?.map { it.availablePath }?.run {
                                        // Inserting at itemCount - 1 puts the new paths before the
                                        // add tile, so the tile stays last.
                                        addData(itemCount - 1, this)
                                    }
                                    // For example, 6 pictures plus the tile, then 3 picked, gives
                                    // itemCount 10, which is more than 9.
                                    if (itemCount > maxCount) {
                                        // Once itemCount exceeds maxCount the last item, the add
                                        // tile, is removed.
                                        removeAt(itemCount - 1)
                                    }
                                } else {
                                    // When selection fails, the chooser's message is shown as a
                                    // toast.
                                    msg.toast()
                                }
                            }
                        }
                    }
                }

                R.id.delete -> {
                    removeAt(position)
                    // With a full list of 9 pictures and no tile, deleting one leaves 8 whose last
                    // item is a picture, so the tile is added again.
                    if (itemCount < maxCount) {
                        val finalItem = getItem(itemCount - 1)
                        if (!isAddItem(finalItem)) {
                            addData("ITEM_ADD")
                        }
                    }

                }

            }

        }
    }

    /**
     * The add tile is told apart from real paths only by this fixed string.
     */
    private fun isAddItem(item: String?): Boolean {
        return item == "ITEM_ADD"
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        val bean = holder.binding { ItemSelectPictureBinding.bind(it) }
        if (isAddItem(item)) {
            // The add tile gets a light rounded fill, a centred add icon and no delete button, so
            // it cannot itself be removed.
            bean.picture.setGradientBackground(firstColor = Color.parseColor("#F2F2F7"),
                cornerRadius = dp2px(4).toFloat(),
            )
            bean.picture.scaleType = ImageView.ScaleType.CENTER_INSIDE
            bean.picture.setImageResource(R.drawable.ic_pic_add)
            bean.delete.setGone()
        } else {
            // Real items are paths from the chooser and load with 4 rounded corners.
            bean.picture.loadImage(item, radius = 4)
            bean.delete.setVisible()
        }
    }

}
