package com.eltabex.activities

/**
 * Only its simple name is used: ChatOptionFragment logs under it.
 */
class ChatOptions
