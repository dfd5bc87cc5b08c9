package com.brivelix.community.impl.bean.response

/** The community reads the same OSS token as the rest of the app. */
typealias OSSToken = com.brivelix.wuyouzd.bean.response.OSSToken
