/*
 * Gathers stateless static helpers for reading, checking and formatting text. The resource form of
 * fromHtml resolves the string and delegates to the string form. capitalise and isValidEmail both
 * build on isEmpty, which treats null and "" alike.
 */
package com.melvolor.pics.util;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ScaleXSpan;
import android.util.Patterns;
import android.widget.EditText;

import lombok.NonNull;

@SuppressWarnings({"ConstantConditions", "SameParameterValue"})
public final class TextUtils {

  //region CONSTRUCTOR
  private TextUtils() {
    throw new IllegalAccessError("no instances");
  }
  //endregion

  @Nullable
  public static String getText(@Nullable EditText editText) {
    // Returns null both when the view is null and when its text is null.
    CharSequence text = (editText != null) ? editText.getText() : null;
    return (text != null) ? text.toString() : null;
  }

  public static boolean isEmpty(@Nullable String string) {
    return android.text.TextUtils.isEmpty(string);
  }

  @NonNull
  public static String capitalise(@Nullable String string) {
    if (isEmpty(string)) {
      return "";
    }
    char c = string.charAt(0);
    // Only the first character is changed, so "dog" becomes "Dog"; a string already starting in
    // uppercase comes back as the same object.
    if(Character.isUpperCase(c)) return string;
    char uc = Character.toUpperCase(c);
    return uc + string.substring(1);
  }

  @SuppressWarnings("SameParameterValue")
  @Nullable
  public static Spannable applyKerning(@Nullable CharSequence text, float kerning) {
    if (text == null) {
      return null;
    } else if (text.length() < 2) {
      // Text under two characters has no gap to widen; a Spannable is returned as is, and anything
      // else is wrapped.
      return (text instanceof Spannable) ? (Spannable) text : new SpannableString(text);
    }
    // An existing SpannableStringBuilder is changed in place, so the caller's object gains the
    // inserted spaces.
    SpannableStringBuilder builder =
        (text instanceof SpannableStringBuilder)
            ? ((SpannableStringBuilder) text)
            : new SpannableStringBuilder(text);
    // Walking from the end keeps earlier indices valid after each insertion. For "abc", i=2 gives
    // "ab c" with the span at 2..3; i=1 gives "a b c", and that span shifts to 3..4. A kerning of
    // 0.5 makes each space half width.
    for (int i = text.length() - 1; i >= 1; i--) {
      // Insert a horizontally scaled non-breaking space between characters.
      builder.insert(i, "\u00A0");
      builder.setSpan(new ScaleXSpan(kerning), i, i + 1,
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    return builder;
  }

  public static boolean isValidEmail(@Nullable String s) {
    // The short-circuit keeps null away from the matcher.
    return (!isEmpty(s)) && Patterns.EMAIL_ADDRESS.matcher(s).matches();
  }

  @NonNull
  public static Spanned fromHtml(@NonNull Context context, @StringRes int id) {
    if (context == null) throw new NullPointerException("context");
    return fromHtml(context.getString(id));
  }

  @NonNull
  public static Spanned fromHtml(@NonNull String string) {
    if (string == null) throw new NullPointerException("string");
    // From N on, the flag form with FROM_HTML_MODE_LEGACY is used; older releases use the
    // one-argument form.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
        ? Html.fromHtml(string, Html.FROM_HTML_MODE_LEGACY)
        : Html.fromHtml(string);
  }

  /**
   * Compares two dot-separated version strings.
   */
  public static int versionCompare(@NonNull String str1, @NonNull String str2) {
    if (str1 == null) throw new NullPointerException("str1");
    if (str2 == null) throw new NullPointerException("str2");
    String delims = "\\."; // '.' must be escaped to disambiguate from any regex
    // split drops trailing empty parts, so "1.2." yields the same parts as "1.2".
    String[] ver1 = str1.split(delims);
    String[] ver2 = str2.split(delims);
    int idx = 0;
    // set index to first non-equal ordinal or length of shortest version string
    while (idx < ver1.length && idx < ver2.length && ver1[idx].equals(ver2[idx])) {
      idx = idx + 1;
    }
    // compare first non-equal ordinal number
    if (idx < ver1.length && idx < ver2.length) {
      // The parts are compared as integers, so "1.10" is greater than "1.9"; a part that is not a
      // number throws NumberFormatException.
      int diff = Integer.valueOf(ver1[idx]).compareTo(Integer.valueOf(ver2[idx]));
      return Integer.signum(diff);
    } else {
      // the strings are equal or one string is a substring of the other
      // e.g. '1.2.3' = '1.2.3' or '1.2.3' < '1.2.3.4'
      return Integer.signum(ver1.length - ver2.length);
    }
  }
}
