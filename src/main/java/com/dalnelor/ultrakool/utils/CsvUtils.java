/*
 * Splits one CSV line into field strings with a small state machine that tracks whether the scan
 * is inside a quoted stretch. The shorter overloads default the separator to a comma and the quote
 * to a double quote, and a space passed for either is also replaced by those defaults.
 */
package com.dalnelor.ultrakool.utils;

import java.util.ArrayList;
import java.util.List;

public class CsvUtils {

    private static final char DEFAULT_SEPARATOR = ',';
    private static final char DEFAULT_QUOTE = '"';

    private CsvUtils() {
    }

    public static List<String> parseLine(String csvLine) {
        return parseLine(csvLine, DEFAULT_SEPARATOR, DEFAULT_QUOTE);
    }

    public static List<String> parseLine(String csvLine, char separator) {
        return parseLine(csvLine, separator, DEFAULT_QUOTE);
    }

    public static List<String> parseLine(String csvLine, char separator, char customQuote) {

        List<String> result = new ArrayList<>();

        //if empty, return!
        if (csvLine == null || csvLine.isEmpty()) {
            return result;
        }

        if (customQuote == ' ') {
            customQuote = DEFAULT_QUOTE;
        }

        if (separator == ' ') {
            separator = DEFAULT_SEPARATOR;
        }

        StringBuffer curVal = new StringBuffer();
        boolean inQuotes = false;
        boolean startCollectChar = false;
        boolean doubleQuotesInColumn = false;

        char[] chars = csvLine.toCharArray();

        for (char ch : chars) {

            if (inQuotes) {
                // Marks that the current field has had a quoted part, so a quote reopening right
                // after a close adds a literal quote: "a""b" becomes a"b.
                startCollectChar = true;
                if (ch == customQuote) {
                    inQuotes = false;
                    doubleQuotesInColumn = false;
                } else {

                    //allow "" in custom quote enclosed
                    if (ch == '\"') {
                        if (!doubleQuotesInColumn) {
                            curVal.append(ch);
                            doubleQuotesInColumn = true;
                        }
                    } else {
                        curVal.append(ch);
                    }

                }
            } else {
                if (ch == customQuote) {

                    inQuotes = true;

                    //double quotes in column will hit this!
                    if (startCollectChar) {
                        curVal.append('"');
                    }

                } else if (ch == separator) {

                    // Separators only split fields outside quotes; inside quotes they fall into
                    // the other branch and are kept as text.
                    result.add(curVal.toString());

                    curVal = new StringBuffer();
                    startCollectChar = false;

                } else if (ch == '\r') {
                    //ignore CR characters
                    continue;
                } else if (ch == '\n') {
                    //the end, break!
                    break;
                } else {
                    curVal.append(ch);
                }
            }

        }

        // The last field is always added, so "a,b," gives three fields, the last one empty, and a
        // line stopped by a newline keeps what came before it.
        result.add(curVal.toString());

        return result;
    }
}
