/*
 * Paged course search request whose category and name filters stay null when unset.
 */
package course

import com.brivelix.wuyouzd.bean.request.PagerReq

data class CourseSearchReq(
    var category: String? = null,
    var name: String? = null
) : PagerReq()
