/*
 * Masks the local part of an email address for display and passes the domain through unchanged.
 */
package com.velberia.fenredor.android.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DesensitizedUtils {

  public static String email(String email) {
    if (TextUtils.isEmpty(email)) {
      return "";
    }
    String temp = "(^\\S{3})(\\S+)(\\S{4}@)";
    Matcher matcherValue = Pattern.compile(temp).matcher(email);
    if (matcherValue.find()) {
      StringBuilder replaceString = new StringBuilder();
      int length = matcherValue.group(2).length();
      for (int i = 0; i < length; i++) {
        replaceString.append('*');
      }
      return matcherValue.replaceAll("$1" + replaceString + "$3");
    }
    return email.replaceAll("(\\S)(\\S+)(@\\S+\\.[a-z]+(\\.[a-z]+)?)", "$1******$3");
  }

}
