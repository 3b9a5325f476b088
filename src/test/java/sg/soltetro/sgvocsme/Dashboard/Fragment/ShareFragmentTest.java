/*
 * Checks that the action_notification tab of a signed-in MainActivity shows the Share screen, and
 * that Submit wraps the typed text in a text/plain ACTION_SEND intent inside a chooser.
 */
package sg.soltetro.sgvocsme.Dashboard.Fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;

import sg.soltetro.sgvocsme.AppTestBase;
import sg.soltetro.sgvocsme.Dashboard.MainActivity;
import sg.soltetro.sgvocsme.R;

public class ShareFragmentTest extends AppTestBase {

    /** The action_notification tab shows Share; Submit sends the text through the chooser. */
    @Test
    public void submitSharesTypedTextThroughChooser() {
        signIn("anna@example.com", "anna123");
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        main.findViewById(R.id.action_notification).performClick();
        // The share field appears only once the tab switch has been processed, so the test polls
        // for it.
        waitFor(() -> main.findViewById(R.id.edit_share_text) != null);
        assertEquals(main.getString(R.string.share), ((TextView) main.findViewById(R.id.tvTitle)).getText().toString());
        type(main, R.id.edit_share_text, "Try Fire Safety Basics");
        main.findViewById(R.id.btnSubmit).performClick();

        Intent chooser = nextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real share intent in EXTRA_INTENT, so its action, type and text
        // are checked on that inner intent.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Try Fire Safety Basics", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
