// Small stand-in for the slide-intro library's IntroBaseActivity: shows the slides of slideAdapter
// one at a time with Back/Next, keeps the intro on a slide whose saveAcceptance() is false (showing
// its error message), asks for a slide's permissions when it is left, offers the action button keyed
// to the shown slide's number (1-based) in actionButtons, finishes on the last Next (Done) or on Back
// from the first slide, and calls onIntroFinished() whenever the intro finishes.
package intro;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntroBaseActivity extends AppCompatActivity {
    public static final int PERMISSION_REQUEST = 1;
    public final SlideAdapter slideAdapter = new SlideAdapter();
    public final Map<Integer, SlideActionButton> actionButtons = new HashMap<>();
    /** Index of the slide on screen, -1 before the first is shown. */
    public int position = -1;
    public LinearLayout root;
    public Button backButton;
    public Button nextButton;
    public Button actionButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout container = new FrameLayout(this);
        // a fixed id, so that slides restored after a restart find their container
        container.setId(android.R.id.widget_frame);
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        actionButton = new Button(this);
        actionButton.setTextColor(Color.WHITE);
        actionButton.setVisibility(View.GONE);
        LinearLayout.LayoutParams actionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        actionParams.gravity = Gravity.CENTER_HORIZONTAL;
        root.addView(actionButton, actionParams);

        LinearLayout buttonBar = new LinearLayout(this);
        backButton = new Button(this);
        backButton.setText("Back");
        backButton.setTextColor(Color.WHITE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the button is hidden on the first slide, where Back would leave the intro
                onBackPressed();
            }
        });
        nextButton = new Button(this);
        nextButton.setTextColor(Color.WHITE);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        buttonBar.addView(backButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        buttonBar.addView(nextButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttonBar);
        setContentView(root);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // the subclass has added its slides in onCreate
        if (!isFinishing() && slideAdapter.getCount() > 0) {
            int restored = savedInstanceState == null ? 0 : savedInstanceState.getInt("intro_position", 0);
            showSlide(Math.min(restored, slideAdapter.getCount() - 1));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("intro_position", position);
    }

    public void showSlide(int index) {
        position = index;
        SlideFragment slide = slideAdapter.getItem(index);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.widget_frame, slide).commitNowAllowingStateLoss();

        if (slide.getBackgroundColor() != 0) {
            root.setBackgroundColor(ContextCompat.getColor(this, slide.getBackgroundColor()));
        }
        if (slide.getButtonColor() != 0) {
            int buttonColor = ContextCompat.getColor(this, slide.getButtonColor());
            backButton.setBackgroundColor(buttonColor);
            nextButton.setBackgroundColor(buttonColor);
            actionButton.setBackgroundColor(buttonColor);
        }
        backButton.setVisibility(index > 0 ? View.VISIBLE : View.INVISIBLE);
        nextButton.setText(index == slideAdapter.getCount() - 1 ? "Done" : "Next");

        SlideActionButton action = actionButtons.get(index + 1);
        if (action != null) {
            actionButton.setText(action.text);
            actionButton.setOnClickListener(action.listener);
            actionButton.setVisibility(View.VISIBLE);
        } else {
            actionButton.setVisibility(View.GONE);
        }
    }

    /** Leaves the shown slide if it accepts; asks for its missing permissions first. */
    public void next() {
        SlideFragment slide = slideAdapter.getItem(position);
        if (!slide.saveAcceptance()) {
            showMessage(slide.getErrorMessage());
            return;
        }
        List<String> missing = new ArrayList<>();
        addMissing(missing, slide.getNeededPermissions());
        addMissing(missing, slide.getPossiblePermissions());
        if (!missing.isEmpty()) {
            // the slide is left once the user has answered, see onRequestPermissionsResult
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSION_REQUEST);
            return;
        }
        moveOn();
    }

    public void addMissing(List<String> missing, String[] permissions) {
        if (permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
    }

    public void moveOn() {
        if (position == slideAdapter.getCount() - 1) {
            finish();
        } else {
            showSlide(position + 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST && position >= 0) {
            moveOn();
        }
    }

    @Override
    public void onBackPressed() {
        if (position > 0) {
            showSlide(position - 1);
        } else {
            finish();
        }
    }

    /** Finishing the intro, by Done or by leaving it, tells the subclass through onIntroFinished(). */
    @Override
    public void finish() {
        onIntroFinished();
        super.finish();
    }

    /** Called when the intro finishes. */
    public void onIntroFinished() {
    }

    public void showMessage(String message) {
        if (message != null) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }
}
