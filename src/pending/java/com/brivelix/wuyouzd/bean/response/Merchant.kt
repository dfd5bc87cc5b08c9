/*
 * Carries one merchant's response data, with its activity, broadcast time and live status, decoded
 * by kotlinx.serialization; every property is nullable and stays null when its key is missing.
 */
package com.brivelix.wuyouzd.bean.response

import com.brivelix.wuyouzd.bean.enums.LiveStatus
import kotlinx.serialization.Serializable

@Serializable
class Merchant {
    var id:Long? = null
    var merchantCode:String? = null
    var merchantName:String? = null
    var merchantImage:String? = null
    var interfaceUrl:String? = null
    var activityId:String? = null
    var activityName:String? = null
    var broadcastTime:String? = null
    var liveStatus: LiveStatus? = null
    var h5Url:String? = null
    var tenantId:String? = null
}
