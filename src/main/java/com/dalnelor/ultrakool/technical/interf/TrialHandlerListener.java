/*
 * Single callback carrying a boolean that says whether the trial has expired.
 */
package com.dalnelor.ultrakool.technical.interf;

public interface TrialHandlerListener {
    void onTrialExpired(boolean trialExpired);
}
