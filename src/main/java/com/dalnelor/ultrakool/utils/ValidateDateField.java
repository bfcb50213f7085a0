/*
 * Validates form input. The text validators return an error message, or null when the input is
 * valid, and record the outcome in the shared static isValidationCalled flag. The dateValidation
 * overloads return true when a date breaks the rule chosen by a type constant and false when it
 * passes. Any input that fails to parse also returns true. Today is produced as MM/dd/yyyy text
 * and parsed back, so the date checks ignore the time of day. The check for type 6 is the
 * exception: it compares to the minute.
 */
package com.dalnelor.ultrakool.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Input and date validation helpers.
 */
public class ValidateDateField {


    /**
     * Type codes for dateValidation: 1, 2, 3 and 6 apply to the single-date overload, and 4 and 5
     * apply to the start/end overload.
     */
    public static final int DATE_EQUAL_TO_TODAY = 1;
    public static final int DATE_EQUAL_TO_GREATER_THAN_TODAY = 2;
    public static final int DATE_EQUAL_TO_LESS_THAN_TODAY = 3;
    public static final int END_DATE_GREATER_OR_EQUAL_TO_START_DATE = 4;
    public static final int END_DATE_CAN_GREATER_THAN_TODAY = 5;
    public static final int DATE_TIME_EQUAL_TO_GREATER_THAN_CURRENT_DATE_TIME = 6;
    /**
     * True after the last validator rejected its input, false after it accepted it.
     * blankFieldValidation never sets it, and passwordValidation leaves it unchanged when it
     * throws. It is one static value shared by every caller.
     */
    public static boolean isValidationCalled;

    public static String numericValidation(CharSequence inputPara) {
        String alertValue = null;
        // Pattern.matches must cover the whole input, so an empty string fails because + needs at
        // least one digit.
        if (!(Pattern.matches("^[0-9]+$", inputPara))) {
            alertValue = "Invalid input! Only numeric(0-9) allowed";
            isValidationCalled = true;
        } else {
            isValidationCalled = false;
        }
        return alertValue;
    }

    public static String textValidation(CharSequence inputPara) {
        String alertValue = null;
        // Only ASCII letters pass: spaces, digits and accented letters all return the message.
        if (!(Pattern.matches("^[A-Za-z]+$", inputPara))) {
            alertValue = "Invalid input! input must have only a-z";
            isValidationCalled = true;
        } else {
            isValidationCalled = false;
        }
        return alertValue;
    }

    public static String numericPasswordValidation(CharSequence inputPara) {
        String alertValue = null;
        // Accepts 1 to 16 digits, e.g. a 17-digit input fails because matches() must consume all
        // of it.
        if (!(Pattern.matches("[0-9]{1,16}$", inputPara))) {
            alertValue = "Invalid input! Enter numeric(0-9) password only";
            isValidationCalled = true;
        } else {
            isValidationCalled = false;
        }
        return alertValue;
    }

    public static String emailValidation(CharSequence inputPara) {
        String alertValue = null;
        Pattern emailPattern = Pattern
                .compile(
                        "([a-zA-Z0-9_\\-\\.]+)@((\\[a-z]{1,3}\\.[a-z]{1,3}\\.[a-z]{1,3}\\.)|(([a-zA-Z\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)",
                        Pattern.MULTILINE);
        Matcher emailMatcher = emailPattern.matcher(inputPara);
        if (!(emailMatcher.matches())) {
            alertValue = "Invalid Email ID!";
            isValidationCalled = true;
        } else {
            isValidationCalled = false;
        }
        return alertValue;
    }

    public static String passwordValidation(CharSequence inputPara) {
        String alertValue = null;
        try {
            // Only the first character is checked. An empty or null input throws, and the catch
            // below returns its message.
            String firstLetter = String.valueOf(inputPara.charAt(0));
            if (Pattern.compile("[^a-zA-Z0-9]").matcher(firstLetter).matches()) {
                alertValue = "Passwod must not start with special character!";
                isValidationCalled = true;
            } else {
                alertValue = null;
                isValidationCalled = false;
            }
        } catch (Exception exc) {
            alertValue = "Exception: " + exc.getMessage();
        }
        return alertValue;
    }

    public static String blankFieldValidation(String inputPara) {
        String alertValue = null;
        // Whitespace-only input counts as filled.
        if ((inputPara == null) || (inputPara.equals(""))) {
            alertValue = "Requied field";
        }
        return alertValue;
    }

    public static boolean dateValidation(String inputValue, int type) {
        boolean result = false;
        // SimpleDateFormat parses leniently by default, so an input like month 13 rolls into the
        // next year instead of landing in the catch.
        String today = showDate(System.currentTimeMillis());

        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");

        Date todayDate;
        Date inputDate;

        // Type 1 returns true whenever the input is before or after today, so only today's date
        // passes.
        if (type == ValidateDateField.DATE_EQUAL_TO_TODAY) {
            try {
                todayDate = format.parse(today);
                inputDate = format.parse(inputValue);

                if (inputDate.equals(null) || inputDate.equals("")) {
                    result = true;
                } else if (todayDate.before(inputDate)) {
                    result = true;
                } else if (todayDate.after(inputDate)) {
                    result = true;
                }
            } catch (Exception exc) {
                result = true;
            }
        }

        // Type 6 compares to the current minute. For example, at 14:30 an input of 14:29 returns
        // true, while 14:30 or later returns false. Seconds are dropped on both sides.
        if (type == ValidateDateField.DATE_TIME_EQUAL_TO_GREATER_THAN_CURRENT_DATE_TIME) {
            try {
                today = showDateTime(System.currentTimeMillis());
                format = new SimpleDateFormat("MM/dd/yyyy HH:mm");

                todayDate = format.parse(today);
                inputDate = format.parse(inputValue);

                if (inputDate.equals(null) || inputDate.equals("")) {
                    result = true;
                } else if (todayDate.after(inputDate)) {
                    result = true;
                } else {
                    result = false;
                }
            } catch (Exception exc) {
                result = true;
            }
        }

        // Type 3 returns true only for a date after today, so today and past dates pass.
        if (type == ValidateDateField.DATE_EQUAL_TO_LESS_THAN_TODAY) {
            try {
                todayDate = format.parse(today);
                inputDate = format.parse(inputValue);

                if (inputDate.equals(null) || inputDate.equals("")) {
                    result = true;
                } else if (todayDate.before(inputDate)) {
                    result = true;
                }
            } catch (Exception exc) {
                result = true;
            }
        }

        // Type 2 returns true only for a date before today, so today and future dates pass.
        if (type == ValidateDateField.DATE_EQUAL_TO_GREATER_THAN_TODAY) {
            try {
                todayDate = format.parse(today);
                inputDate = format.parse(inputValue);

                if (inputDate.equals(null) || inputDate.equals("")) {
                    result = true;
                } else if (todayDate.after(inputDate)) {
                    result = true;
                }
            } catch (Exception exc) {
                result = true;
                exc.printStackTrace();
            }
        }

        if (type == ValidateDateField.DATE_EQUAL_TO_GREATER_THAN_TODAY) {
            try {
                todayDate = format.parse(today);
                inputDate = format.parse(inputValue);

                if (inputDate.equals(null) || inputDate.equals("")) {
                    result = true;
                } else if (todayDate.after(inputDate)) {
                    result = true;
                }
            } catch (Exception exc) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Compares two MM/dd/yyyy strings under type 4 or 5. Any other type returns false.
     */
    public static boolean dateValidation(String startDate, String endDate, int type) {
        boolean result = false;
        String today = showDate(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");

        // Type 5 returns true only when the end date precedes the start date, or when either date
        // fails to parse.
        if (type == ValidateDateField.END_DATE_CAN_GREATER_THAN_TODAY) {
            try {
                Date startDateDate = format.parse(startDate);
                Date endDateDate = format.parse(endDate);
                Date todayDate = format.parse(today);

                if (endDateDate.before(startDateDate)) {
                    result = true;
                } else if (endDateDate.before(todayDate)) {

                }
            } catch (Exception exc) {
                result = true;
            }
        }
        if (type == ValidateDateField.END_DATE_GREATER_OR_EQUAL_TO_START_DATE) {
            try {
                Date startDateDate = format.parse(startDate);
                Date endDateDate = format.parse(endDate);
                Date todayDate = format.parse(today);

                // Type 4 lets equal dates pass and returns true only when the start date falls
                // after the end date.
                if (!startDateDate.after(endDateDate)) {
                    result = false;
                } else {
                    result = true;
                }
            } catch (Exception exc) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Formats epoch milliseconds in the device's default time zone. It serves as "today" text in
     * the same pattern the validators parse.
     */
    public static String showDate(long raw) {
        Date date = new Date(raw);
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
        String strDate = format.format(date);

        return strDate;
    }

    /**
     * Same pattern with a 24-hour time to the minute. Seconds are dropped, which lets type 6
     * compare at minute precision.
     */
    public static String showDateTime(long raw) {
        Date date = new Date(raw);
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm");
        String strDate = format.format(date);

        return strDate;
    }


}
