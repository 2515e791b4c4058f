package com.eltabex.helper

/**
 * Connection events of the Faye client; toString() gives the FayeMessage type.
 */
enum class BusEvents {
    /**
     * Names are matched as strings against FayeMessage.type, so renaming one stops its subscribers
     * matching.
     */
    CONNECTED_SERVER, DISCONNECTED_SERVER, PONG_RECEIVED, WEBSOCKET_ERROR, ERROR_RECEIVED, NOT_CONNECTED,
    RECEIVED_MESSAGE
}
