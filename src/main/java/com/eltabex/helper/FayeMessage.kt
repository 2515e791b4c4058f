package com.eltabex.helper

/**
 * A socket event posted on the bus: type is a BusEvents or FuguAppConstant.FayeBusEvent name,
 * channel and msg are those the Faye client reported (empty when the event has none).
 */
class FayeMessage(val type: String, val channel: String?, val msg: String?)
