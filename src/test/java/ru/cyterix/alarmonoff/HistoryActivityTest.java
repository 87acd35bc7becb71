/*
 * Robolectric tests for HistoryActivity, which receives history markup in the "hist" extra, shows
 * it as plain text and offers delete and restore menu items. Each menu click is checked for its
 * toast, and after each step the result code, the "delhistflag" extra and the shown text are
 * checked together. The sequences show that restore works only after a delete, that each works
 * once in a row, and that an empty history allows neither.
 */
package ru.cyterix.alarmonoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    /**
     * The markup in startWithHistory shown as plain text: the bold tags drop out and each <br>
     * becomes a newline.
     */
    private static final String HISTORY = "one\ntwo\nthree";

    private static HistoryActivity start(Intent intent) {
        return Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
    }

    private static HistoryActivity startWithHistory() {
        return start(new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class)
                .putExtra("hist", "<b>one</b><br>two<br>three"));
    }

    // Selects the item through the menu in the action bar and checks the toast it shows.
    private static void clickMenu(HistoryActivity activity, int id, int toast) {
        Toolbar bar = activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        assertTrue(bar.getMenu().performIdentifierAction(id, 0));
        // Every click, accepted or refused, must leave a toast with the expected message.
        assertEquals(activity.getString(toast), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The flag is read only for RESULT_OK; it must be true exactly when the shown text is empty,
     * that is after a delete and not after a restore.
     */
    private static void assertResult(HistoryActivity activity, int code, String text) {
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(code, shadow.getResultCode());
        if (code == Activity.RESULT_OK) {
            assertEquals(text.isEmpty(), shadow.getResultIntent().getBooleanExtra("delhistflag", false));
        }
        assertEquals(text, activity.historyText.getText().toString());
    }

    @Test
    public void showsFormattedHistoryAndBackCancels() {
        HistoryActivity activity = startWithHistory();
        assertResult(activity, Activity.RESULT_CANCELED, HISTORY);
        // With nothing changed, back finishes the screen and the result stays cancelled.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void deleteClearsOnce() {
        HistoryActivity activity = startWithHistory();
        clickMenu(activity, R.id.action_deleteHistory, R.string.readyToDelete);
        assertResult(activity, Activity.RESULT_OK, "");
        // A second delete finds nothing left, so it is refused while the earlier OK result and
        // empty text remain.
        clickMenu(activity, R.id.action_deleteHistory, R.string.neverToDelete);
        assertResult(activity, Activity.RESULT_OK, "");
    }

    @Test
    public void restoreOnlyAfterDelete() {
        HistoryActivity activity = startWithHistory();
        // Restore before any delete is refused and the result stays cancelled with the text
        // unchanged.
        clickMenu(activity, R.id.action_restoreHistory, R.string.neverToRestore);
        assertResult(activity, Activity.RESULT_CANCELED, HISTORY);
        clickMenu(activity, R.id.action_deleteHistory, R.string.readyToDelete);
        clickMenu(activity, R.id.action_restoreHistory, R.string.readyToRestore);
        assertResult(activity, Activity.RESULT_OK, HISTORY);
        // A second restore is refused, and the OK result with the flag false is kept.
        clickMenu(activity, R.id.action_restoreHistory, R.string.neverToRestore);
        assertResult(activity, Activity.RESULT_OK, HISTORY);
    }

    @Test
    public void emptyHistoryHasNothingToDeleteOrRestore() {
        // No "hist" extra, so the screen shows nothing and both actions are refused without
        // setting a result.
        HistoryActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class));
        clickMenu(activity, R.id.action_deleteHistory, R.string.neverToDelete);
        clickMenu(activity, R.id.action_restoreHistory, R.string.neverToRestore);
        assertResult(activity, Activity.RESULT_CANCELED, "");
    }
}
