package com.eltabex.model.payment

import com.eltabex.retrofit.CommonResponse

/**
 * Answer of sendReply and uploadCardToken; only its status is read.
 */
class PaymentModel : CommonResponse()
