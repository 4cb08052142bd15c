/*
 * Enforces per-call and per-thread limits on the query services, like BusinessDMLLimiter does for the
 * save, update and delete services. checkQueryCallTimes adds one to a per-thread counter and returns a
 * start time; the caller later passes that start time to checkQueryTimeout, which adds the elapsed
 * seconds to a per-thread cumulative budget. checkQueryTotalRows adds a result's rows to a per-thread
 * total. The rows, cells and primary-key maxima are only read here; the caller compares and reports.
 */
package kd.bos.servicehelper;

import kd.bos.config.RateLimiterConfigProvider;
import kd.bos.dataentity.limiter.CountLimiterPolicy;
import kd.bos.dataentity.limiter.ICreator;
import kd.bos.dataentity.limiter.IRateLimiter;
import kd.bos.dataentity.limiter.ThreadObjectStateService;
import kd.bos.dataentity.resource.ResManager;

/**
 * 查询服务缺省稳定性控制
 */
final class BusinessDataLimiter {

    /**
     * 查询服务累计调用次数控制，超过设定的次数时抛出异常并给出提醒。
     */
    private static final ThreadObjectStateService<IRateLimiter> callStateService = new ThreadObjectStateService<>(
            RateLimiterConfigProvider.getQueryCallTimesConfig()
                    .buildLimiterPolicy(config -> new CountLimiterPolicy(config,
                            (limit, count) -> ResManager.loadKDString("查询服务累计调用次数已超过限制%1$s次，请优化代码减少次数。",
                                    "BusinessDataLimiter_0", "bos-servicehelper", limit.getMax()))));

    /**
     * 查询服务累计执行时间控制（秒）
     */
    private static final ThreadObjectStateService<IRateLimiter> queryTotalTimeoutService = new ThreadObjectStateService<>(
            RateLimiterConfigProvider.getQueryTotalTimeoutConfig()
                    .buildLimiterPolicy(config -> new CountLimiterPolicy(config,
                            (limit, count) -> ResManager.loadKDString("查询服务累计调用时间已超过限制 %1$s 秒，请优化代码减少执行时间。",
                                    "BusinessDataLimiter_1", "bos-servicehelper", limit.getMax()))));

    /**
     * 查询服务累计读取行数控制
     */
    private static final ThreadObjectStateService<IRateLimiter> queryTotalRowsService = new ThreadObjectStateService<>(
            RateLimiterConfigProvider.getQueryTotalRowsConfig()
                    .buildLimiterPolicy(config -> new CountLimiterPolicy(config,
                            (limit, count) -> ResManager.loadKDString("查询服务累计读取行数是%1$s，已超过最大%2$s行限制，请优化代码减少数量。",
                                    "BusinessDataLimiter_2", "bos-servicehelper", count, limit.getMax()))));

    /**
     * 查询服务单次读取字段数控制
     */
    private static final ICreator<IRateLimiter> queryFieldsLimitPolicy = RateLimiterConfigProvider.getQueryFieldsConfig()
            .buildLimiterPolicy(config -> new CountLimiterPolicy(config, (limit, count) -> ResManager
                    .loadKDString("查询服务读取字段数是%1$s，已超过最大%2$s个限制，请减少读取的字段。", "BusinessDataLimiter_3",
                            "bos-servicehelper", count, limit.getMax())));

    private static final ICreator<IRateLimiter> queryRowsLimitPolicy = RateLimiterConfigProvider.getQueryRowsConfig()
            .buildLimiterPolicy(config -> new CountLimiterPolicy(config, (limit, count) -> ""));

    private static final ICreator<IRateLimiter> queryCellsLimitPolicy = RateLimiterConfigProvider.getQueryCellsConfig()
            .buildLimiterPolicy(config -> new CountLimiterPolicy(config, (limit, count) -> ""));

    private static final ICreator<IRateLimiter> queryPKsLimitPolicy = RateLimiterConfigProvider.getQueryPKsConfig()
            .buildLimiterPolicy(config -> new CountLimiterPolicy(config, (limit, count) -> ""));

    /**
     * The returned timestamp is the beginTime that checkQueryTimeout expects.
     */
    static long checkQueryCallTimes() {
        callStateService.getOrCreate().acquire();
        return System.currentTimeMillis();
    }

    /**
     * Acquires the elapsed whole seconds from the thread's cumulative time limiter; a call shorter
     * than one second adds nothing.
     */
    static void checkQueryTimeout(long beginTime) {
        queryTotalTimeoutService.getOrCreate().acquire((int) ((System.currentTimeMillis() - beginTime) / 1000));
    }

    static void checkQueryTotalRows(int rowCount) {
        queryTotalRowsService.getOrCreate().acquire(rowCount);
    }

    /**
     * Uses create(), so the field count is checked against the maximum for this single query only.
     */
    static void checkQueryFields(int fieldCount) {
        queryFieldsLimitPolicy.create().acquire(fieldCount);
    }

    static int getQueryRowsMax() {
        return queryRowsLimitPolicy.create().getMax();
    }

    static int getQueryCellsMax() {
        return queryCellsLimitPolicy.create().getMax();
    }

    static int getQueryPKsMax() {
        return queryPKsLimitPolicy.create().getMax();
    }
}
