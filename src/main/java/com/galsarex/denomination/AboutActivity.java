/*
 * Shows an about screen whose text is one string built from three string resources, with the
 * middle contact part made tappable, and loads an ad into the layout's ad view. Tapping the
 * contact part calls sendMail, which asks the user to pick an app to write an email to the contact
 * address.
 */
package com.galsarex.denomination;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import com.galsarex.denomination.Utils.Utils;
import com.google.android.gms.ads.AdView;

public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        this.setAboutText();
        this.loadAd();
    }

    private void setAboutText() {
        AppCompatTextView tvAbout = findViewById(R.id.tv_about);

        StringBuilder aboutText = new StringBuilder();
        aboutText.append(getString(R.string.about_body) + "\n\n");
        // The offsets are taken from the builder's length before and after the contact text, so
        // the span covers exactly that part; for example a four-character body plus the two
        // newlines puts the link start at index 6.
        int linkStart = aboutText.length();
        aboutText.append(getString(R.string.about_contact));
        int linkEnd = aboutText.length();
        aboutText.append("\n").append("\n").append(getString(R.string.about_footer));

        ClickableSpan clickableSpanMail = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                sendMail();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
            }
        };

        Spannable spannableString = SpannableString.valueOf(aboutText.toString());
        spannableString.setSpan(clickableSpanMail, linkStart, linkEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the text view does not pass touches on to the ClickableSpan,
        // so the contact part would not respond to taps.
        tvAbout.setMovementMethod(LinkMovementMethod.getInstance());
        tvAbout.setText(spannableString);
    }

    private void loadAd() {
        AdView mAdView = findViewById(R.id.adView);
        Utils.loadAdIntoAdView(mAdView);
    }

    public void sendMail() {
        String[] TO = {getString(R.string.contact_email)};
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with a bare mailto: URI lets only email apps answer the intent, while the
        // recipient address travels in EXTRA_EMAIL instead of in the URI.
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Denomination App: ");

        startActivity(Intent.createChooser(emailIntent, "Send mail"));
    }
}
