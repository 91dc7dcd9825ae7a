package com.renrerix.otobayar.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.renrerix.otobayar.R;

/**
 * Confirmation prompt whose result goes to the hosting activity. The activity must implement
 * Listener, because both buttons and a dismissal cast getActivity() to it.
 */
public class ConfirmationDialogFragment extends DialogFragment {

    public static final String ARG_RESOURCES = "resources";

    /**
     * Creates a new instance of this dialog holding the given resources.
     *
     * @return A newly created instance of ConfirmationDialogFragment
     */
    public static ConfirmationDialogFragment newInstance(String[] resources) {
        final ConfirmationDialogFragment dialog = new ConfirmationDialogFragment();
        final Bundle args = new Bundle();
        // The array is stored in arguments, so the dialog keeps it when the fragment is
        // re-created.
        args.putStringArray(ARG_RESOURCES, resources);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Build this dialog through newInstance; otherwise getArguments() returns null here.
        String[] resources = getArguments().getStringArray(ARG_RESOURCES);
        return new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.confirmation))
                .setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((Listener) getActivity())
                                .onConfirmation(true, resources);
                    }
                })
                .setNegativeButton(R.string.deny, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((Listener) getActivity())
                                .onConfirmation(false, resources);
                    }
                })
                .create();
    }

    /** Dismissing the prompt answers it as a denial. */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        ((Listener) getActivity()).onConfirmation(false, getArguments().getStringArray(ARG_RESOURCES));
    }


    public interface Listener {

        void onConfirmation(boolean positiveAnswer, String[] resources);

    }


}
