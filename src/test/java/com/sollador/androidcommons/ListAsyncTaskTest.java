/*
 * Checks how ListAsyncTask ends a run: retrieved rows reach updateRows, null rows or a recorded
 * exception show the error toast, and the blocking dialog shows only while the task runs and only
 * when asked for. RowsTask skips real retrieval: its doInBackground just sets the given rows and
 * exception and notes whether a dialog is showing. run() executes one task and waits with
 * StandInService.settle() for it to finish, which works only because setUp first routes AsyncTasks
 * through countTasks().
 */
package com.sollador.androidcommons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import androidx.appcompat.app.AppCompatActivity;

import com.sollador.androidcommons.rest.ListAsyncTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListAsyncTaskTest {

    private Activity activity;

    private static class RowsTask extends ListAsyncTask<String> {
        private final List<String> rows;
        private final Exception failure;
        /**
         * Starts with a stale entry, so a passing assertion shows that updateRows replaced the
         * list's content rather than leaving it as it was.
         */
        final List<String> shown = new ArrayList<>(List.of("old"));
        boolean dialogShownWhileRunning;

        RowsTask(Activity activity, boolean showBlockingDialog, List<String> rows, Exception failure) {
            super(activity, showBlockingDialog);
            this.rows = rows;
            this.failure = failure;
        }

        @Override
        protected Object doInBackground(Void... params) {
            // Read on the background thread, so it sees the dialog that the task opened before
            // doInBackground started.
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialogShownWhileRunning = dialog != null && dialog.isShowing();
            setRetrievedRows(rows);
            setException(failure);
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // The base class's post-execute handling (error toast, dialog dismissal) runs before
            // the rows are copied into shown.
            super.onPostExecute(result);
            updateRows(shown);
        }
    }

    @Before
    public void setUp() {
        StandInService.countTasks();
        // A bare AppCompatActivity is enough to host the task; no app screen is involved.
        activity = Robolectric.setupActivity(AppCompatActivity.class);
    }

    private RowsTask run(boolean showBlockingDialog, List<String> rows, Exception failure) throws Exception {
        RowsTask task = new RowsTask(activity, showBlockingDialog, rows, failure);
        task.execute();
        StandInService.settle();
        return task;
    }

    @Test
    public void retrievedRowsReachUpdateRows() throws Exception {
        assertEquals(List.of("a", "b"), run(false, List.of("a", "b"), null).shown);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void nullRowsOrARecordedExceptionShowTheErrorMessage() throws Exception {
        // With null rows the test expects the stale "old" entry to be cleared, leaving an empty
        // list.
        assertEquals(List.of(), run(false, null, null).shown);
        assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());

        run(false, List.of("a"), new IOException("offline"));
        // Two toasts in all: one from the null-rows run and one from this run, where the recorded
        // exception wins even though rows were returned.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void theBlockingDialogShowsWhileTheTaskRuns() throws Exception {
        assertFalse(run(false, List.of(), null).dialogShownWhileRunning);
        assertTrue(run(true, List.of(), null).dialogShownWhileRunning);
        // By the end of the last run the dialog it opened has been dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
