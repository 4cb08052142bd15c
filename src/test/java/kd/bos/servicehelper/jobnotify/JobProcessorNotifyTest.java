/*
 * Checks that JobProcessorNotify turns a scheduler job's notify settings into message-center
 * messages, one per recognised channel. Each message sent is appended to a list held by the
 * IMessageCenterService instance. notify returns only the slice added by one event, so several
 * cases can run one after another on the same list.
 */
package kd.bos.servicehelper.jobnotify;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.JobNotifyEvent;
import kd.bos.schedule.api.MessageInfo;
import kd.bos.service.ServiceFactory;
import kd.bos.workflow.message.api.IMessageCenterService;
import kd.bos.workflow.message.api.IMessageCenterServiceStandIn;

class JobProcessorNotifyTest {
    /**
     * This list keeps growing across calls, and notify measures it before and after each send.
     */
    private final List<kd.bos.workflow.engine.msg.info.MessageInfo> sent =
            ((IMessageCenterServiceStandIn) ServiceFactory.getService(IMessageCenterService.class)).getMessages();

    /** The scheduler's part: raises the notify event of a job with these settings; returns the new messages. */
    private List<kd.bos.workflow.engine.msg.info.MessageInfo> notify(long principal, String types, String content, String caption) {
        JobInfo job = new JobInfo();
        job.setJobPrincipal(principal);
        job.setNotifyType(types);
        job.setMsgContent(content);
        job.setCaption(caption);
        int before = sent.size();
        new JobProcessorNotify().sendMessage(new JobNotifyEvent(new MessageInfo(job)));
        // subList is a view of the shared list, and it is read right away, before the next notify
        // appends more.
        return sent.subList(before, sent.size());
    }

    @Test
    void sendsOneMessagePerKnownChannel() {
        List<kd.bos.workflow.engine.msg.info.MessageInfo> messages =
                notify(7L, "email,,fax,sms", "{\"emailTitle\":\"Nightly sync\",\"emailContent\":\"3 rows synced\"}", "Sync job");
        assertEquals(Arrays.asList("Nightly sync-Email", "Nightly sync-SMS"),
                messages.stream().map(m -> m.getTitle()).collect(Collectors.toList()));
        assertEquals("3 rows synced", messages.get(0).getContent());
        // Each message gets the fixed tag text and is addressed only to the job principal, 7.
        assertEquals("调度作业通知", messages.get(1).getTag());
        assertEquals(Collections.singletonList(7L), messages.get(1).getUserIds());
        assertEquals("sms", messages.get(1).getNotifyType());

        // Non-JSON content is used as is. With no caption, the title begins with the fixed tag
        // text.
        messages = notify(8L, "mobile", "Job finished.", null);
        assertEquals("调度作业通知-Mobile app", messages.get(0).getTitle());
        assertEquals("Job finished.", messages.get(0).getContent());

        // A blank types string, or a principal of 0, sends nothing.
        assertEquals(0, notify(8L, " ", "Job finished.", "x").size());
        assertEquals(0, notify(0L, "email", "Job finished.", "x").size());
    }
}
