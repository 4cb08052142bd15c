// Stand-in for the platform: the configured limits of the data services (key: system property, default).
package kd.bos.config;

public class RateLimiterConfigProvider {
    public static RateLimiterConfig getQueryCallTimesConfig() {
        return new RateLimiterConfig("ratelimiter.query.calltimes", 100000);
    }

    public static RateLimiterConfig getQueryTotalTimeoutConfig() {
        return new RateLimiterConfig("ratelimiter.query.totaltimeout", 3600);
    }

    public static RateLimiterConfig getQueryRowsConfig() {
        return new RateLimiterConfig("ratelimiter.query.rows", 100000);
    }

    public static RateLimiterConfig getQueryCellsConfig() {
        return new RateLimiterConfig("ratelimiter.query.cells", 5000000);
    }

    public static RateLimiterConfig getQueryTotalRowsConfig() {
        return new RateLimiterConfig("ratelimiter.query.totalrows", 10000000);
    }

    public static RateLimiterConfig getQueryFieldsConfig() {
        return new RateLimiterConfig("ratelimiter.query.fields", 1000);
    }

    public static RateLimiterConfig getQueryPKsConfig() {
        return new RateLimiterConfig("ratelimiter.query.pks", 1000000);
    }

    public static RateLimiterConfig getDmlCallTimesConfig() {
        return new RateLimiterConfig("ratelimiter.dml.calltimes", 100000);
    }

    public static RateLimiterConfig getDmlTotalTimeoutConfig() {
        return new RateLimiterConfig("ratelimiter.dml.totaltimeout", 3600);
    }

    public static RateLimiterConfig getSaveBillsConfig() {
        return new RateLimiterConfig("ratelimiter.save.bills", 10000);
    }

    public static RateLimiterConfig getSaveBillsEntryRowsConfig() {
        return new RateLimiterConfig("ratelimiter.save.entryrows", -1);
    }

    public static RateLimiterConfig getSaveBillsEntryCellsConfig() {
        return new RateLimiterConfig("ratelimiter.save.entrycells", -1);
    }

    public static RateLimiterConfig getUpdateBillsConfig() {
        return new RateLimiterConfig("ratelimiter.update.bills", 10000);
    }

    public static RateLimiterConfig getDeleteBillsConfig() {
        return new RateLimiterConfig("ratelimiter.delete.bills", 10000);
    }
}
