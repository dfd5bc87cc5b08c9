/*
 * Maps two dialog presentation choices to the style resource ids they carry.
 */
package com.brivelix.community.impl.support

import com.brivelix.community.impl.R

enum class DialogShowStyle(
    val style: Int,
){
    ACPL(R.style.community_DialogStyleACPL),
    BottomIn(R.style.community_DialogStyleBottomIn),
}
