/*
 * MyValidator's checks are run on one reused EditText, with good input passing and bad input
 * failing. The message of each failure is read either from the snackbar over the activity, through
 * Ui.snackbar, or from the field's error for the ETError variants. Length messages follow the
 * pattern "Minimum N characters required in Label." and "Maximum N characters allowed in Label."
 * with the label and bounds passed in. The field variants drop the label. Every method returns
 * false on a failure, so the boolean is asserted before the message is.
 */
package com.ralvolia.validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testsupport.Ui.snackbar;

import android.app.Application;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** L5: each check passes good input and names the fault in a snackbar or on the field. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyValidatorTest {
    private AppCompatActivity a;
    /**
     * One field serves every check; the field(text) helper resets it before each one.
     */
    private EditText field;

    @Before
    public void setUp() {
        a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        field = new EditText(a);
        field.setText("");
    }

    /**
     * The error is cleared each time, so an error left by an earlier check can't satisfy a later
     * assertion; the final assertNull relies on this.
     */
    private EditText field(String text) {
        field.setText(text);
        field.setError(null);
        return field;
    }

    @Test
    public void blankAndLengthChecks() {
        // Text of only spaces counts as empty and gets the "Please enter" message, not a length
        // one.
        assertFalse(MyValidator.isBlank(a, field(" "), "Name", 0, 3, 10));
        assertEquals("Please enter Name.", snackbar(a));
        assertFalse(MyValidator.isBlank(a, field("ab"), "Name", 0, 3, 10));
        assertEquals("Minimum 3 characters required in Name.", snackbar(a));
        assertFalse(MyValidator.isBlank(a, field("abcdefghijk"), "Name", 0, 3, 10));
        assertEquals("Maximum 10 characters allowed in Name.", snackbar(a));
        // "  abc  " passes within the bounds of 3 to 10.
        assertTrue(MyValidator.isBlank(a, field("  abc  "), "Name", 0, 3, 10));

        // This overload has no length bounds, so it checks emptiness alone, and one character
        // passes.
        assertFalse(MyValidator.isBlank(a, field(""), "City", 1));
        assertEquals("Please enter City.", snackbar(a));
        assertTrue(MyValidator.isBlank(a, field("x"), "City", 0));

        // Empty text passes isNotBlank, but text that is present must keep within 3 to 5
        // characters.
        assertTrue(MyValidator.isNotBlank(a, field(""), "Note", 0, 3, 5));
        assertFalse(MyValidator.isNotBlank(a, field("ab"), "Note", 1, 3, 5));
        assertEquals("Minimum 3 characters required in Note.", snackbar(a));
        assertFalse(MyValidator.isNotBlank(a, field("abcdef"), "Note", 0, 3, 5));
        assertEquals("Maximum 5 characters allowed in Note.", snackbar(a));

        // With the field variant, empty text gets the given message and length faults get fixed
        // messages without a label.
        assertFalse(MyValidator.isBlankETError(a, field(""), "Required", 3, 5));
        assertEquals("Required", field.getError().toString());
        assertFalse(MyValidator.isBlankETError(a, field("ab"), "Required", 3, 5));
        assertEquals("Minimum 3 characters required", field.getError().toString());
        assertFalse(MyValidator.isBlankETError(a, field("abcdef"), "Required", 3, 5));
        assertEquals("Maximum 5 characters allowed", field.getError().toString());
        assertTrue(MyValidator.isBlankETError(a, field("abc"), "Required", 3, 5));
    }

    @Test
    public void formatChecks() {
        // A zero amount is refused with the given message.
        assertFalse(MyValidator.validatePrice(a, field("0.00"), "Enter a price", 0));
        assertEquals("Enter a price", snackbar(a));
        assertTrue(MyValidator.validatePrice(a, field("-1"), "Enter a price", 1));

        // Surrounding spaces, mixed case, a hyphen in the domain and a multi-part domain are all
        // accepted. "me@mail" with no dot after the @ and "me.mail.com" with no @ are refused.
        assertTrue(MyValidator.isValidEmail(a, "Bad email", 0, field(" Me.Name@Mail.com ")));
        assertTrue(MyValidator.isValidEmail(a, "Bad email", 0, field("me@mail-2.example.com")));
        assertTrue(MyValidator.isValidEmailETErr(a, "Bad email", field("me@my-mail.co.uk")));
        assertFalse(MyValidator.isValidEmail(a, "Bad email", 0, field("me@mail")));
        assertEquals("Bad email", snackbar(a));
        assertFalse(MyValidator.isValidEmailETErr(a, "Bad email", field("me.mail.com")));
        assertEquals("Bad email", field.getError().toString());

        EditText confirm = new EditText(a);
        confirm.setText("abc");
        // "abc " matches "abc", so surrounding spaces are ignored in the comparison. On a mismatch
        // the field variant puts its error on the confirming field, not the first one.
        assertTrue(MyValidator.isPasswordSame(a, field("abc "), confirm, "No match", 0));
        assertFalse(MyValidator.isPasswordSame(a, field("abd"), confirm, "No match", 0));
        assertEquals("No match", snackbar(a));
        assertFalse(MyValidator.isPasswordSameETError(a, field("abd"), confirm, "No match"));
        assertEquals("No match", confirm.getError().toString());

        // Position 0 is refused and 1 is accepted.
        assertFalse(MyValidator.isValidSpinner(a, 0, "Pick one"));
        assertEquals("Pick one", snackbar(a));
        assertTrue(MyValidator.isValidSpinner(a, 1, "Pick one"));

        // Length is checked first: "12345" fails the minimum of 7. "12ab34cd56" has 10 characters
        // and fails only for its letters. Spaces and a leading plus are allowed, and the snackbar
        // variant sets no field error.
        assertFalse(MyValidator.isValidPhoneNumber(a, field("12345"), "Phone", 7, 15));
        assertEquals("Minimum 7 characters required in Phone.", snackbar(a));
        assertFalse(MyValidator.isValidPhoneNumber(a, field("12ab34cd56"), "Phone", 7, 15));
        assertEquals("Please enter a valid phone number.", snackbar(a));
        assertTrue(MyValidator.isValidPhoneNumber(a, field("+1 555 123 4567"), "Phone", 7, 15));
        assertNull(field.getError());
    }
}
