/*
 * Drives the first-run intro through Robolectric: the slide count, moving between slides, the EULA
 * gate, the notification-permission slide and the protected-apps slide, which depend on the device
 * and the stored settings. The tests press the activity's Next, Back and action buttons and read
 * its position and slide adapter. They check toasts, started activities and dialogs through
 * Robolectric shadows. A contrast helper walks each slide's view tree to check that its text is
 * readable against the slide's colours.
 */
package com.bravotro.android.checkmyserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Scanner;

import app.checker.EulaSlideFragment;
import app.checker.FinalSlideFragment;
import app.checker.PermissionSlideFragment;
import app.checker.ProtectedAppIntents;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // With the permission granted, no permission slide is needed, so a plain first start shows
        // three slides: intro, EULA and final.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    private IntroActivity start() {
        // setup() takes the activity through create, start and resume, so the first slide is laid
        // out before any assertion runs.
        return Robolectric.buildActivity(IntroActivity.class).setup().get();
    }

    private static CheckBox findCheckBox(View view) {
        // Depth-first search that returns the first CheckBox found in child order, or null when
        // the tree has none.
        if (view instanceof CheckBox) {
            return (CheckBox) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CheckBox found = findCheckBox(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Every text of the view and the Back/Next labels read clearly on the slide's colours. */
    private static void assertReadable(IntroActivity activity, View view, int background, int buttons) {
        // Buttons are TextViews too, so they are tested first, against the button colour and not
        // the slide background.
        if (view == activity.backButton || view == activity.nextButton) {
            // 4.5:1 is the WCAG contrast minimum for normal-size text.
            assertTrue(ColorUtils.calculateContrast(((TextView) view).getCurrentTextColor(), ContextCompat.getColor(activity, buttons)) >= 4.5);
        } else if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            // Hidden TextViews are skipped. The text is the failure message, so a failing
            // assertion names the unreadable label.
            assertTrue(((TextView) view).getText().toString(), ColorUtils.calculateContrast(((TextView) view).getCurrentTextColor(), ContextCompat.getColor(activity, background)) >= 4.5);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                assertReadable(activity, ((ViewGroup) view).getChildAt(i), background, buttons);
            }
        }
    }

    @Test
    public void firstStartNeedsTheEulaAcceptedAndThenOpensTheMainScreen() throws Exception {
        IntroActivity activity = start();
        // Three slides because the setUp grant leaves out the permission slide.
        assertEquals(3, activity.slideAdapter.getCount());
        assertEquals(0, activity.position);
        assertReadable(activity, activity.root, R.color.first_slide_background, R.color.first_slide_buttons);
        activity.nextButton.performClick();

        EulaSlideFragment eula = (EulaSlideFragment) activity.slideAdapter.getItem(1);
        assertEquals(1, activity.position);
        try (InputStream in = activity.getAssets().open("EULA")) {
            // The "\A" delimiter matches only at the start of input, so next() returns the whole
            // asset as one token.
            String asset = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            assertEquals(asset.trim(), ((TextView) eula.getView().findViewById(R.id.tvEula)).getText().toString().trim());
        }
        assertReadable(activity, activity.root, R.color.custom_slide_background, R.color.custom_slide_buttons);
        activity.nextButton.performClick();
        // Without the box ticked, Next leaves the position at 1 and shows the EULA error toast.
        assertEquals(1, activity.position);
        assertEquals(activity.getString(R.string.error_message_eula), ShadowToast.getTextOfLatestToast());

        eula.acceptCheckBox.setChecked(true);
        activity.nextButton.performClick();
        assertTrue(activity.slideAdapter.getItem(2) instanceof FinalSlideFragment);
        assertEquals(2, activity.position);
        assertReadable(activity, activity.root, R.color.first_slide_background, R.color.first_slide_buttons);
        activity.nextButton.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(CheckMyServer.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The second call returns null, which shows that exactly one activity was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void leavingWithoutTheEulaShowsMissedSteps() {
        IntroActivity activity = start();
        // Back on the first slide with the EULA not accepted closes the intro without opening the
        // main screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.missed_steps), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void laterStartOpensTheMainScreenAtOnce() {
        // The stored "appeula" flag marks the EULA as accepted, so the intro forwards at once.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("appeula", true).commit();
        IntroActivity activity = start();
        assertTrue(activity.isFinishing());
        assertEquals(CheckMyServer.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void missingNotificationPermissionIsAskedOnItsSlide() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("appeula", true).commit();
        // The EULA is accepted but the permission is denied, and the adapter still holds three
        // slides, with the permission slide after the first.
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        IntroActivity activity = start();
        assertEquals(3, activity.slideAdapter.getCount());
        activity.nextButton.performClick();
        assertTrue(activity.slideAdapter.getItem(activity.position) instanceof PermissionSlideFragment);
        activity.nextButton.performClick();
        // The second Next asks the system for the notification permission.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Request code 1 with a granted result simulates the user's answer and moves the intro to
        // the final slide.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.POST_NOTIFICATIONS}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(activity.slideAdapter.getItem(activity.position) instanceof FinalSlideFragment);
    }

    @Test
    public void protectedAppsSlideOffersTheSettingsScreen() {
        Intent screen = ProtectedAppIntents.intents.get(0);
        // Registering the component lets the package manager resolve the first protected-app
        // intent, which adds a fourth slide.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(screen.getComponent());
        IntroActivity activity = start();
        assertEquals(4, activity.slideAdapter.getCount());
        activity.nextButton.performClick();
        ((EulaSlideFragment) activity.slideAdapter.getItem(1)).acceptCheckBox.setChecked(true);
        activity.nextButton.performClick();
        // On the protected-apps slide, the extra action button is shown with the dialog label.
        assertEquals(View.VISIBLE, activity.actionButton.getVisibility());
        assertEquals(activity.getString(R.string.open_dialog), activity.actionButton.getText().toString());

        activity.actionButton.performClick();
        assertEquals(activity.getString(R.string.protected_app_dialog_opened), ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        CheckBox doNotShow = findCheckBox(dialog.getWindow().getDecorView());
        assertEquals(activity.getString(R.string.do_not_show), doNotShow.getText().toString());
        // The skip flag is already stored once the dialog opens, before any button is pressed.
        assertTrue(app.getSharedPreferences("ProtectedApps", Context.MODE_PRIVATE).getBoolean("skipProtectedAppCheck", false));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the positive button, which starts the
        // settings screen.
        shadowOf(Looper.getMainLooper()).idle();
        ComponentName opened = shadowOf(activity).getNextStartedActivity().getComponent();
        assertEquals(screen.getComponent(), opened);
    }
}
