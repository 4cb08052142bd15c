/*
 * Tests BusinessDMLLimiter's limits on data operations: the count of calls, the summed call time,
 * the number of bills in one save, and the entry-size limits handed on to an OperateOption. Each
 * limit is set as a system property under the key of a RateLimiterConfigProvider config and
 * cleared after use. The count and time checks run on a new thread each time, so each one starts
 * from that thread's own tally.
 */
package kd.bos.servicehelper.operation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

import kd.bos.config.RateLimiterConfig;
import kd.bos.config.RateLimiterConfigProvider;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.BusinessDataServiceHelper;

class BusinessDMLLimiterTest {
    /** Runs the body on a new thread, with the setting's maximum at max, and returns what it threw. */
    private static Throwable onNewThread(RateLimiterConfig config, int max, Runnable body) throws InterruptedException {
        AtomicReference<Throwable> thrown = new AtomicReference<>();
        // The property is set before the thread starts, so the limiter sees the maximum from the
        // first call.
        System.setProperty(config.getKey(), String.valueOf(max));
        Thread thread = new Thread(() -> {
            try {
                body.run();
            } catch (Throwable t) {
                thrown.set(t);
            }
        });
        thread.start();
        // join waits for the body, so the value read afterwards is final.
        thread.join();
        System.clearProperty(config.getKey());
        return thrown.get();
    }

    @Test
    void countsCallsPerThread() throws InterruptedException {
        // Three calls, one of each kind, stay within the maximum of 3.
        assertEquals(null, onNewThread(RateLimiterConfigProvider.getDmlCallTimesConfig(), 3, () -> {
            BusinessDMLLimiter.checkSaveCallTimes();
            BusinessDMLLimiter.checkUpdateCallTimes();
            BusinessDMLLimiter.checkDeleteCallTimes();
        }));
        // The fourth save is over the limit of 3, and the message names that limit.
        Throwable fourth = onNewThread(RateLimiterConfigProvider.getDmlCallTimesConfig(), 3, () -> {
            for (int i = 0; i < 4; i++) {
                BusinessDMLLimiter.checkSaveCallTimes();
            }
        });
        assertEquals("数据操作服务累计调用次数已超过限制3次，请优化代码减少次数。", fourth.getMessage());
    }

    @Test
    void addsUpWholeSecondsPerThread() throws InterruptedException {
        // Cut to whole seconds the elapsed times are 2, 0, 1 and 1, so the total runs 2, 2, 3, 4
        // and is over 3 only at the fourth call; summed in milliseconds it would pass 3000 already
        // at the second (2900 + 900).
        Throwable thrown = onNewThread(RateLimiterConfigProvider.getDmlTotalTimeoutConfig(), 3, () -> {
            BusinessDMLLimiter.checkDmlTimeout(System.currentTimeMillis() - 2900);
            BusinessDMLLimiter.checkDmlTimeout(System.currentTimeMillis() - 900);
            BusinessDMLLimiter.checkDmlTimeout(System.currentTimeMillis() - 1500);
            BusinessDMLLimiter.checkDmlTimeout(System.currentTimeMillis() - 1500);
        });
        assertEquals("数据操作服务累计调用时间已超过限制 3 秒，请优化代码减少执行时间。", thrown.getMessage());
    }

    @Test
    void limitsTheSizeOfOneSave() {
        EntityMetadataCache.register(new MainEntityType("dml_bill", "t_dml_bill").addField("billno", "fbillno", String.class));
        DynamicObject[] bills = new DynamicObject[3];
        for (int i = 0; i < bills.length; i++) {
            bills[i] = BusinessDataServiceHelper.newDynamicObject("dml_bill");
            bills[i].set("billno", "D" + i);
        }
        // Caps one save at 2 bills; the finally block removes the setting even when an assertion
        // fails.
        System.setProperty(RateLimiterConfigProvider.getSaveBillsConfig().getKey(), "2");
        try {
            KDBizException e = assertThrows(KDBizException.class, () -> SaveServiceHelper.save(bills));
            assertEquals("数据保存服务传入数据量是3，已超过最大2条限制，请优化代码减少数量或者分批处理。", e.getMessage());
            // The rejected save of three writes none of them.
            assertEquals(0, BusinessDataServiceHelper.load("dml_bill", "id", null).length);
            // Batches of 2 and 1 each stay within the cap, and all three rows are stored.
            SaveServiceHelper.save(Arrays.copyOf(bills, 2));
            SaveServiceHelper.save(Arrays.copyOfRange(bills, 2, 3));
            assertEquals(3, BusinessDataServiceHelper.load("dml_bill", "id", null).length);
        } finally {
            System.clearProperty(RateLimiterConfigProvider.getSaveBillsConfig().getKey());
        }
    }

    @Test
    void handsEntryLimitsToTheOperation() {
        OperateOption option = OperateOption.create();
        // With no entry properties set, nothing is written onto the option.
        BusinessDMLLimiter.checkSaveEntrySize(option);
        assertFalse(option.containsVariable("bos.save.rows.limit"));
        System.setProperty(RateLimiterConfigProvider.getSaveBillsEntryRowsConfig().getKey(), "5000");
        System.setProperty(RateLimiterConfigProvider.getSaveBillsEntryCellsConfig().getKey(), "0");
        BusinessDMLLimiter.checkSaveEntrySize(option);
        // A null option is accepted without throwing.
        BusinessDMLLimiter.checkSaveEntrySize(null);
        System.clearProperty(RateLimiterConfigProvider.getSaveBillsEntryRowsConfig().getKey());
        System.clearProperty(RateLimiterConfigProvider.getSaveBillsEntryCellsConfig().getKey());
        // The limits are handed on as strings, and a limit of 0 is passed on like any other value.
        assertEquals("5000", option.getVariableValue("bos.save.rows.limit"));
        assertEquals("0", option.getVariableValue("bos.save.cells.limit"));
    }
}
