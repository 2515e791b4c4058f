/*
 * Stand-in for the maker's faye module (not served): the extra data the client sends with its
 * Bayeux handshake.
 */
package faye;

import org.json.JSONException;
import org.json.JSONObject;

public class FuguAgentMetaMessage {
    private String allExt;

    /** ext: a JSON object's text; it goes as the handshake's "ext" field. */
    public void setAllExt(String ext) {
        allExt = ext;
    }

    JSONObject getExt() throws JSONException {
        return allExt == null ? new JSONObject() : new JSONObject(allExt);
    }
}
