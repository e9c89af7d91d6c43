/*
 * Converts amounts to English words and grouped digit strings, formats timestamps, fills amount
 * labels, shows or hides the soft keyboard, loads a banner ad and builds and shares a plain-text
 * summary of a cash count. The display helpers read the amount-format flags from DenominationPrefs
 * on every call, so a changed setting shows up on the next call. The sharing flow is
 * getCashEntryCountSharingMessage, then launchSharingIntent; the message builder uses the label,
 * numeric-check and word helpers in this class.
 */
package com.galsarex.denomination.Utils;

import android.content.Context;
import android.content.Intent;
import android.icu.text.DecimalFormat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.galsarex.denomination.R;
import com.galsarex.denomination.consts.DenominationPrefs;
import com.galsarex.denomination.dto.DenominationCountWithValue;
import com.galsarex.denomination.models.CashCountEntry;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class Utils {

    // An aggregate of useful constants
    public static final String NEW_LINE = "\n";

    public static final String DATE_TIME_FORMAT = "EEE, d MMM yy, hh:mm aaa";
    public static final String DATE_FORMAT = "EEE, d MMMM yyyy";
    public static final String TEMPORARY_ENTRY = "TEMPORARY_ENTRY";
    /**
     * Each duration is a fixed number of days in milliseconds, so a month is 30 days and a year is
     * 365, not calendar lengths.
     */
    public static final long TIME_DURATION_YEAR = TimeUnit.DAYS.toMillis(365);
    public static final long TIME_DURATION_SIX_MONTH = TimeUnit.DAYS.toMillis(180);
    public static final long TIME_DURATION_THREE_MONTH = TimeUnit.DAYS.toMillis(90);
    public static final long TIME_DURATION_ONE_MONTH = TimeUnit.DAYS.toMillis(30);
    public static final long TIME_DURATION_ONE_WEEK = TimeUnit.DAYS.toMillis(7);
    public static final long TIME_DURATION_ONE_DAY = TimeUnit.DAYS.toMillis(1);
    public static final String PLAYSTORE_LINK = "https://play.google.com/store/apps/details?id=com.galsarex.denomination";
    public static final String APP_DOWNLOAD_LINK = "https://applink.example/app";

    /**
     * Expects a non-negative value; zero gives an empty string, because units[0] is empty.
     */
    public static String convertToWords(long value, boolean isIndianFormatNeeded) {
        return isIndianFormatNeeded ? wordsInIndian(value) : wordsInMillion(value);
    }

    /**
     * Splits the value at the largest matching place (crore, lakh, thousand, hundred), recursing
     * on the quotient and on the remainder. For example, 125 becomes units[1] + " Hundred" +
     * wordsInIndian(25), and 25 becomes "Twenty" + " Five". A remainder of zero adds nothing.
     */
    private static String wordsInIndian(long value) {
        if(value < 20){
            return units[(int)value];
        }
        if(value < 100){
            return tens[(int)(value/10)]+((value % 10 > 0)? " "+wordsInIndian(value % 10) : "");
        }
        if(value < 1000){
            return units[(int)(value/100)]+" Hundred"+((value % 100 > 0)? " "+wordsInIndian(value % 100) : "");
        }
        if(value < 100000){
            return wordsInIndian(value/1000)+" Thousand "+((value % 1000 > 0)? " "+wordsInIndian(value % 1000) : "");
        }
        if(value < 10000000){
            return wordsInIndian(value/100000)+" Lakh "+((value % 100000 > 0)? " "+wordsInIndian(value % 100000) : "");
        }
        // Every value from ten million up lands here, and the quotient is itself recursed, so very
        // large values repeat the Crore word, as in "Crore Crore".
        return wordsInIndian(value/10000000)+" Crore "+((value % 10000000 > 0)? " "+wordsInIndian(value % 10000000) : "");
    }

    /**
     * Same recursion as wordsInIndian, but with Western places: thousand, million and billion. For
     * example, 2,000,000 gives wordsInMillion(2) + " Million ".
     */
    private static String wordsInMillion(long value) {

        if(value < 20){
            return units[(int) value];
        }
        if(value < 100){
            return tens[(int) (value/10)]+((value % 10 > 0)? " "+wordsInMillion(value % 10) : "");
        }
        if(value < 1000){
            return units[(int) (value/100)]+" Hundred"+((value % 100 > 0)? " "+wordsInMillion(value % 100) : "");
        }
        if(value < 1000000){
            return wordsInMillion(value/1000)+" Thousand "+((value % 1000 > 0)? " "+wordsInMillion(value % 1000) : "");
        }
        if(value < 1000000000){
            return wordsInMillion(value/1000000)+" Million "+((value % 1000000 > 0)? " "+wordsInMillion(value % 1000000) : "");
        }
        // Values of a billion and more all end here, and the quotient is recursed, so trillions
        // come out as thousands of billions.
        return wordsInMillion(value/1000000000)+" Billion "+((value % 1000000000 > 0)? " "+wordsInMillion(value % 1000000000) : "");
    }

    private static final String[] units = { "", "One", "Two", "Three", "Four",
            "Five", "Six", "Seven", "Eight", "Nine", "Ten", "Eleven", "Twelve",
            "Thirteen", "Fourteen", "Fifteen", "Sixteen", "Seventeen", "Eighteen",
            "Nineteen" };

    private static final String[] tens = { "", "", "Twenty", "Thirty", "Forty", "Fifty", "Sixty",
            "Seventy", "Eighty", "Ninety" };

    /**
     * With formatting off, the value is returned as plain digits. Otherwise the ICU pattern's
     * grouping decides the separators.
     */
    public static String commaCovert(long value, boolean formatNeeded, boolean isIndianFormatNeeded) {

        if (!formatNeeded) {
            return Long.toString(value);
        } else if (isIndianFormatNeeded) {

            // ICU reads this pattern as a first group of three digits and then groups of two, so
            // 1234567 prints as "12,34,567".
            final DecimalFormat formatter = new DecimalFormat("##,##,###,##,##,##0");
            return formatter.format(value);

        } else {

            // Groups of three throughout, so 1234567 prints as "1,234,567".
            final DecimalFormat formatter = new DecimalFormat("###,###,###,###,##0");
            return formatter.format(value);

        }

    }

    public static void hideKeyboard(View view) {

        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any exception from the input method manager is swallowed, so a view without a window
        // never crashes the caller.
        try {

            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        } catch (Exception ignored) {

        }

    }

    public static void showKeyboard(View view) {

        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        try {

            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);

        } catch (Exception ignored) {

        }

    }

    public static String getStringTimestamp(long timeStamp, String dateTimeFormat) {
        Date date = new Date(timeStamp);
        // A new formatter is built per call, using the device's default locale and time zone. With
        // DATE_FORMAT the output looks like "Mon, 5 January 2026".
        DateFormat formatter = new SimpleDateFormat(dateTimeFormat, Locale.getDefault());
        formatter.setTimeZone(TimeZone.getDefault());
        return formatter.format(date);
    }

    public static void setFormattedAmountTextToView(TextView amountTextView, long amount) {
        Context context = amountTextView.getContext();
        amountTextView.setText(context.getString(R.string.amount_format, commaCovert(amount,
                DenominationPrefs.shouldFormatAmount(context), DenominationPrefs.shouldUseIndianCurrencyFormat(context))));
    }

    /**
     * Digits-only labels show the current value as a formatted amount with the symbol. Any other
     * label, such as a custom name, is shown as it is.
     */
    public static void setUpDenominationLabel(TextView denominationLabel, String denominationValueLabel, long currentDenominationValue) {
        if (isNumeric(denominationValueLabel)) {
            setFormattedAmountTextToViewWithOnlyRupeeSymbol(denominationLabel, currentDenominationValue);
        } else {
            denominationLabel.setText(denominationValueLabel);
        }
    }

    public static void setFormattedAmountTextToViewWithOnlyRupeeSymbol(TextView amountTextView, long amount) {
        Context context = amountTextView.getContext();
        amountTextView.setText(context.getString(R.string.amount_format_with_only_rupee_symbol, commaCovert(amount,
                DenominationPrefs.shouldFormatAmount(context), DenominationPrefs.shouldUseIndianCurrencyFormat(context))));
    }


    public static void loadAdIntoAdView(AdView primaryAdView) {
        AdRequest adRequest = new AdRequest.Builder().setRequestAgent("android_studio:ad_template").build();

        primaryAdView.loadAd(adRequest);
    }

    public static void launchSharingIntent(String messageString, Context context) {

        // ACTION_SEND means that the intent is to send some data to somebody
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, messageString);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_via)));

    }

    public static String getCashEntryCountSharingMessage(Context context, CashCountEntry cashCountEntry) {
        StringBuilder messageBuilder = new StringBuilder();

        // adding entry name and date
        messageBuilder.append(context.getString(R.string.entry_name_placeholder, cashCountEntry.entryName)).append(NEW_LINE)
                .append(context.getString(R.string.date_placeholder, getStringTimestamp(cashCountEntry.timeStamp, DATE_FORMAT)))
                .append(NEW_LINE).append(NEW_LINE);

        // iterating through all the denominations and appending only if it's count is greater than 0
        for (String denominationValueLabel : cashCountEntry.denominationMap.keySet()) {
            DenominationCountWithValue denominationCountWithValue = cashCountEntry.denominationMap.get(denominationValueLabel);
            if (denominationCountWithValue != null)
                addDenominationInTheMessageIfRequired(context, messageBuilder, getDenominationLabel(context, denominationValueLabel), denominationCountWithValue);
        }

        // adding total amount, amount in words, denomination count and the download link
        messageBuilder.append(context.getString(R.string.total_count_separator)).append(NEW_LINE);
        // The total goes through the format string as a raw number, without the grouping that
        // commaCovert applies.
        messageBuilder.append(context.getString(R.string.total_amount_line_format, cashCountEntry.totalAmount)).append(NEW_LINE).append(NEW_LINE);
        // Always appended, whatever shouldShowTotalInWords says; only the Indian or Western
        // wording follows the preference.
        messageBuilder.append(Utils.convertToWords(cashCountEntry.totalAmount,
                DenominationPrefs.shouldUseIndianCurrencyFormat(context))).append(NEW_LINE).append(NEW_LINE);
        messageBuilder.append(context.getString(R.string.total_denomination_count_line_format, cashCountEntry.totalDenominationCount)).append(NEW_LINE).append(NEW_LINE);
        messageBuilder.append(context.getString(R.string.download_the_app_from_line_format,
                APP_DOWNLOAD_LINK));

        return messageBuilder.toString();
    }

    private static void addDenominationInTheMessageIfRequired(Context context, StringBuilder messageBuilder, String denominationLabel, DenominationCountWithValue denominationCountWithValue) {
        if (denominationCountWithValue.getCount() > 0) {
            // The cast to long happens before the multiplication, so value times count is computed
            // in 64 bits. For example, a value of 500 with a count of 3 gives 1500.
            messageBuilder.append(context.getString(R.string.denomination_line_format, denominationLabel,
                    denominationCountWithValue.getCount(), (long) denominationCountWithValue.getValue() * denominationCountWithValue.getCount())).append(NEW_LINE);
        }
    }

    private static String getDenominationLabel(Context context, String denominationValueLabel) {
        return isNumeric(denominationValueLabel) ? context.getString(R.string.denomination_value_with_rupee_symbol, denominationValueLabel)
                : denominationValueLabel;
    }

    public static boolean isNumeric(String str) {
        // Matches only a full run of one or more digits, so "", "-5" and "10.5" are not numeric. A
        // null argument throws.
        return str.matches("\\d+");
    }

    /**
     * Rewrites stored entries of the form "500":3 as "500":"500:3", copying the key into the value
     * ahead of the count. The -* also keeps any leading minus signs on the count.
     */
    public static String updateOldDenominationMapString(String denominationEntryFromDatabase) {
        return denominationEntryFromDatabase
                .replaceAll("\"(\\d+)\":(-*\\d+)", "\"$1\":\"$1:$2\"");
    }
}
