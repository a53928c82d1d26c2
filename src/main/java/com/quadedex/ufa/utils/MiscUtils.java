/*
 * Static helpers used across the app. Server timestamp strings are parsed and shown in several
 * local formats or as epoch milliseconds, and epoch timestamps become short elapsed-time labels.
 * Other helpers style part of a TextView's text (color with a click handler, or color with bold),
 * build a loading dialog, cap a message count, check an email, build share text for a post, open a
 * URL in another app, and take a URL's last path segment. Each formatter does its own parsing, and
 * the unit constants are the only state the helpers share.
 */
package com.quadedex.ufa.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quadedex.ufa.BaseActivity;
import com.quadedex.ufa.R;
import com.quadedex.ufa.fragment.BaseFragment;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class MiscUtils {

    /**
     * These hold each unit's length in milliseconds and are used by the elapsed-time formatters;
     * SECONDS, MINUTES and HOURS are unit counts, not durations.
     */
    public static final long ONE_SECOND = 1000;
    public static final long SECONDS = 60;
    public static final long ONE_MINUTE = ONE_SECOND * 60;
    public static final long MINUTES = 60;
    public static final long ONE_HOUR = ONE_MINUTE * 60;
    public static final long HOURS = 24;
    public static final long ONE_DAY = ONE_HOUR * 24;

    /**
     * Turns a server timestamp into month/day and 12-hour time in the device zone. 'T' becomes a
     * space and 'Z' is removed so the text fits the server pattern, which is read in the zone
     * named below rather than in the device default. Null input or a parse failure gives an empty
     * string.
     */
    public static String formatTime(String time) {
        String targetTime = "";
        if (time == null) {
        } else {
            String temp = time.replace("T", " ");
            temp = temp.replace("Z", "");
            SimpleDateFormat sdfServer = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdfServer.setTimeZone(TimeZone.getTimeZone("PDT"));
            Date eventDate;
            try {
                // Parsing stops once the pattern is satisfied, so trailing text such as fractional
                // seconds is ignored; text that breaks the pattern throws, and the result stays
                // empty.
                eventDate = sdfServer.parse(temp);
                SimpleDateFormat sdfLocal = new SimpleDateFormat("M/d h:mm a");
                sdfLocal.setTimeZone(TimeZone.getDefault());
                targetTime = sdfLocal.format(eventDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return targetTime;
    }

    /**
     * Renders abbreviated month and day, then ' at ', then 12-hour time. Unlike the other
     * formatters, a parse failure does not give an empty string: eventDate keeps its initial
     * value, so the current time is formatted instead.
     */
    public static String formatTime2(String time) {
        String targetTime = "";
        if (time == null) {
        } else {
            String temp = time.replace("T", " ");
            temp = temp.replace("Z", "");
            SimpleDateFormat sdfServer = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdfServer.setTimeZone(TimeZone.getTimeZone("PDT"));
            Date eventDate = new Date();
            try {
                eventDate = sdfServer.parse(temp);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat sdfLocal0 = new SimpleDateFormat("MMM d");
            sdfLocal0.setTimeZone(TimeZone.getDefault());
            SimpleDateFormat sdfLocal1 = new SimpleDateFormat("h:mm a");
            sdfLocal1.setTimeZone(TimeZone.getDefault());
            targetTime = sdfLocal0.format(eventDate) + " at " + sdfLocal1.format(eventDate);
        }
        return targetTime;
    }

    /**
     * Gives a short numeric date with a two-digit year. Null or unparsable input gives an empty
     * string, as in formatTime.
     */
    public static String formatTime3(String time) {
        String targetTime = "";
        if (time == null) {
        } else {
            String temp = time.replace("T", " ");
            temp = temp.replace("Z", "");
            SimpleDateFormat sdfServer = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdfServer.setTimeZone(TimeZone.getTimeZone("PDT"));
            Date eventDate = new Date();
            Date eventDate1;
            try {
                eventDate1 = sdfServer.parse(temp);
                SimpleDateFormat sdfLocal = new SimpleDateFormat("M/d/yy");
                sdfLocal.setTimeZone(TimeZone.getDefault());
                targetTime = sdfLocal.format(eventDate1);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return targetTime;
    }

    /**
     * Gives abbreviated month, day, four-digit year and 12-hour time in the device zone, or an
     * empty string on null or unparsable input.
     */
    public static String formatTime4(String time) {
        String targetTime = "";
        if (time == null) {
        } else {
            String temp = time.replace("T", " ");
            temp = temp.replace("Z", "");
            SimpleDateFormat sdfServer = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdfServer.setTimeZone(TimeZone.getTimeZone("PDT"));
            Date eventDate = new Date();
            Date eventDate1;
            try {
                eventDate1 = sdfServer.parse(temp);
                SimpleDateFormat sdfLocal = new SimpleDateFormat("MMM d yyyy h:mm a");
                sdfLocal.setTimeZone(TimeZone.getDefault());
                targetTime = sdfLocal.format(eventDate1);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return targetTime;
    }

    /**
     * Gives abbreviated month and day with 12-hour time and no year, or an empty string on null or
     * unparsable input.
     */
    public static String formatTime5(String time) {
        String targetTime = "";
        if (time == null) {
        } else {
            String temp = time.replace("T", " ");
            temp = temp.replace("Z", "");
            SimpleDateFormat sdfServer = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdfServer.setTimeZone(TimeZone.getTimeZone("PDT"));
            Date eventDate = new Date();
            Date eventDate1;
            try {
                eventDate1 = sdfServer.parse(temp);
                SimpleDateFormat sdfLocal = new SimpleDateFormat("MMM d h:mm a");
                sdfLocal.setTimeZone(TimeZone.getDefault());
                targetTime = sdfLocal.format(eventDate1);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return targetTime;
    }

    /**
     * Gives abbreviated month, day and four-digit year with no time, or an empty string on null or
     * unparsable input.
     */
    public static String formatTime6(String time) {
        String targetTime = "";
        if (time == null) {
        } else {
            String temp = time.replace("T", " ");
            temp = temp.replace("Z", "");
            SimpleDateFormat sdfServer = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdfServer.setTimeZone(TimeZone.getTimeZone("PDT"));
            Date eventDate = new Date();
            Date eventDate1;
            try {
                eventDate1 = sdfServer.parse(temp);
                SimpleDateFormat sdfLocal = new SimpleDateFormat("MMM d yyyy");
                sdfLocal.setTimeZone(TimeZone.getDefault());
                targetTime = sdfLocal.format(eventDate1);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return targetTime;
    }

    /**
     * Parses the same server format into epoch milliseconds. Null or unparsable input returns 0,
     * which callers cannot tell apart from a real timestamp at the epoch.
     */
    public static long formatTimeToMillis(String time) {
        long targetTime = 0;
        if (time != null) {
            String temp = time.replace("T", " ");
            temp = temp.replace("Z", "");
            SimpleDateFormat sdfServer = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdfServer.setTimeZone(TimeZone.getTimeZone("PDT"));
            Date eventDate;
            try {
                eventDate = sdfServer.parse(temp);
                targetTime = eventDate.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return targetTime;
    }

    /**
     * Underlines the whole text. Null or empty text returns null, not an empty span.
     */
    public static SpannableString underLineText(final String text) {
        SpannableString spannableString = null;
        if (TextUtils.isEmpty(text)) {
        } else {
            spannableString = new SpannableString(text);
            spannableString.setSpan(new UnderlineSpan(), 0, text.length(), 0);
        }
        return spannableString;
    }

    /**
     * Groups digits with US separators, so 1234567 becomes 1,234,567. If the formatter throws, the
     * plain digits from String.valueOf are kept.
     */
    public static String formatNumberWithComma(int number) {
        String result = String.valueOf(number);
        try {
            result = NumberFormat.getNumberInstance(Locale.US).format(number);
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Takes an epoch timestamp in milliseconds and labels how long ago it was, using only the
     * largest whole unit. An elapsed 90,061,000 ms (1 day, 1 hour, 1 minute, 1 second) takes the
     * day branch and gives 1d, and 150,000 ms gives 2m. Anything under one second gives 0s,
     * including future timestamps, where the difference is negative.
     */
    public static String millisToLongDHMS(long duration) {
        long rightNow = System.currentTimeMillis();
        duration = rightNow - duration;

        StringBuffer res = new StringBuffer();

        String result = "";
        if (duration >= ONE_SECOND) {
            long temp = 0;
            if (duration / ONE_DAY > 0) {
                temp = duration / ONE_DAY;
                duration -= temp * ONE_DAY;
                res.append(temp).append("d");
            } else if (duration / ONE_HOUR > 0) {
                temp = duration / ONE_HOUR;
                duration -= temp * ONE_HOUR;
                res.append(temp).append("h");
            } else if (duration / ONE_MINUTE > 0) {
                temp = duration / ONE_MINUTE;
                duration -= temp * ONE_MINUTE;
                res.append(temp).append("m");
            } else if (duration / ONE_SECOND > 0) {
                temp = duration / ONE_SECOND;
                res.append(temp).append("s");
            } else {
                return "0s";
            }
            result = res.toString();
        } else {
            result = "0s";
        }
        return result;
    }

    /**
     * Gives the same elapsed-time label as millisToLongDHMS, except that once a full day has
     * passed it shows the original timestamp as day and abbreviated month, in the device's default
     * zone and locale, instead of a day count. An elapsed 3 hours 20 minutes gives 3h.
     */
    public static String millisToLongDHMS2(long duration) {
        // The original instant is kept here because duration is overwritten with the elapsed time,
        // and the day branch formats the instant itself.
        long timestamp = duration;
        long rightNow = System.currentTimeMillis();
        duration = rightNow - duration;

        StringBuffer res = new StringBuffer();

        String result = "";
        if (duration >= ONE_SECOND) {
            long temp = 0;
            if (duration / ONE_DAY > 0) {
                return new SimpleDateFormat("dd MMM").format(timestamp);
            } else if (duration / ONE_HOUR > 0) {
                temp = duration / ONE_HOUR;
                duration -= temp * ONE_HOUR;
                res.append(temp).append("h");
            } else if (duration / ONE_MINUTE > 0) {
                temp = duration / ONE_MINUTE;
                duration -= temp * ONE_MINUTE;
                res.append(temp).append("m");
            } else if (duration / ONE_SECOND > 0) {
                temp = duration / ONE_SECOND;
                res.append(temp).append("s");
            } else {
                return "0s";
            }
            result = res.toString();
        } else {
            result = "0s";
        }
        return result;
    }

    /**
     * Makes the first occurrence of specialText tappable and colored. specialText must occur in
     * text, because otherwise indexOf returns -1 and the span range is invalid. The click span is
     * added before setText, and the color span is set afterwards on the text the view holds.
     */
    public static void setColorAndClick(TextView textView, String text, String specialText, int color, View.OnClickListener listener) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int start = text.indexOf(specialText);
        builder.setSpan(new ListenerClickableSpan(listener), start, start + specialText.length(), 0);
        // LinkMovementMethod routes touches to clickable spans; without it, taps on the range do
        // nothing.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(builder, TextView.BufferType.SPANNABLE);
        Spannable span = (Spannable) textView.getText();
        span.setSpan(new ForegroundColorSpan(color), start, start + specialText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Colors and bolds the first occurrence of specialText, which must occur in text. Setting the
     * text with BufferType.SPANNABLE is what lets getText be cast to Spannable.
     */
    public static void setColorAndBold(TextView textView, String text, String specialText, int color) {
        textView.setText(text, TextView.BufferType.SPANNABLE);
        int start = text.indexOf(specialText);
        Spannable span = (Spannable) textView.getText();
        span.setSpan(new ForegroundColorSpan(color), start, start + specialText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, start + specialText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Builds an untitled dialog that shows the loading layout. It is cancelable, so the back key
     * dismisses it; the caller must show it and dismiss it.
     */
    public static Dialog getWaitingDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.loading_fragment);
        return dialog;
    }

    /**
     * Caps the displayed count, so 150 becomes 99+. Values of 99 and below, including zero and
     * negatives, are shown as they are.
     */
    public static String formatMessageCount(int newMessageCount) {
        return newMessageCount > 99 ? "99+" : String.valueOf(newMessageCount);
    }

    /**
     * Rejects null. Otherwise the whole sequence must match the platform email pattern, so
     * surrounding spaces make it fail.
     */
    public static boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Appends the post id, unencoded, to a fixed share address; a null id becomes the text null.
     */
    public static String postShareLink(String postId) {
        return "http://social.olympic.org/share/postDetail/" + postId;
    }

    /**
     * Builds share text for a post: a fixed lead-in and hashtags, then the same address
     * postShareLink builds. The address is repeated here rather than shared, so the two must be
     * changed together.
     */
    public static String postShareTwitterLink(String postId) {
        return "Check this out! #olympichub #olympics: " + "http://social.olympic.org/share/postDetail/" + postId;
    }

    /**
     * Asks the system to open the URL with an ACTION_VIEW intent. Null or empty URLs are ignored.
     * Any exception from startActivity, such as no app being able to handle the URL, is swallowed,
     * so the caller gets no signal.
     */
    public static void startUrlIntent(BaseActivity activity, String url) {
        if (TextUtils.isEmpty(url)) {
        } else {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Fragment counterpart of the activity overload, with the same handling of empty URLs and
     * exceptions.
     */
    public static void startUrlIntent(BaseFragment fragment, String url) {
        if (TextUtils.isEmpty(url)) {
        } else {
            try {
                fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Same body as the fragment overload of startUrlIntent.
     */
    public static void startUrlIntentOnly(BaseFragment fragment, String url) {
        if (TextUtils.isEmpty(url)) {
        } else {
            try {
                fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Returns the last decoded path segment, so a path of /a/b/c gives c. Null or empty input, or
     * a URL with no path segments, gives null.
     */
    public static String getUrlLastPath(String url) {
        String lastPath = null;
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            List<String> pathList = uri.getPathSegments();
            if (pathList != null && pathList.size() > 0) {
                lastPath = pathList.get(pathList.size() - 1);
            }
        }
        return lastPath;
    }

}
