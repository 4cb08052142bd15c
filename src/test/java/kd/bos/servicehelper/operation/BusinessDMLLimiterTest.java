package kd.bos.servicehelper.operation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

import kd.bos.config.RateLimiterConfig;
import kd.bos.config.RateLimiterConfigProvider;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.limiter.IRateLimiter;
import kd.bos.exception.KDBizException;

class BusinessDMLLimiterTest {
    /** Runs the body on a new thread, with the setting's maximum at max, and returns what it threw. */
    private static Throwable onNewThread(RateLimiterConfig config, int max, Runnable body) throws InterruptedException {
        AtomicReference<Throwable> thrown = new AtomicReference<>();
        System.setProperty(config.getKey(), String.valueOf(max));
        Thread thread = new Thread(() -> {
            try {
                body.run();
            } catch (Throwable t) {
                thrown.set(t);
            }
        });
        thread.start();
        thread.join();
        System.clearProperty(config.getKey());
        return thrown.get();
    }

    @Test
    void countsCallsPerThread() throws InterruptedException {
        assertEquals(null, onNewThread(RateLimiterConfigProvider.getDmlCallTimesConfig(), 3, () -> {
            BusinessDMLLimiter.checkSaveCallTimes();
            BusinessDMLLimiter.checkUpdateCallTimes();
            BusinessDMLLimiter.checkDeleteCallTimes();
        }));
        Throwable fourth = onNewThread(RateLimiterConfigProvider.getDmlCallTimesConfig(), 3, () -> {
            for (int i = 0; i < 4; i++) {
                BusinessDMLLimiter.checkSaveCallTimes();
            }
        });
        assertEquals("数据操作服务累计调用次数已超过限制3次，请优化代码减少次数。", fourth.getMessage());
    }

    @Test
    void addsUpWholeSecondsPerThread() throws InterruptedException {
        Throwable thrown = onNewThread(RateLimiterConfigProvider.getDmlTotalTimeoutConfig(), 3, () -> {
            BusinessDMLLimiter.checkDmlTimeout(System.currentTimeMillis() - 2900);
            BusinessDMLLimiter.checkDmlTimeout(System.currentTimeMillis() - 900);
            BusinessDMLLimiter.checkDmlTimeout(System.currentTimeMillis() - 1500);
            BusinessDMLLimiter.checkDmlTimeout(System.currentTimeMillis() - 1500);
        });
        assertEquals("数据操作服务累计调用时间已超过限制 3 秒，请优化代码减少执行时间。", thrown.getMessage());
    }

    @Test
    void limitsEachRequestsSize() {
        System.setProperty(RateLimiterConfigProvider.getSaveBillsConfig().getKey(), "100");
        System.setProperty(RateLimiterConfigProvider.getDeleteBillsConfig().getKey(), "2");
        try {
            BusinessDMLLimiter.checkSaveSize(100);
            BusinessDMLLimiter.checkSaveSize(100);
            KDBizException e = assertThrows(KDBizException.class, () -> BusinessDMLLimiter.checkSaveSize(101));
            assertEquals("数据保存服务传入数据量是101，已超过最大100条限制，请优化代码减少数量或者分批处理。", e.getMessage());
            BusinessDMLLimiter.checkUpdateSize(5000);
            IRateLimiter keys = BusinessDMLLimiter.getDeleteLimiter();
            keys.acquire(1);
            keys.acquire(1);
            assertThrows(KDBizException.class, () -> keys.acquire(1));
            assertThrows(KDBizException.class, () -> BusinessDMLLimiter.checkDeleteSize(3));
        } finally {
            System.clearProperty(RateLimiterConfigProvider.getSaveBillsConfig().getKey());
            System.clearProperty(RateLimiterConfigProvider.getDeleteBillsConfig().getKey());
        }
    }

    @Test
    void handsEntryLimitsToTheOperation() {
        OperateOption option = OperateOption.create();
        BusinessDMLLimiter.checkSaveEntrySize(option);
        assertFalse(option.containsVariable("bos.save.rows.limit"));
        System.setProperty(RateLimiterConfigProvider.getSaveBillsEntryRowsConfig().getKey(), "5000");
        System.setProperty(RateLimiterConfigProvider.getSaveBillsEntryCellsConfig().getKey(), "0");
        BusinessDMLLimiter.checkSaveEntrySize(option);
        BusinessDMLLimiter.checkSaveEntrySize(null);
        System.clearProperty(RateLimiterConfigProvider.getSaveBillsEntryRowsConfig().getKey());
        System.clearProperty(RateLimiterConfigProvider.getSaveBillsEntryCellsConfig().getKey());
        assertEquals("5000", option.getVariableValue("bos.save.rows.limit"));
        assertEquals("0", option.getVariableValue("bos.save.cells.limit"));
    }
}
