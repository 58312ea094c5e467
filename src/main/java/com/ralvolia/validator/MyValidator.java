/*
 * Static checks for form input: most read an EditText's trimmed text, test it against a rule
 * (length bounds, email pattern, phone pattern, non-zero price, matching passwords) and return
 * true when it passes. On failure they report through MySanckbar, EditText.setError or both, and
 * most also request focus on the offending field before returning false. Where a type argument is
 * read, 0 places the snackbar with "FAILURE_TOP" and any other value with "FAILURE_BOTTOM". The
 * methods share no state and can be called in any order; a form typically chains them with && so
 * the first failure stops the rest.
 */
package com.ralvolia.validator;

import android.content.Context;
import android.util.Patterns;
import android.widget.EditText;

import com.ralvolia.R;
import com.ralvolia.snackbar.MySanckbar;

import java.math.BigDecimal;

public class MyValidator {
    /**
     * Runs three checks in order: empty, shorter than minValue, longer than maxValue. The first
     * one that fails shows a top snackbar, focuses the field and returns false. The type argument
     * is not read. Example: minValue 3, maxValue 10 and input "  ab " trims to "ab" (length 2), so
     * the minimum-length message is shown.
     */
    public static boolean isBlank(Context mContext, EditText editText, String message, int type, int minValue, int maxValue) {
        String checkBlankText = editText.getText().toString().trim();
        if (checkBlankText.length() == 0) {
            MySanckbar.showSnackBar(mContext, mContext.getString(R.string.please_enter_prefix) + " " + message + ".", "FAILURE_TOP");
            editText.requestFocus();
            return false;
        } else if (checkBlankText.length() < minValue) {
            MySanckbar.showSnackBar(mContext, mContext.getString(R.string.min_text) + " " + minValue + " " + mContext.getString(R.string.character_required) + " " + message + ".", "FAILURE_TOP");
            editText.requestFocus();
            return false;
        } else if (checkBlankText.length() > maxValue) {
            MySanckbar.showSnackBar(mContext, mContext.getString(R.string.max_text) + " " + maxValue + " " + mContext.getString(R.string.character_allow) + " " + message + ".", "FAILURE_TOP");
            editText.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Performs only the empty check. Because the text is trimmed, input made only of spaces counts
     * as empty.
     */
    public static boolean isBlank(Context mContext, EditText editText, String message, int type) {
        String checkBlankText = editText.getText().toString().trim();
        if (checkBlankText.length() == 0) {
            if (type == 0) {
                MySanckbar.showSnackBar(mContext, mContext.getString(R.string.please_enter_prefix) + " " + message + ".", "FAILURE_TOP");
            } else {
                MySanckbar.showSnackBar(mContext, mContext.getString(R.string.please_enter_prefix) + " " + message + ".", "FAILURE_BOTTOM");
            }
            editText.requestFocus();
            return false;
        }
        return true;
    }

    public static boolean validatePrice(Context mContext, EditText editText, String message, int type) {
        String checkBlankText = editText.getText().toString().trim();
        // Precondition: the trimmed text must be a number. Empty or non-numeric text makes the
        // BigDecimal constructor throw NumberFormatException, so this check needs a non-empty,
        // numeric field.
        BigDecimal dvalNum = new BigDecimal(checkBlankText);
        BigDecimal zeroValue = BigDecimal.ZERO;
        // compareTo ignores scale, so "0", "0.00" and "-0" all give 0 and are rejected.
        // BigDecimal.equals would treat "0.00" as different from ZERO. Only a value equal to zero
        // is rejected here.
        int res = dvalNum.compareTo(zeroValue);
        if (res == 0) {
            if (type == 0) {
                MySanckbar.showSnackBar(mContext, message, "FAILURE_TOP");
            } else {
                MySanckbar.showSnackBar(mContext, message, "FAILURE_BOTTOM");
            }
            editText.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Unlike isBlank, empty text returns true: the field is optional, but once filled its trimmed
     * length must lie within minValue..maxValue. Example: with minValue 5, "" passes and "abc"
     * fails with the minimum-length message.
     */
    public static boolean isNotBlank(Context mContext, EditText editText, String message, int type, int minValue, int maxValue) {
        String checkBlankText = editText.getText().toString().trim();
        if (checkBlankText.length() != 0) {
            if (checkBlankText.length() < minValue) {
                if (type == 0) {
                    MySanckbar.showSnackBar(mContext, mContext.getString(R.string.min_text) + " " + minValue + " " + mContext.getString(R.string.character_required) + " " + message + ".", "FAILURE_TOP");
                } else {
                    MySanckbar.showSnackBar(mContext, mContext.getString(R.string.min_text) + " " + minValue + " " + mContext.getString(R.string.character_required) + " " + message + ".", "FAILURE_BOTTOM");
                }
                editText.requestFocus();
                return false;
            } else if (checkBlankText.length() > maxValue) {
                MySanckbar.showSnackBar(mContext, mContext.getString(R.string.max_text) + " " + maxValue + " " + mContext.getString(R.string.character_allow) + " " + message + ".", type == 0 ? "FAILURE_TOP" : "FAILURE_BOTTOM");
                editText.requestFocus();
                return false;
            }
        }
        return true;
    }

    /* IS EMAIL KOI DIS KOI VALIDATE*/
    public static boolean isValidEmail(Context mContext, String message, int type, EditText editText) {
        String checkEmail = editText.getText().toString().trim().toLowerCase();
        String emailValidation = "[a-zA-Z0-9._-]+@[a-z0-9-]+(\\.[a-z0-9-]+)*\\.[a-z]+";
        if (!checkEmail.matches(emailValidation)) {
            MySanckbar.showSnackBar(mContext, message, type == 0 ? "FAILURE_TOP" : "FAILURE_BOTTOM");
            return false;
        }
        return true;
    }


    /* IS EMAIL KOI DIS KOI VALIDATE*/
    public static boolean isValidEmailETErr(Context mContext, String message, EditText editText) {
        // Same pattern as isValidEmail, but it always uses a top snackbar and also sets the
        // field's error and focuses it.
        String checkEmail = editText.getText().toString().trim().toLowerCase();
        String emailValidation = "[a-zA-Z0-9._-]+@[a-z0-9-]+(\\.[a-z0-9-]+)*\\.[a-z]+";
        if (!checkEmail.matches(emailValidation)) {
            MySanckbar.showSnackBar(mContext, message, "FAILURE_TOP");
            editText.setError(message);
            editText.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Compares the trimmed values with equals, so surrounding spaces are ignored but case matters.
     * On a mismatch it focuses the confirmation field. The type argument is not read.
     */
    public static boolean isPasswordSame(Context mContext, EditText passwordEditText, EditText cPasswordEditText, String message, int type) {
        String password = passwordEditText.getText().toString().trim();
        String cPassword = cPasswordEditText.getText().toString().trim();
        if (!password.equals(cPassword)) {
            MySanckbar.showSnackBar(mContext, message, "FAILURE_TOP");
            cPasswordEditText.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Same comparison as isPasswordSame, but it reports only through setError on the confirmation
     * field, with no snackbar.
     */
    public static boolean isPasswordSameETError(Context mContext, EditText passwordEditText, EditText cPasswordEditText, String message) {
        String password = passwordEditText.getText().toString().trim();
        String cPassword = cPasswordEditText.getText().toString().trim();
        if (!password.equals(cPassword)) {
            cPasswordEditText.setError(message);
            cPasswordEditText.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Position 0 and any negative position fail, so a valid choice must sit at index 1 or above.
     */
    public static boolean isValidSpinner(Context mContext, int spinnerPosition, String message) {
        if (spinnerPosition <= 0) {
            MySanckbar.showSnackBar(mContext, message, "FAILURE_TOP");
            return false;
        }
        return true;
    }

    /**
     * Applies the same empty, minimum and maximum checks as isBlank, then requires Android's
     * Patterns.PHONE to match the trimmed text.
     */
    public static boolean isValidPhoneNumber(Context mContext, EditText editText, String message, int minValue, int maxValue) {
        String checkBlankText = editText.getText().toString().trim();
        if (checkBlankText.length() == 0) {
            MySanckbar.showSnackBar(mContext, mContext.getString(R.string.please_enter_prefix) + " " + message + ".", "FAILURE_TOP");
            editText.requestFocus();
            return false;
        } else if (checkBlankText.length() < minValue) {
            MySanckbar.showSnackBar(mContext, mContext.getString(R.string.min_text) + " " + minValue + " " + mContext.getString(R.string.character_required) + " " + message + ".", "FAILURE_TOP");
            editText.requestFocus();
            return false;
        } else if (checkBlankText.length() > maxValue) {
            MySanckbar.showSnackBar(mContext, mContext.getString(R.string.max_text) + " " + maxValue + " " + mContext.getString(R.string.character_allow) + " " + message + ".", "FAILURE_TOP");
            editText.requestFocus();
            return false;
        }
        // This runs only after the length checks pass, so text of acceptable length with
        // characters the pattern rejects gets the invalid_number message instead of a length
        // message.
        if (!Patterns.PHONE.matcher(checkBlankText).matches()) {
            MySanckbar.showSnackBar(mContext, mContext.getString(R.string.invalid_number), "FAILURE_TOP");
            editText.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Reports only through setError, never a snackbar. The empty case shows the caller's message
     * and does not request focus. The minimum and maximum cases build their own text from string
     * resources and do focus the field.
     */
    public static boolean isBlankETError(Context mContext, EditText editText, String message, int minValue, int maxValue) {
        String checkBlankText = editText.getText().toString().trim();
        if (checkBlankText.length() == 0) {
            editText.setError(message);
            return false;
        } else if (checkBlankText.length() < minValue) {
            editText.setError(mContext.getString(R.string.min_text) + " " + minValue + " " + mContext.getString(R.string.character_requiredeterr));
            editText.requestFocus();
            return false;
        } else if (checkBlankText.length() > maxValue) {
            editText.setError(mContext.getString(R.string.max_text) + " " + maxValue + " " + mContext.getString(R.string.character_alloww));
            editText.requestFocus();
            return false;
        }
        return true;
    }
}
