/*
 * Displays the dialog_privacy layout as a dialog using the MY_DIALOG style, setting the window
 * background before inflating. It reads no arguments and registers no listeners; the lifecycle
 * overrides only call through to the superclass.
 */
package landarex.design.paintbynumbers.fragments;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import landarex.design.paintbynumbers.R;

public class PrivacyDialog extends DialogFragment implements View.OnClickListener {
    private Context context;

    public PrivacyDialog() {
        //all dialog fragments need to contain an empty and public cconstructor.
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is non-null here because onCreate runs only after the fragment is
        // attached.
        this.context = this.getActivity();
        setStyle(STYLE_NORMAL, R.style.MY_DIALOG);
        Bundle bundle = this.getArguments();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is already non-null at this point, since DialogFragment creates the dialog
        // before inflating its content view.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#66000000")));
        View v = inflater.inflate(R.layout.dialog_privacy, container, false);
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onClick(View v) {
    }
}
