/*
 * Lets the user send typed text to another app: the button wraps the EditText's content in an
 * ACTION_SEND text/plain intent and opens the system chooser.
 */
package sg.soltetro.sgvocsme.Dashboard.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import sg.soltetro.sgvocsme.BaseFragment;
import sg.soltetro.sgvocsme.R;

public class ShareFragment extends BaseFragment {

    View root;
    Button btnSubmit;
    EditText etShareText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_share, container, false);
        init();
        return root;
    }

    private void init() {
        etShareText = root.findViewById(R.id.edit_share_text);
        btnSubmit = root.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(view -> {
            Intent share = new Intent(android.content.Intent.ACTION_SEND);
            share.setType("text/plain");
            // The text is read when the button is pressed, so an empty field still sends an empty
            // string.
            share.putExtra(Intent.EXTRA_TEXT, etShareText.getText().toString());

            // createChooser shows the app picker titled "Share with" every time, even when a
            // default handler is set.
            startActivity(Intent.createChooser(share, "Share with"));
        });
    }
}
