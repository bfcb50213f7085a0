/*
 * Callbacks for the start, progress and completion of a job; completion hands over the resulting
 * File.
 */
package com.dalnelor.ultrakool.technical.interf;

import java.io.File;

public interface ExportDatabaseCSVListener {
    public void onProcessStarted();
    public void onProcessing();
    public void onProcessingFinished(File file);
}
