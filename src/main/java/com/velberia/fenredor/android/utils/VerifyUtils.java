package com.velberia.fenredor.android.utils;

import java.util.regex.Pattern;

/**
 * Format checks for passwords and email addresses, each returning true only when every rule
 * passes.
 */
public class VerifyUtils {
  /**
   * 匹配至少包含一个英文和一个数字，且长度为8-30位的密码 密码要求必须包含字母和数字！不能有空格或中文，可包含标点符号
   */
  public static boolean verifyPassword(String password) {

    // Length counts UTF-16 chars, so 8 to 30 inclusive. A null password throws
    // NullPointerException here.
    if (password.length() < 8 || password.length() > 30) {
      return false;
    }
    if (!Pattern.compile("[0-9]+").matcher(password).find()) {
      return false;
    }
    if (!Pattern.compile("[A-Za-z]+").matcher(password).find()) {
      return false;
    }
    // Rejects any character above U+00FF, for example Chinese characters, while ASCII punctuation
    // is allowed.
    if (Pattern.compile("[^\\x00-\\xff]+").matcher(password).find()) {
      return false;
    }
    if (Pattern.compile("\\s+").matcher(password).find()) {
      return false;
    }
    return true;
  }

  /**
   * test01.email-g_ame@mail.example 目前支持以下邮箱
   */
  public static boolean verifyEmail(String email) {
    String reg = "^\\w+((-\\w+)|(\\.\\w+))*@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$";
    Pattern pattern = Pattern.compile(reg);
    return pattern.matcher(email).matches();
  }
}
