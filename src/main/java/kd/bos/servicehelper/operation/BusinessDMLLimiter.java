/*
 * Enforces per-call and per-thread limits on the save, update and delete services. The three
 * call-count checks add one to a single per-thread counter and return a start time. The caller
 * must later pass that start time to checkDmlTimeout, which adds the elapsed seconds to a
 * per-thread cumulative budget. Size checks build a new limiter through create() on each call, so
 * they measure one request and do not accumulate. checkSaveEntrySize does not enforce anything
 * itself; it copies the entry row and cell limits into the operation's variables for later steps
 * to read.
 */
package kd.bos.servicehelper.operation;

import kd.bos.config.RateLimiterConfigProvider;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.limiter.CountLimiterPolicy;
import kd.bos.dataentity.limiter.ICreator;
import kd.bos.dataentity.limiter.IRateLimiter;
import kd.bos.dataentity.limiter.ThreadObjectStateService;
import kd.bos.dataentity.resource.ResManager;

/**
 * 操作服务缺省稳定性控制
 */
final class BusinessDMLLimiter {

    /**
     * 数据操作服务（保存、更新、删除）累计调用次数控制，超过设定的次数时抛出异常并给出提醒。
     */
    private static final ThreadObjectStateService<IRateLimiter> callStateService = new ThreadObjectStateService<>(
            RateLimiterConfigProvider.getDmlCallTimesConfig()
                    .buildLimiterPolicy(config -> new CountLimiterPolicy(config,
                            (limit, count) -> ResManager.loadKDString("数据操作服务累计调用次数已超过限制%1$s次，请优化代码减少次数。",
                                    "BusinessDMLLimiter_0", "bos-servicehelper", limit.getMax()))));

    /**
     * 数据操作服务累计执行时间控制（秒）
     */
    private static final ThreadObjectStateService<IRateLimiter> dmlTotalTimeoutService = new ThreadObjectStateService<>(
            RateLimiterConfigProvider.getDmlTotalTimeoutConfig()
                    .buildLimiterPolicy(config -> new CountLimiterPolicy(config,
                            (limit, count) -> ResManager.loadKDString("数据操作服务累计调用时间已超过限制 %1$s 秒，请优化代码减少执行时间。",
                                    "BusinessDMLLimiter_4", "bos-servicehelper", limit.getMax()))));


    /**
     * 数据保存服务数据量控制
     */
    private static final ICreator<IRateLimiter> saveLimitPolicy = RateLimiterConfigProvider.getSaveBillsConfig()
            .buildLimiterPolicy(config -> new CountLimiterPolicy(config, (limit, count) -> ResManager
                    .loadKDString("数据保存服务传入数据量是%1$s，已超过最大%2$s条限制，请优化代码减少数量或者分批处理。", "BusinessDMLLimiter_1",
                            "servicehelper", count, limit.getMax())));

    /**
     * 数据保存服务分录行数控制
     */
    private static final ICreator<IRateLimiter> saveEntryRowsLimitPolicy = RateLimiterConfigProvider
            .getSaveBillsEntryRowsConfig().buildLimiterPolicy(config -> new CountLimiterPolicy(config, (limit, count) ->
                    ResManager.loadKDString("数据保存/更新服务传入分录行数据量是%1$s，已超过最大%2$s行限制，请优化代码减少数量或者分批处理。",
                            "BusinessDMLLimiter_5", "servicehelper", count, limit.getMax())));

    /**
     * 数据保存服务分录单个数量控制（精确到单元格）
     */
    private static final ICreator<IRateLimiter> saveEntryCellsLimitPolicy = RateLimiterConfigProvider
            .getSaveBillsEntryCellsConfig().buildLimiterPolicy(config -> new CountLimiterPolicy(config, (limit, count) ->
                    ResManager.loadKDString("数据保存/更新服务传入分录单元格数据量是%1$s，已超过最大%2$s单元格限制，请优化代码减少数量或者分批处理。",
                            "BusinessDMLLimiter_6", "servicehelper", count, limit.getMax())));


    /**
     * 数据更新服务数据量控制
     */
    private static final ICreator<IRateLimiter> updateLimitPolicy = RateLimiterConfigProvider.getUpdateBillsConfig()
            .buildLimiterPolicy(config -> new CountLimiterPolicy(config, (limit, count) -> ResManager
                    .loadKDString("数据更新服务传入数据量是%1$s，已超过最大%2$s条限制，请优化代码减少数量或者分批处理。", "BusinessDMLLimiter_2",
                            "servicehelper", count, limit.getMax())));

    /**
     * 数据删除服务数据量控制
     */
    private static final ICreator<IRateLimiter> deleteLimitPolicy = RateLimiterConfigProvider.getDeleteBillsConfig()
            .buildLimiterPolicy(config -> new CountLimiterPolicy(config, (limit, count) -> ResManager
                    .loadKDString("数据删除服务传入数据量是%1$s，已超过最大%2$s条限制，请优化代码减少数量或者分批处理。", "BusinessDMLLimiter_3",
                            "servicehelper", count, limit.getMax())));

    /**
     * The save, update and delete call checks all acquire from the same callStateService, so one
     * counter covers mixed calls on a thread. The returned timestamp is the beginTime that
     * checkDmlTimeout expects.
     */
    final static long checkSaveCallTimes() {
        callStateService.getOrCreate().acquire();
        return System.currentTimeMillis();
    }

    /**
     * The cast applies to the millisecond difference before the division, and integer division
     * truncates the result. For example, 2500 ms gives 2 and 900 ms gives 0, so a call shorter
     * than one second adds nothing to the budget.
     */
    private static int getExecutionTime(long beginTime) {
        return (int) (System.currentTimeMillis() - beginTime) / 1000;
    }

    /**
     * Acquires the elapsed whole seconds from the thread's cumulative time limiter, so many short
     * operations on one thread add up toward the configured total.
     */
    final static void checkDmlTimeout(long beginTime) {
        dmlTotalTimeoutService.getOrCreate().acquire(getExecutionTime(beginTime));
    }

    final static long checkUpdateCallTimes() {
        callStateService.getOrCreate().acquire();
        return System.currentTimeMillis();
    }

    final static long checkDeleteCallTimes() {
        callStateService.getOrCreate().acquire();
        return System.currentTimeMillis();
    }

    /**
     * Unlike the call counters, this uses create() rather than getOrCreate(), so the count is
     * checked against the maximum for this single request only.
     */
    public static void checkSaveSize(int count) {
        saveLimitPolicy.create().acquire(count);
    }

    public static void checkUpdateSize(int count) {
        updateLimitPolicy.create().acquire(count);
    }

    public static void checkDeleteSize(int count) {
        deleteLimitPolicy.create().acquire(count);
    }

    /**
     * Hands out a delete size limiter so a caller can acquire one unit at a time while it collects
     * keys. The filter-based delete uses it this way to stop before the key set grows past the
     * limit.
     */
    public static IRateLimiter getDeleteLimiter() {
        return deleteLimitPolicy.create();
    }

    /**
     * A null option means there is nowhere to record the limits, so the method returns without
     * doing anything.
     */
    public static void checkSaveEntrySize(OperateOption option) {
        if (option == null) {
            return;
        }

        int maxRows = saveEntryRowsLimitPolicy.create().getMax();
        int maxCells = saveEntryCellsLimitPolicy.create().getMax();

        // Both variables are written when either limit is positive and below 1000000000. For
        // example, maxRows 5000 with maxCells 0 writes "5000" and "0". When neither limit falls in
        // that range, no variable is set.
        if ((maxRows > 0 && maxRows < 1000000000) || (maxCells > 0 && maxCells < 1000000000)) {
            option.setVariableValue("bos.save.rows.limit", String.valueOf(maxRows));
            option.setVariableValue("bos.save.cells.limit", String.valueOf(maxCells));
        }
    }

}
