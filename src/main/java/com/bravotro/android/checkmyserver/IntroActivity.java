/*
 * First-run setup screen that works out which slides are needed, then either shows them or goes
 * straight to the main screen. It adds up to five slides in this order: welcome and EULA (only
 * while the EULA is not accepted), permission, protected apps (only with the EULA slides and when
 * a manufacturer-specific intent resolves), and a final slide once the count reaches two. Without
 * the EULA slides, a short welcome slide is added instead when a permission is still needed. If no
 * slide was added it opens the main screen and finishes at once; otherwise finishing the intro
 * does that. The main screen opens only when the EULA flag is set.
 */
package com.bravotro.android.checkmyserver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.util.List;

import app.checker.EulaSlideFragment;
import app.checker.FinalSlideFragment;
import app.checker.PermissionSlideFragment;
import app.checker.ProtectedAppsClickListener;
import app.checker.ProtectedAppIntents;

import intro.IntroBaseActivity;
import intro.SlideActionButton;
import intro.SlideFragment;

public class IntroActivity extends IntroBaseActivity {
    /**
     * Static, so the value outlives this activity; onCreate resets it to true and every added
     * slide clears it.
     */
    public static boolean skipIntro = true;
    public static boolean canFinishIntro = true;   /* cleared when the intro is skipped, so finishing the intro does not open the main screen again */
    /**
     * Default-preferences key that reads true once the EULA is accepted. It is checked both to
     * choose the EULA slides and before opening the main screen.
     */
    public final String eulaKey = "appeula";
    public SharedPreferences prefs;
    /**
     * Counts planned slides for the final-slide decision. The welcome slide in the non-EULA branch
     * is counted only after it is added, and the final slide is never counted.
     */
    public int slideCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slideCount = 0;
        skipIntro = true;
        canFinishIntro = true;
        prefs = PreferenceManager.getDefaultSharedPreferences(IntroActivity.this);
        boolean showEula = !prefs.getBoolean(eulaKey, false);

        List<Intent> protectedApps = ProtectedAppIntents.intents;
        boolean haveProtectedApps = false;
        String modelName = "";

        // When the stored skip flag is set, the manufacturer probe is bypassed and modelName stays
        // empty, so no protected-apps slide appears.
        boolean skipProtectedAppsCheck = this.getSharedPreferences("ProtectedApps", Context.MODE_PRIVATE).getBoolean("skipProtectedAppCheck", false);

        if (!skipProtectedAppsCheck) {
            for (Intent i : protectedApps) {
                // Stops at the first intent that resolves; only the manufacturer name is kept, not
                // the intent.
                if (ProtectedAppIntents.isAvailable(this, i)) {
                    modelName = Build.MANUFACTURER;
                    break;
                }
            }
        }

        // Example: EULA not accepted gives 2, the protected-apps slide adds 1 and a needed
        // permission adds 1, for at most 4.
        if (showEula) { // count the first and the EULA slides
            slideCount += 2;
            // The protected-apps slide is only offered along with the EULA slides, so once the
            // EULA is accepted it no longer appears.
            if (!modelName.equals("")) {
                // protected apps slide
                haveProtectedApps = true;
                slideCount++;
            }
        }

        boolean showPermission = CheckMyServer.needsPermissions(this);

        if (showPermission) {
            slideCount++;
        }

        if (showEula) {
            skipIntro = false;
            SlideFragment slide1 = new SlideFragment();
            Bundle slideArgs = new Bundle();
            slideArgs.putInt("background_color", R.color.first_slide_background);
            slideArgs.putInt("buttons_color", R.color.first_slide_buttons);
            slideArgs.putInt("image", R.drawable.ic_launcher_yellow_web);
            slideArgs.putString("title", "Check My Server");
            slideArgs.putString("description", "A versatile tool for monitoring\nservers and services.\n\nFirst time setup.\nLet's begin!");
            slideArgs.putStringArray("needed_permission", null);
            slideArgs.putStringArray("possible_permission", null);
            slide1.setArguments(slideArgs);
            slideAdapter.addSlide(slide1);

            // Slide 2 - EULA//
            EulaSlideFragment eulaSlide = new EulaSlideFragment();
            slideAdapter.addSlide(eulaSlide);
        } else if (slideCount >= 1) {
            skipIntro = false;
            SlideFragment slide1 = new SlideFragment();
            Bundle slideArgs = new Bundle();
            slideArgs.putInt("background_color", R.color.first_slide_background);
            slideArgs.putInt("buttons_color", R.color.first_slide_buttons);
            slideArgs.putInt("image", R.drawable.ic_launcher_yellow_web);
            slideArgs.putString("title", "Check My Server");
            slideArgs.putString("description", "A couple more settings needs your attention.\nLet's continue!");
            slideArgs.putStringArray("needed_permission", null);
            slideArgs.putStringArray("possible_permission", null);
            slide1.setArguments(slideArgs);
            slideAdapter.addSlide(slide1);
            slideCount++;
        }

        if (showPermission) {
            skipIntro = false;
            // Slide 3 - Permission//
            PermissionSlideFragment permissionSlide = new PermissionSlideFragment();
            slideAdapter.addSlide(permissionSlide);
        }

        if (haveProtectedApps) {
            skipIntro = false;
            SlideFragment slideProtectedApps = new SlideFragment();
            String modelString = getString(R.string.model) + ": " + modelName;
            String modelDescription = getString(R.string.by_your_model);

            Bundle slideMessage = new Bundle();
            slideMessage.putInt("background_color", R.color.first_slide_background);
            slideMessage.putInt("buttons_color", R.color.first_slide_buttons);
            slideMessage.putInt("image", R.drawable.notification_protected);
            slideMessage.putString("title", modelString);
            slideMessage.putString("description", modelDescription);
            slideMessage.putStringArray("needed_permission", null);
            slideMessage.putStringArray("possible_permission", null);
            slideProtectedApps.setArguments(slideMessage);

            // Manage protected apps//
            SlideActionButton slideActionButton = new SlideActionButton(new ProtectedAppsClickListener(IntroActivity.this) , getString(R.string.open_dialog));
            slideAdapter.addSlide(slideProtectedApps);
            // The key is the count after adding, which is this slide's position counted from 1,
            // e.g. 4 when it is the fourth slide.
            actionButtons.put(slideAdapter.getCount(), slideActionButton);
        }

        // Example: EULA not accepted with nothing else gives 2, and permission alone gives 2 after
        // the welcome slide; either way the final slide follows.
        if (slideCount >= 2) {
            skipIntro = false;
            // Final slide//
            FinalSlideFragment finalSlide = new FinalSlideFragment();
            slideAdapter.addSlide(finalSlide);
        }

        // Still true only if no slide was added, so the intro is bypassed entirely.
        if (skipIntro) {
            canFinishIntro = false;
            proceedToMain();
            finish();
        }
    }

    @Override
    public void onIntroFinished(){
        // False only after the bypass above has already opened the main screen.
        if (canFinishIntro) {
            proceedToMain();
        }
    }

    public void proceedToMain(){
        // Loaded here in case this runs before onCreate has set prefs.
        if(prefs == null){
            prefs = PreferenceManager.getDefaultSharedPreferences(IntroActivity.this);
        }
        boolean isEulaPassed = prefs.getBoolean(eulaKey, false);

        if(isEulaPassed){
            Intent intent = new Intent(IntroActivity.this, com.bravotro.android.checkmyserver.CheckMyServer.class);
            startActivity(intent);
        }
        else {
            // Without the EULA flag the main screen is not opened and only a toast explains that
            // steps were missed.
            Toast.makeText(IntroActivity.this, getString(R.string.missed_steps) , Toast.LENGTH_LONG).show();
        }
    }
}
