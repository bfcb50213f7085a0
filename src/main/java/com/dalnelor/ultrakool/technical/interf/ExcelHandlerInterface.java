/*
 * Callback contract for a staged job: processing start, header parsing start and finish (with the
 * header size), per-table database building, per-record insert progress, and error reports. An
 * implementer receives table counts and positions through onStartDatabaseMaking and running record
 * totals through onDatabaseRecordInsert.
 */
package com.dalnelor.ultrakool.technical.interf;

public interface ExcelHandlerInterface {
    public void onFinishHeaderParsing(int headerSize);
    void onExcelHandlerError(String error, int type);
    /**
     * The constants 100 through 105 are interface fields, so they are implicitly public static
     * final and shared by every implementer.
     */
    public int FILE_FORMAT_ERROR=100;
    public int FILE_READING_ERROR=101;
    public int SQL_ERROR=102;
    public int SHEET_MISSING_ERROR=103;
    public int BLANK_SHEET_ERROR=104;
    public int UNKNOWN_ERROR=105;
    public void onStartHeaderParsing();
    public void onStartProcessing();
    public void onStartDatabaseMaking(int totalRecords,int totalTables,int currentTable,String tableName);
    public void onFinishDatabaseMaking();
    public void onDatabaseRecordInsert(int totalRecords,int totalRecordsInserted,int currentRecord);
}
