/*
 * Binds a list of CustomField objects through SignupOnBoardAdapter in a RecyclerView and checks
 * the rows it shows: input types, required errors, view reuse while scrolling, and attachment
 * slots. field appends to the shared fields list that the adapter is built over, so fields are
 * added before show. clicked collects the positions the adapter passes to its click callback. Rows
 * are read either by adapter position (row) or by child index (input, images).
 */
package com.eltabex;

import static android.text.InputType.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.eltabex.adapters.SignupOnBoardAdapter;
import com.eltabex.model.onBoard.CustomField;
import com.eltabex.model.onBoard.ImageObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The custom-field form, SignupOnBoardAdapter in a plain RecyclerView. */
public class CustomFieldFormTest extends AppHarness {
    /**
     * Filled through clicked::add, the listener handed to the adapter.
     */
    private final List<Integer> clicked = new ArrayList<>();
    private final ArrayList<CustomField> fields = new ArrayList<>();
    /**
     * Set by show. The attachment test uses it to rebind a row after changing its field.
     */
    private SignupOnBoardAdapter adapter;

    @Test
    public void eachFieldTypeShowsItsViewAndARequiredEmptyOneItsError() {
        // A required field already marked in error shows its title with the required mark and its
        // message on the input.
        CustomField name = field("TEXT", "name");
        name.setRequired(true);
        name.setError(true);
        name.setErrorMsg("Name is required");
        for (String type : new String[] {"NUMBER", "EMAIL", "TELEPHONE", "TEXTAREA", "ACTION_BUTTON_DONE", "RATING"}) {
            field(type, "Field " + type);
        }
        RecyclerView form = show();
        assertEquals("Name *\n\n", texts(row(form, 0)));
        assertEquals("Name is required", input(form, 0).getError().toString());
        // Expected input types for rows 0 to 4 in order: TEXT, NUMBER, EMAIL, TELEPHONE, TEXTAREA.
        // TEXT and TEXTAREA differ only by the multi-line flag.
        int[] types = {TYPE_CLASS_TEXT | TYPE_TEXT_FLAG_CAP_SENTENCES, TYPE_CLASS_NUMBER | TYPE_NUMBER_FLAG_DECIMAL,
            TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_EMAIL_ADDRESS, TYPE_CLASS_PHONE,
            TYPE_CLASS_TEXT | TYPE_TEXT_FLAG_CAP_SENTENCES | TYPE_TEXT_FLAG_MULTI_LINE};
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], input(form, i).getInputType());
        }
        // Scrolls far enough for rows 5 and 6 to be bound.
        form.scrollBy(0, 3000);
        assertEquals("Field ACTION_BUTTON_DONE\n", texts(row(form, 5)));
        row(form, 5).performClick();
        assertEquals(Arrays.asList(5), clicked);
        // The RATING row shows no text at all.
        assertEquals("", texts(row(form, 6)));
    }

    @Test
    public void reusedRowsKeepTypedValuesWithTheirFieldsAndShowTheirOwnType() {
        // Thirty rows of alternating types is more than fit on screen, so scrolling rebinds
        // recycled views to other fields, often of the other type.
        for (int i = 0; i < 30; i++) {
            field(i % 2 == 0 ? "TEXTAREA" : "TEXT", "Field " + i);
        }
        RecyclerView form = show();
        // Only the rows laid out before scrolling get typed into.
        int shown = form.getChildCount();
        for (int i = 0; i < shown; i++) {
            input(form, i).setText("value " + i);
        }
        form.scrollBy(0, 3000);
        for (int i = 0; i < fields.size(); i++) {
            // Only the typed fields hold a value. A recycled row must not carry the text left in
            // its EditText into the field it is rebound to.
            assertEquals(i < shown ? "value " + i : null, fields.get(i).getValue());
        }
        for (int i = 0; i < form.getChildCount(); i++) {
            // Child index is mapped back to an adapter position to find the row's field.
            boolean text = fields.get(form.getChildAdapterPosition(form.getChildAt(i))).getFieldType().equals("TEXT");
            // TEXT rows wrap their height; TEXTAREA rows use a different height, even in a view
            // last bound to the other type.
            assertEquals(text, input(form, i).getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Test
    public void attachmentsAreAddedUpToTheLimitAndDeleted() {
        CustomField files = field("DOCUMENT", "Documents");
        // A limit of 2 with one file already attached leaves room for exactly one more.
        files.setMaximumAttachment(2);
        files.setValueJson(new ArrayList<>(Arrays.asList(new ImageObj("file:///sdcard/a.pdf", "a.pdf"))));
        RecyclerView form = show();
        assertEquals("file add ", slots(form));
        // The add slot only reports the row's position; the test then plays the host and adds the
        // picked file itself.
        images(form).getChildAt(1).findViewById(R.id.addImage).performClick();
        assertEquals(Arrays.asList(0), clicked); // the host adds the picked file
        files.getValueJson().add(new ImageObj("file:///sdcard/b.docx", "b.docx"));
        // The adapter does not see the list change on its own, so the row is rebound and its slots
        // rebuilt.
        adapter.notifyItemChanged(0);
        idle();
        // At the limit of 2 the add slot is no longer offered.
        assertEquals("file file ", slots(form));
        // Deleting the first file removes it from the field's value list, leaves the second in its
        // place and brings the add slot back.
        images(form).getChildAt(0).findViewById(R.id.llDeleteImage).performClick();
        idle();
        assertEquals("b.docx", files.getValueJson().get(0).getFile_name());
        assertEquals("file add ", slots(form));
    }

    private CustomField field(String type, String title) {
        CustomField field = new CustomField();
        field.setFieldType(type);
        field.setTitle(title);
        fields.add(field);
        return field;
    }

    private RecyclerView show() {
        adapter = new SignupOnBoardAdapter(fields, clicked::add);
        return showList(activity -> adapter);
    }

    private static View row(RecyclerView form, int position) {
        return form.findViewHolderForAdapterPosition(position).itemView;
    }

    private static EditText input(RecyclerView form, int row) {
        // By child index, not adapter position, so after a scroll index 0 is the first visible
        // row.
        return form.getChildAt(row).findViewById(R.id.etCustomFieldValue);
    }

    private static RecyclerView images(RecyclerView form) {
        return form.getChildAt(0).findViewById(R.id.rvImages);
    }

    /** The attachment slots shown: a file (with delete) or the add slot. */
    private static String slots(RecyclerView form) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < images(form).getChildCount(); i++) {
            // A slot whose add view is visible counts as the add slot; any other counts as a file.
            out.append(images(form).getChildAt(i).findViewById(R.id.addImage).isShown() ? "add " : "file ");
        }
        return out.toString();
    }
}
