/*
 * Pairs an untyped payload with an int tag so receivers can branch on the tag before casting.
 */
package com.eltabex.eventbus;

public class ApiResponse {

    public Object obj;
    public int type;

    public ApiResponse(Object obj, int type) {
        this.obj = obj;
        this.type = type;
    }
}
