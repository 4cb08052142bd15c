// Stand-in for the platform: the shared settings of the data-operation rate limiters.
package kd.bos.config;

public class RateLimiterConfigProvider {
    private static final RateLimiterConfig DML_CALL_TIMES = new RateLimiterConfig("dml.call.times");
    private static final RateLimiterConfig DML_TOTAL_TIMEOUT = new RateLimiterConfig("dml.total.timeout");
    private static final RateLimiterConfig SAVE_BILLS = new RateLimiterConfig("save.bills");
    private static final RateLimiterConfig SAVE_BILLS_ENTRY_ROWS = new RateLimiterConfig("save.bills.entry.rows");
    private static final RateLimiterConfig SAVE_BILLS_ENTRY_CELLS = new RateLimiterConfig("save.bills.entry.cells");
    private static final RateLimiterConfig UPDATE_BILLS = new RateLimiterConfig("update.bills");
    private static final RateLimiterConfig DELETE_BILLS = new RateLimiterConfig("delete.bills");

    public static RateLimiterConfig getDmlCallTimesConfig() {
        return DML_CALL_TIMES;
    }

    public static RateLimiterConfig getDmlTotalTimeoutConfig() {
        return DML_TOTAL_TIMEOUT;
    }

    public static RateLimiterConfig getSaveBillsConfig() {
        return SAVE_BILLS;
    }

    public static RateLimiterConfig getSaveBillsEntryRowsConfig() {
        return SAVE_BILLS_ENTRY_ROWS;
    }

    public static RateLimiterConfig getSaveBillsEntryCellsConfig() {
        return SAVE_BILLS_ENTRY_CELLS;
    }

    public static RateLimiterConfig getUpdateBillsConfig() {
        return UPDATE_BILLS;
    }

    public static RateLimiterConfig getDeleteBillsConfig() {
        return DELETE_BILLS;
    }
}
