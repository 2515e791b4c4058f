/*
 * Groups int codes for events: two pager tab indices and one profile-data code.
 */
package com.eltabex.eventbus;

public interface BusConstant {
    interface PagerConst {
        int CHAT = 0;
        int ANALYTICS = 1;
    }
    interface ProfileConst{
        int GETDATA=1;
    }
}
