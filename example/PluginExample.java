/*
 * Builds two in-memory zip archives, runs each through FileCheckUtil.detectNestedZipBomb once
 * before and once after the checkZipBoom configuration property is set to "true", and prints
 * whether each upload was accepted or refused. It then sends one notification to users 1001 and
 * 1002 and prints what the web socket service holds for user 1001.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kd.bos.notification.NotificationBody;
import kd.bos.notification.NotificationFormInfo;
import kd.bos.notification.NotificationLevel;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.notification.NotificationServiceHelper;
import kd.bos.servicehelper.util.FileCheckUtil;
import kd.bos.util.ConfigurationUtil;
import kd.bos.websocket.api.IWebSocketService;
import kd.bos.websocket.api.IWebSocketServiceStandIn;

/**
 * A plug-in's part: it screens two uploaded archives and tells two users about it, all through the
 * library's helpers, and prints what they answer.
 */
public class PluginExample {
    /** The helpers log what they refuse; the example prints it instead. */
    private static final Logger HELPER_LOG = Logger.getLogger("kd.bos.servicehelper");

    public static void main(String[] args) throws IOException {
        // Must come before the first screening call, so that the printed lines are the only report
        // of a refusal.
        HELPER_LOG.setLevel(Level.OFF);
        byte[] report = zip("report.txt", "Quarterly totals: 120, 340, 560, 780.".getBytes(StandardCharsets.UTF_8));
        // 2 * 1024 * 1024 = 2,097,152 zero bytes deflate to a tiny entry, so this archive unpacks
        // to far more than its packed size.
        byte[] bomb = zip("zeros.bin", new byte[2 * 1024 * 1024]);
        // The string only labels the output; the property is set after the first pass, so only the
        // second pass runs with checkZipBoom "true".
        for (String checking : Arrays.asList("false", "true")) {
            for (byte[] upload : Arrays.asList(report, bomb)) {
                // Each check gets a new stream over the bytes, because reading uses up a stream.
                FileCheckUtil.DetectionResult result = FileCheckUtil.detectNestedZipBomb(new ByteArrayInputStream(upload));
                System.out.println("screening " + checking + ", upload of " + upload.length + " bytes: "
                        + (result.isSuccess() ? "accepted" : "refused: " + result.getMessage()));
            }
            // The host's part: zip-bomb screening is switched on in the configuration.
            ConfigurationUtil.setProperty("checkZipBoom", "true");
        }

        NotificationBody body = new NotificationBody();
        body.setAppId("bos");
        body.setTitle("Upload screened");
        body.setLevel(NotificationLevel.normal.getLevel());
        NotificationFormInfo info = new NotificationFormInfo();
        info.setNotification(body);
        info.setDuration(5);
        NotificationServiceHelper.sendNotification(Arrays.asList("1001", "1002"), info);
        // The cast throws ClassCastException unless the registered service implements
        // IWebSocketServiceStandIn, whose getMessages reads back what was pushed.
        IWebSocketServiceStandIn sockets = (IWebSocketServiceStandIn) ServiceFactory.getService(IWebSocketService.class);
        System.out.println("pushed to user 1001: " + sockets.getMessages("account", "user:1001"));
    }

    private static byte[] zip(String name, byte[] content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry(name));
            out.write(content);
            out.closeEntry();
        }
        // The bytes are read only after try-with-resources has closed the ZipOutputStream, which
        // writes the archive's central directory; read earlier, the archive would be incomplete.
        return bytes.toByteArray();
    }
}
