/*
 * Rating prompt shown as a DialogFragment. showRateAppDialog packs the feedback address into the
 * fragment's arguments and shows the dialog under the tag "RatingDialog", which lets callers and
 * tests look it up. onCreateDialog builds a five-star bar in whole steps. The first change stores
 * the "rating" flag in Store, launches email or the store page, and dismisses the dialog.
 */
package com.bralabex.vpnmaster;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RatingBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Asks for a rating: 3 stars or less opens an email to the given address, 4 or more the store
 * page. Either way the app counts as rated.
 */
public class RatingDialog extends DialogFragment {

    public static void showRateAppDialog(FragmentManager fragmentManager, Context context, String email) {
        RatingDialog dialog = new RatingDialog();
        // The address travels in the arguments, not a field, so it survives when the system
        // re-creates the fragment.
        Bundle args = new Bundle();
        args.putString("email", email);
        dialog.setArguments(args);
        dialog.show(fragmentManager, "RatingDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RatingBar ratingBar = new RatingBar(requireContext());
        ratingBar.setNumStars(5);
        // Whole-star steps keep ratings at 1 to 5, so the <= 3 test splits cleanly: 3 goes to
        // email and 4 to the store.
        ratingBar.setStepSize(1);
        ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            // Saved before either launch, so the flag is kept whatever happens to the intent that
            // follows.
            Store.data(requireContext()).setBool("rating", true);
            if (rating <= 3) {
                // requireArguments() throws if the dialog was not created through
                // showRateAppDialog. The subject line is built from the app_name string.
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + requireArguments().getString("email")))
                        .putExtra(Intent.EXTRA_SUBJECT, "Feedback for " + getString(R.string.app_name)));
            } else {
                // Built from the installed package name, which gives id=com.bralabex.vpnmaster
                // under test.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + requireContext().getPackageName())));
            }
            // Dismissing after the first change takes exactly one rating per showing.
            dismiss();
        });
        return new AlertDialog.Builder(requireContext()).setTitle(R.string.rate_us).setView(ratingBar).create();
    }
}
