/*
 * Opens the info screen of seeded chats 103 and 104 and works the tag dialog. Each outcome is
 * checked both in the screen's chips and in the server's stored tag ids and tags. openTagged first
 * gives chat 103 tag 3 on the server and passes the two matching TagData in the intent, so screen
 * and server agree before a test starts. Dialogs are found through ShadowDialog's latest dialog,
 * which after ivAddLabel is the new-tag dialog rather than the tag list.
 */
package com.eltabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.eltabex.activities.ChannelInfoActivity;
import com.eltabex.model.TagData;
import com.eltabex.utils.androidtagview.TagContainerLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A conversation's tags: the tag dialog, Add sending the changes, creating a tag. */
public class TagsTest extends AppHarness {

    private static List<String> chips(Activity info) {
        // The chips' texts, in display order.
        return ((TagContainerLayout) info.findViewById(R.id.tagLayout)).getTags();
    }

    /** The tag dialog's rows, once the dialog is built from the server's tags. */
    private static RecyclerView tagRows() throws InterruptedException {
        // Both conditions are awaited: a dialog that is already showing may not yet hold the
        // rvLabels list.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.rvLabels) != null);
        return ShadowDialog.getLatestDialog().findViewById(R.id.rvLabels);
    }

    /** Chat 103 with Billing and Follow-up, handed to the info screen as its tag_data. */
    private ChannelInfoActivity openTagged() throws InterruptedException {
        // Only Follow-up's id 3 is added; Billing's id 2 is already stored, as the final {1, 2} of
        // the first test shows.
        server.conversation(103).tag_ids.add(3);
        return openInfo(103, new Intent().putParcelableArrayListExtra("tag_data", new ArrayList<>(Arrays.asList(
                new TagData("2", "Billing", "#1e88e5", "1"), new TagData("3", "Follow-up", "#43a047", "1")))));
    }

    @Test
    public void addSendsOnlyTheChangesAndUpdatesTheChips() throws Exception {
        ChannelInfoActivity info = openTagged();
        assertEquals(Arrays.asList("Billing", "Follow-up"), chips(info));
        info.findViewById(R.id.addTags).performClick();
        RecyclerView rows = tagRows();
        // All three server tags are listed, with the chat's Billing and Follow-up ticked.
        assertEquals("Billing\nFollow-up\nVIP\n", texts(rows));
        assertTrue(((CheckBox) rows.getChildAt(1)).isChecked());

        // Unticks Follow-up and ticks VIP. The server then holds {1, 2}: Follow-up's 3 is removed,
        // VIP's 1 added and Billing's 2 kept.
        rows.getChildAt(1).performClick();
        rows.getChildAt(2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btAdd).performClick();
        waitFor(() -> !chips(info).contains("Follow-up"));
        assertEquals(Arrays.asList("Billing", "VIP"), chips(info));
        assertEquals(new HashSet<>(Arrays.asList(1, 2)), server.conversation(103).tag_ids);
    }

    /** A tick changed in a searched list is the one shown, and sent, once the search is cleared. */
    @Test
    public void ticksChangedWhileSearchingStayChanged() throws Exception {
        ChannelInfoActivity info = openTagged();
        info.findViewById(R.id.addTags).performClick();
        RecyclerView rows = tagRows();
        EditText search = ShadowDialog.getLatestDialog().findViewById(R.id.etSearchLabel);
        // The search ignores case: BILL leaves only Billing, at row 0.
        search.setText("BILL");
        idle();
        assertEquals("Billing\n", texts(rows));
        rows.getChildAt(0).performClick();
        search.setText("");
        idle();
        // Once the search is cleared, Billing is back at row 0 and keeps the untick made while
        // filtered; Add then leaves only Follow-up's {3}.
        assertFalse(((CheckBox) rows.getChildAt(0)).isChecked());
        ShadowDialog.getLatestDialog().findViewById(R.id.btAdd).performClick();
        waitFor(() -> chips(info).equals(Collections.singletonList("Follow-up")));
        assertEquals(Collections.singleton(3), server.conversation(103).tag_ids);
    }

    /** A refused change leaves the chips as they were and shows the server's reason. */
    @Test
    public void refusedAddKeepsTheChips() throws Exception {
        ChannelInfoActivity info = openTagged();
        info.findViewById(R.id.addTags).performClick();
        RecyclerView rows = tagRows();
        // Refusals start only after the tag list has loaded, so the Add request is the one that
        // fails.
        server.refuse(500);
        rows.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btAdd).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The toast carries the server's error text, and the chips, checked after that answer,
        // stay as they were.
        assertEquals("The server refuses requests (HTTP 500)", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Billing", "Follow-up"), chips(info));
    }

    @Test
    public void newTagNeedsANameAndAColourThenUseAssignsIt() throws Exception {
        // Chat 104 has no tags, and its intent carries no tag_data.
        ChannelInfoActivity info = openInfo(104, new Intent());
        info.findViewById(R.id.addTags).performClick();
        tagRows();
        ShadowDialog.getLatestDialog().findViewById(R.id.ivAddLabel).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        // The name is checked before the colour, each failure with its own toast, and neither
        // creates a tag: the server still holds three.
        add.findViewById(R.id.btUseLabel).performClick();
        assertEquals("Please enter lable name", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.etLabelName)).setText("Urgent");
        add.findViewById(R.id.btUseLabel).performClick();
        assertEquals("Please select lable color", ShadowToast.getTextOfLatestToast());
        assertEquals(3, server.tags().size());

        // Idling lays out the colour list so that its fourth swatch exists to be clicked.
        idle();
        ((RecyclerView) add.findViewById(R.id.rvLabelColors)).getChildAt(3).findViewById(R.id.vwColor).performClick();
        add.findViewById(R.id.btUseLabel).performClick();
        waitFor(() -> server.conversation(104).tag_ids.contains(4));
        // Use both creates tag 4, with the fourth swatch's colour, at index 3 of server.tags(),
        // and assigns it to chat 104.
        assertEquals("#EB5A46", server.tags().get(3).color_code);
        assertEquals(Collections.singletonList("Urgent"), chips(info));
        // The tag list then shows Urgent in first place.
        assertTrue(texts(tagRows()).startsWith("Urgent\n"));
    }
}
