package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's form screens (AddEditServer); an AppCompatActivity so that the androidx
 * AlertDialogs they show have their theme.
 */
public class BaseActivity extends AppCompatActivity {
}
