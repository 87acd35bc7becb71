/*
 * Robolectric tests that drive AboutActivity through its lifecycle and its action-bar menu,
 * checking the text and colors it shows, the intents its menu items start and the theme it shares
 * with HistoryActivity. Each test starts a fresh activity, and menu items are clicked through the
 * toolbar menu so the activity's own item handler runs. The permission test needs pause and then
 * resume on the same instance, so the view it checks can only have changed in the resume step. The
 * theme test writes a preference between two rounds of launches, so the second round sees the
 * stored theme.
 */
package ru.cyterix.alarmonoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    // Selects the item as the user would, through the menu in the action bar.
    private static void clickMenu(AboutActivity activity, int id) {
        Toolbar bar = activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        // The assertion fails the test if the menu has no item with this id or the item is not
        // performed.
        assertTrue(bar.getMenu().performIdentifierAction(id, 0));
    }

    @Test
    public void showsVersionAndDeviceInBlue() throws Exception {
        AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);
        String versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        // The installed version name must equal the resource string, and the expected about text
        // is built from three parts: version label, space, version, ". ", then the about text.
        assertEquals(activity.getString(R.string.appVersionName), versionName);
        assertEquals(activity.getString(R.string.appVersionText) + " " + versionName + ". "
                + activity.getString(R.string.aboutText), activity.aboutText.getText().toString());

        int blue = activity.getResources().getColor(R.color.text_color_blue);
        // The two arrays are paired by index: SDK level to aboutDevice0data, device to
        // aboutDevice1data, manufacturer to aboutDevice3data and model to aboutDevice5data.
        String[] shown = {Integer.toString(Build.VERSION.SDK_INT), Build.DEVICE, Build.MANUFACTURER, Build.MODEL};
        TextView[] views = {activity.aboutDevice0data, activity.aboutDevice1data, activity.aboutDevice3data,
                activity.aboutDevice5data};
        for (int i = 0; i < views.length; i++) {
            assertEquals(shown[i], views[i].getText().toString());
            assertEquals(blue, views[i].getCurrentTextColor());
        }
    }

    @Test
    public void showsReadContactsStateAgainOnResume() {
        ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class).setup();
        AboutActivity activity = controller.get();
        // Robolectric grants no runtime permission until asked to, so the first state shown is
        // "not allowed" in yellow.
        assertEquals(activity.getString(R.string.permissionIsNotAllowed),
                activity.ReadContactsView.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.text_color_yellow),
                activity.ReadContactsView.getCurrentTextColor());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Only the resume step can refresh the view here, so green "granted" text proves the state
        // is read again on resume.
        controller.pause().resume();
        assertEquals(activity.getString(R.string.permissionIsGranted), activity.ReadContactsView.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.text_color_green),
                activity.ReadContactsView.getCurrentTextColor());
    }

    @Test
    public void sendEmailStartsSendOrToastsWhenNoAppCan() throws Exception {
        AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);
        // With activity checking on, starting an intent that nothing resolves throws, so this
        // first click takes the no-app path: a toast, and the activity stays open.
        shadowOf(activity.getApplication()).checkActivities(true);
        clickMenu(activity, R.id.action_sendEmail);
        assertEquals(activity.getString(R.string.emailLost), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // A mail app that takes plain text, as such apps declare it.
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        // Implicit intents sent to startActivity are matched with the default category, so without
        // it this filter would not match and the send would still fail.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(mail);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(mail, filter);
        clickMenu(activity, R.id.action_sendEmail);
        // Now that the mail activity resolves, the send intent is recorded instead of a toast
        // being shown.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(activity.getString(R.string.aboutText2), sent.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // For an app named X at version 1.0 the subject would be "X. 1.0.", and the body must
        // start with the intro text, a space and that subject.
        String subject = activity.getString(R.string.app_name) + ". " + activity.getAppVersion(activity) + ".";
        assertEquals(subject, sent.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = sent.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body.startsWith(activity.getString(R.string.aboutText3) + " " + subject));
        // Each device line in the body is label, space, value and a newline.
        assertTrue(body.contains(activity.getString(R.string.aboutDevice0) + " " + Build.VERSION.SDK_INT + "\n"));
        assertTrue(body.contains(activity.getString(R.string.aboutDevice5) + " " + Build.MODEL + "\n"));
        assertTrue(body.endsWith(activity.getString(R.string.aboutText5)));
    }

    @Test
    public void viewPermissionsOpensThisAppsSettings() {
        AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);
        clickMenu(activity, R.id.action_viewPermissions);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        // The settings page is chosen by a "package:" URI carrying this app's own package name.
        assertEquals("package:ru.cyterix.alarmonoff", opened.getDataString());
    }

    // True when the screen has an action bar and a light theme, as AppTheme gives.
    private static boolean startsLight(Class<? extends AppCompatActivity> screen) {
        AppCompatActivity activity = Robolectric.setupActivity(screen);
        TypedValue light = new TypedValue();
        assertNotNull(activity.getSupportActionBar());
        // A true boolean attribute resolves to nonzero data, so light.data tells light from dark.
        assertTrue(activity.getTheme().resolveAttribute(R.attr.isLightTheme, light, true));
        return light.data != 0;
    }

    @Test
    public void bothScreensTakeStoredThemeElseAppTheme() {
        assertTrue(startsLight(AboutActivity.class));
        assertTrue(startsLight(HistoryActivity.class));
        // commit writes at once, and the file and key names must be the ones the screens read;
        // Theme_AppCompat is dark, so both screens must now start dark.
        RuntimeEnvironment.getApplication().getSharedPreferences("savedData", Context.MODE_PRIVATE).edit()
                .putInt("svCurTheme", R.style.Theme_AppCompat).commit();
        assertFalse(startsLight(AboutActivity.class));
        assertFalse(startsLight(HistoryActivity.class));
    }
}
