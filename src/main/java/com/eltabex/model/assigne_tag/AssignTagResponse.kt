package com.eltabex.model.assigne_tag

import com.eltabex.retrofit.CommonResponse

/**
 * Answer of the tag assignment calls; only its status is read.
 */
class AssignTagResponse : CommonResponse()
