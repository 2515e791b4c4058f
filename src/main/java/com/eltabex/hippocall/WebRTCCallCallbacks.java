/*
 * Callbacks that hand WebRTC ICE candidates and media streams to an implementer.
 */
package com.eltabex.hippocall;

import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;

public interface WebRTCCallCallbacks {

    void onIceCandidate(IceCandidate iceCandidate);
    void onAddStream(MediaStream mediaStream);
}
