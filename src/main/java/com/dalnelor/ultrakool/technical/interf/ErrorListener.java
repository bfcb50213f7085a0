/*
 * Callback contract for reporting an error message together with an integer type code.
 */
package com.dalnelor.ultrakool.technical.interf;

public interface ErrorListener {
    public void onError(String error, int type);
}
