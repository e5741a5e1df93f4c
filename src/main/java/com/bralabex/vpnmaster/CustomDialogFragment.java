/*
 * Builds a language-picker dialog from the dialog_language layout, where each of seven frames
 * passes a fixed code to handleLanguageSelection and a close button only dismisses. A selection
 * shows a toast, dismisses the dialog, applies the code through LocaleHelper.setLocale, keeps the
 * returned context and its resources in fields, and then calls the listener if one was set with
 * setListener.
 */
package com.bralabex.vpnmaster;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

public class CustomDialogFragment extends DialogFragment {

    private Context context;

    private Resources resources;


    /**
     * Implemented by the host to react once a selection has been applied; it is called only from
     * handleLanguageSelection.
     */
    public interface OnLanguageChangedListener {
        void onLanguageChanged();
    }


    /**
     * Stays null until setListener runs; a selection made before then still changes the locale but
     * notifies nobody.
     */
    private OnLanguageChangedListener listener;

    public void setListener(OnLanguageChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // requireActivity throws if the fragment is not attached, whereas getActivity above would
        // return null instead.
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_language, null);
        FrameLayout en = dialogView.findViewById(R.id.en);

        FrameLayout hi = dialogView.findViewById(R.id.hi);


        FrameLayout ar = dialogView.findViewById(R.id.ar);
        FrameLayout bd = dialogView.findViewById(R.id.bd);
        FrameLayout es = dialogView.findViewById(R.id.es);
        FrameLayout pt = dialogView.findViewById(R.id.pt);
        FrameLayout ms = dialogView.findViewById(R.id.ms);


        Button closeButton = dialogView.findViewById(R.id.close);

        // Close only dismisses, so the locale is not changed and the listener is not called.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Each frame hands its own fixed code, used exactly as written, to the shared handler.
        en.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleLanguageSelection("en");

            }
        });

        hi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleLanguageSelection("hi");
            }
        });


        ar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleLanguageSelection("ar");

            }
        });

        bd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleLanguageSelection("bd");
            }
        });

        es.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleLanguageSelection("es");

            }
        });

        pt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleLanguageSelection("pt");
            }
        });

        ms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleLanguageSelection("ms");

            }
        });


        builder.setView(dialogView);

        return builder.create();
    }


    /**
     * Steps run in this order: toast, dismiss, set locale, notify. The listener is therefore
     * called only after setLocale has returned.
     */
    private void handleLanguageSelection(String languageCode) {
        Toast.makeText(getContext(), "Selected " + languageCode, Toast.LENGTH_SHORT).show();
        dismiss();

        // The context returned by setLocale, not the fragment's own, is the one whose resources
        // are kept.
        context = LocaleHelper.setLocale(requireContext(), languageCode);
        resources = context.getResources();

        if (listener != null) {
            listener.onLanguageChanged();
        }
    }

}
