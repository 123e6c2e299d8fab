/*
 * Application object that holds the single Billing instance and publishes itself through a static
 * field set in its constructor. The Billing configuration builds its public key each time it is
 * asked for one, from an embedded string: it swaps letter case and the digits 3 and 7,
 * Base64-decodes the result, and XORs each decoded char with a repeating key. onCreate registers a
 * Play Store listener that shows a toast when purchases change. It also gives WorkManager a
 * default configuration through Configuration.Provider.
 */
package com.bravotro.android.checkmyserver;

import android.app.Application;
import android.util.Base64;
import android.widget.Toast;

import androidx.work.Configuration;

import org.solovyev.android.checkout.Billing;
import org.solovyev.android.checkout.PlayStoreListener;

/**
 * Holds the Billing instance for the whole app and a static reference to itself; it also gives
 * WorkManager its configuration, so WorkManager starts on demand.
 */
public class CheckMyServerApplication extends Application implements Configuration.Provider {
    /**
     * Assigned in the constructor, so it stays null until Android constructs the Application.
     */
    public static CheckMyServerApplication instance;
    /**
     * Created as a field initializer, before onCreate runs, so the listener added in onCreate
     * attaches to this same instance.
     */
    public final Billing billing = new Billing(this, new Billing.DefaultConfiguration() {
        @Override
        public String getPublicKey() {
            byte[] full = "EhH3D7XEExL7vLLexv9rCaXgaND0zx1XDhb9DNrLahz4EhT7DLnZDhrGD7rsrvbGrWzXBfrEBgn9curHDarcCH5bzNXBzu4CyKbJbNbGD7jBwGf0t2zXEWaEqK9eFbn9yKidbgzsB1nnFGvTzabVbev2DLfexMWowWjJqKr6D2rfrfPdbxKjz2rWy0jHxqbNaLT/DLfaANvzuNbYD2ulbqraq2nyuhX8BwTCqwyFEq9xywyabernw1eEE7fKEGTZBgzOuLTctNrssxL+z0atz1DqzMahE7jTqwnNgNHhqbWgvNTnDfOiCfHIrufIF0abzaLwyx9JALuhy1vCBeroFNL9a29DwafzFen4vW1Lw29wzxamhKXuDhzCFvKAuuXsz7uhEW1aEvzGvuOhzMj+F1yjbvLpBxz/beDtyqr3FN9dwMbsBwjWbeXBE1fczrmyzNb6CHP8dgDwv0nmE1ipDqj4wWrDFfb/E0vJF7rBvfzuqWn7aLfatLLbbujFBLD/Bgb3CxrLExu=".getBytes();
            int ii;
            // swap the letter case and the digits 3 and 7
            for (ii = 0; ii < full.length; ii++) {
                // ASCII 65 to 90 are the uppercase letters; adding 32 gives the lowercase form,
                // e.g. 'A' (65) becomes 'a' (97).
                if (full[ii] >= 65 && full[ii] <= 90) {
                    full[ii] = (byte) (full[ii] - (byte) 65 + (byte) 97);
                }
                else if (full[ii] >= 97 && full[ii] <= 122) {
                    full[ii] = (byte) (full[ii] - (byte) 97 + (byte) 65);
                }
                else {
                    // Bytes that are neither letters nor '3'/'7' ('0' to '9' otherwise, '+', '/',
                    // '=') pass through unchanged, so Base64 symbols and padding survive.
                    if(full[ii] == 55) {
                        full[ii] = 51;
                    }
                    else if(full[ii] == 51) {
                        full[ii] = 55;
                    }
                }
            }

            String stringAfterSwap = new String(full);

            stringAfterSwap = decode64(stringAfterSwap);

            char[] test = stringAfterSwap.toCharArray();
            int pass1Len = test.length;

            // XOR with the repeated key
            String password2 = "51255487";
            char[] passString2 = password2.toCharArray();
            int pass2Len = passString2.length;

            char[] pass1xor2 = new char[pass1Len];

            // The key index wraps with modulo: with the 8-char key, decoded char index 8 uses key
            // index 0 again, index 9 uses key index 1, and so on.
            for(int nn = 0; nn < pass1Len; nn++) {

                int ch = (int)test[nn];
                int ch2 = (int)passString2[nn % pass2Len];

                // XOR works on the char codes; XORing the output with the same key chars would
                // restore the decoded chars.
                int resultXxor = ch ^ ch2;
                pass1xor2[nn] = (char) resultXxor;
            }

            stringAfterSwap = new String(pass1xor2);

            return stringAfterSwap;
        }
    });

    @Override
    public void onCreate() {
        super.onCreate();
        PlayStoreListener listener = new PlayStoreListener() {
            @Override
            public void onPurchasesChanged() {
                Toast.makeText(CheckMyServerApplication.this, R.string.purchases_changed, Toast.LENGTH_LONG).show();
            }
        };
        // An Application's onCreate runs once per process, so the listener is registered once.
        billing.addPlayStoreListener(listener);
    }

    @Override
    public Configuration getWorkManagerConfiguration() {
        // Builds a fresh configuration with every option at its default on each call.
        return new Configuration.Builder().build();
    }

    public CheckMyServerApplication() {
        instance = this;
    }

    /**
     * Base64.decode throws IllegalArgumentException on input that is not valid Base64. Flag 0 is
     * Base64.DEFAULT. The bytes become a String in the platform default charset.
     */
    private String decode64(String str) {
        byte[] stringBytes;
        stringBytes = Base64.decode(str, 0);
        return new String(stringBytes);
    }
}
