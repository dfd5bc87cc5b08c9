package com.brivelix.content.detail.impl.model.transmit.resp

/** The answer of a course path the API names; nothing reads its fields. */
class CourseDetailResp
