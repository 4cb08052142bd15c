/*
 * Sends message-center notifications to a scheduled job's principal user when the scheduler raises
 * a job notify event. sendMessage reads the JobInfo and stops, with a log entry, if the principal,
 * notify types or content are missing. JSON content can then replace the title and body. One
 * message is sent per recognised channel code. The channel map is filled once at class load and
 * only read afterwards, so it decides which codes are accepted and what suffix each title gets.
 */
package kd.bos.servicehelper.jobnotify;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.message.api.MessageChannels;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.JobNotifyEvent;
import kd.bos.schedule.api.JobNotifyListener;
import kd.bos.service.ServiceFactory;
import kd.bos.workflow.engine.msg.info.MessageInfo;
import kd.bos.workflow.message.api.IMessageCenterService;

public class JobProcessorNotify implements JobNotifyListener {

    private static Log log = LogFactory.getLog(JobProcessorNotify.class);
    /**
     * Maps each MessageChannels number to its name. A notify type code that is not a key here is
     * skipped without a log entry.
     */
    private static Map<String, String> msgChannelMap = new HashMap<>(); // 消息通道映射

    static {
        for (MessageChannels messageChannel : MessageChannels.values()) {
            msgChannelMap.put(messageChannel.getNumber(), messageChannel.getName());
        }
    }

    @Override
    public void sendMessage(JobNotifyEvent jobNotifyEvent) {

        try {
            // 定时任务信息
            JobInfo jobInfo = jobNotifyEvent.getMessageInfo().fetchJobInfo();
            if (jobInfo == null) {
                log.info("jobInfo is null");
                return;
            }

            // 接收者id
            List<Long> receiverIds = new ArrayList<>();
            long jobPrincipalId = jobInfo.getJobPrincipal();
            // The primitive long cannot be null, so a principal id of 0 counts as having no
            // receiver, and nothing is sent.
            if (jobPrincipalId == 0L) {
                log.warn("jobPrincipalId is null");
                return;
            }

            // 通知类型
            String notifyTypes = jobInfo.getNotifyType();
            if (StringUtils.isBlank(notifyTypes)) {
                log.warn("notifyTypes is blank");
                return;
            }

            // 消息内容
            String msgContent = jobInfo.getMsgContent();
            if (StringUtils.isBlank(msgContent)) {
                log.warn("msgContent is null");
                return;
            }

            // 消息标题
            String defaultCaption = ResManager.loadKDString("调度作业通知", "JobProcessorNotify_0", "bos-servicehelper");
            StringBuilder captionBuilder = new StringBuilder();

            String caption = jobInfo.getCaption();
            // If the content parses as a JSON object, a non-blank emailTitle replaces the job caption
            // and a non-blank emailContent replaces the body. Plain text and JSON arrays are sent
            // unchanged.
            boolean isJson = isJSONValid(msgContent);
            // 如果是json格式,则取里面的标题和内容
            if (isJson && JSON.parse(msgContent) instanceof JSONObject) {
                JSONObject msgContentJson = JSON.parseObject(msgContent);

                String emailTitle = msgContentJson.getString("emailTitle");
                if (StringUtils.isNotBlank(emailTitle)) {
                    caption = emailTitle;
                }

                String emailContent = msgContentJson.getString("emailContent");
                if (StringUtils.isNotBlank(emailContent)) {
                    msgContent = emailContent;
                }

            }

            receiverIds.add(jobPrincipalId);

            // The localized default is used only when both the job caption and any JSON title are
            // blank.
            if (StringUtils.isBlank(caption)) {
                captionBuilder.append(defaultCaption);
            } else {
                captionBuilder.append(caption);
            }

            String captionTemp = captionBuilder.toString();
            // Codes are split on commas and not trimmed. Empty segments such as the middle of
            // "a,,b" fail the blank check. Every other segment must match a channel number
            // exactly. For the caption "Nightly sync" and a code whose channel name is N, the
            // title is "Nightly sync-N".
            String[] notifyTypeArray = notifyTypes.split(",");
            // 发送邮件、短信等等消息
            for (String notifyType : notifyTypeArray) {
                if (StringUtils.isNotBlank(notifyType) && msgChannelMap.get(notifyType) != null) {
                    MessageInfo messageInfo = new MessageInfo();
                    messageInfo.setType("message");
                    messageInfo.setContent(msgContent);
                    messageInfo.setUserIds(receiverIds);
                    String title = captionTemp + "-" + msgChannelMap.get(notifyType);
                    messageInfo.setTitle(title);
                    // The tag is always the default caption, even when the title uses a custom
                    // caption.
                    messageInfo.setTag(defaultCaption);
                    messageInfo.setNotifyType(notifyType);

                    ServiceFactory.getService(IMessageCenterService.class).sendMessage(messageInfo);
                }
            }

        } catch (Exception e) {
            // The loop sits inside this try, so an exception from one channel's send ends the loop
            // and later channels get no message. The caller never sees the error.
            log.error("schedule job notify exception: %s", e);
        }

    }


    /**
     * Tries the JSON object form first, then the array form. It returns true if either parses and
     * false for any other text, such as a plain sentence.
     */
    private boolean isJSONValid(String msgContent) {
        try {
            JSONObject.parseObject(msgContent);
        } catch (JSONException ex) {

            // e.g. in case JSONArray is valid as well...
            try {
                JSONObject.parseArray(msgContent);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

}
