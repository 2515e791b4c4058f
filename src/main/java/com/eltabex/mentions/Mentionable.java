/*
 * Contract for a mention within text: offset and length locate its span, alongside a display name
 * and a numeric user id, all settable.
 */
package com.eltabex.mentions;

public interface Mentionable {

    public int getMentionOffset();
    public void setMentionOffset(int offset);
    public int getMentionLength();
    public void setMentionLength(int length);
    public CharSequence getMentionName();
    public void setMentionName(CharSequence name);
    public void setUserId(long userId);
    public long getUserId();
}
