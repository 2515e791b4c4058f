package com.eltabex.model

import com.eltabex.retrofit.CommonResponse

/**
 * Answer of editAgentInfo; only its status is read.
 */
class EditProfileResponse : CommonResponse()
