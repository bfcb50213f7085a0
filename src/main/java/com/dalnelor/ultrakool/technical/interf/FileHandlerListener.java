/*
 * Callback receiving a path and one of the three int outcome codes declared here.
 */
package com.dalnelor.ultrakool.technical.interf;

public interface FileHandlerListener {
    void onFileCreated(String path, int type);
    int FILE_CREATED=1;
    int FILE_AREADY_EXISTS=2;
    int OTHER_ERROR=3;

}
