/*
 * Exercises the app's API log kept by Logger. Normal calls are recorded in it. An entry big enough
 * to pass the size limit makes the log go to a file, which is uploaded and reported to the stub
 * server. The logs screen, opened from the menu page, lists that file when its upload was refused,
 * and lists Paper's default book on its second page.
 */
package com.eltabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.format.Formatter;

import com.eltabex.activities.DatabaseLogs;
import com.eltabex.utils.filelogger.Logger;
import com.google.gson.JsonObject;

import io.paperdb.Paper;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The app's log of API calls, its file past the size limit, its upload and the logs screen. */
public class LogsTest extends AppHarness {
    /**
     * The file the log is written to once it passes the size limit.
     */
    private final File logFile = new File(HippoApplication.getInstance().getFilesDir(), "logs/logs.txt");

    /**
     * A string of (3 << 20) + 2048 = 3,147,776 'x' characters, made by replacing the NUL chars of
     * a new char array.
     */
    private static final String BIG = new String(new char[(3 << 20) + 2048]).replace('\0', 'x');

    /** The texts of page 0 ("Log files") or 1 ("Stored data") of the logs screen the menu page opens. */
    private String logPage(int page) throws InterruptedException {
        DatabaseLogs screen = openFromMenu(R.id.btnLogs, DatabaseLogs.class);
        // Each page is a fragment in order, so index 0 is the files page and 1 the stored-data
        // page.
        return texts(screen.getSupportFragmentManager().getFragments().get(page).requireView());
    }

    @Test
    public void apiCallsAreRecorded() throws Exception {
        launchHome();
        waitFor(() -> logged("/api/conversation/v2/getConversations", "Api sucess"));
    }

    @Test
    public void pastTheSizeLimitTheLogIsWrittenToItsFileUploadedAndReported() throws Exception {
        Logger.INSTANCE.apiFailed("/api/earlier", BIG);
        // Once the report has arrived, exactly one upload is expected to be there too.
        waitFor(() -> server.errorReports().size() == 1);
        assertEquals(1, server.uploads().size());
        String path = server.uploads().keySet().iterator().next();
        assertTrue(path, path.endsWith("/logs.txt"));
        assertTrue(new String(server.uploads().get(path), StandardCharsets.UTF_8).contains("/api/earlier"));
        JsonObject report = server.errorReports().get(0);
        assertEquals(4, report.get("user_id").getAsInt());
        // The report carries the upload's answer, which names the uploaded path.
        assertTrue(report.toString(), report.getAsJsonObject("fuguUploadImageResponse").toString().contains(path));
        // After a successful upload the local file is deleted, and the big entry is no longer in
        // the log.
        assertFalse(logFile.exists());
        assertFalse(logged("/api/earlier", BIG));
    }

    @Test
    public void theLogsScreenListsTheLogFileARefusedUploadKeepsAndPapersDefaultBook() throws Exception {
        // Before any oversized entry there is no log file to list.
        assertEquals("No files\n\n", logPage(0));
        server.refuse(500);
        Logger.INSTANCE.apiFailed("/api/earlier", BIG);
        // With uploads refused, the failure is itself logged and the file stays.
        waitFor(() -> logged("/api/conversation/uploadFile", "File uploading failed"));
        // refuse(0) lifts the refusal before the screen is opened.
        server.refuse(0);
        String shown = logPage(0);
        // The size shown matches the file's length as Formatter.formatShortFileSize formats it.
        assertTrue(shown, shown.contains("logs.txt\n" + Formatter.formatShortFileSize(HippoApplication.getInstance(), logFile.length())));

        // the user as an earlier version kept it, in Paper's default book (getUserDataa's fallback)
        Paper.book().write("user_data", HippoApplication.getInstance().getUserData());
        shown = logPage(1);
        // Paper keeps each key as a file named after the key with .pt added, which the page lists
        // first.
        assertTrue(shown, shown.startsWith("user_data.pt\n"));
    }
}
