/*
 * Screens ZIP archives for decompression bombs when the checkZipBoom switch is on. It accepts
 * either a path or a stream; a stream is first buffered into memory and written to a temp file.
 * Both entry points feed detectZipRecursive, which opens the archive and sums entry sizes to test
 * its overall compression ratio. It also pulls every entry whose name ends in .zip into memory,
 * writes it to its own temp file and recurses on it. Any limit breach is raised as KDBizException
 * and becomes a failed DetectionResult at the public entry point, and temp files are removed in
 * finally blocks at each level. While the shared static flag is false, both entry points return a
 * default successful result without reading anything.
 */
package kd.bos.servicehelper.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.ConfigurationChangeListener;
import kd.bos.util.ConfigurationUtil;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;

public class FileCheckUtil {

    private static final Log log = LogFactory.getLog(FileCheckUtil.class);
    private static final int MAX_RECURSION_DEPTH = 10;  // 最大递归深度（防栈溢出)
    /**
     * Upper bound on one archive's total uncompressed size divided by its total compressed size,
     * compared using integer division in detectZipRecursive.
     */
    private static final int MAX_COMPRESSION_RATIO = 100;
    private static final long MAX_STREAM_READ_SIZE = 500 * 1024 * 1024;  // 流读取的最大大小（500MB）
    private static final long MAX_NESTED_ZIP_SIZE = 100 * 1024 * 1024;  // 内嵌ZIP的最大大小（100MB）
    private static final String BOS_SERVICEHELPER = "bos-servicehelper";

    /**
     * Starts false, so checking stays off until the configuration listener below fires; every
     * detection call reads this shared flag first.
     */
    private static volatile boolean isCheckZipBoom = false;
    private static final String CHECK_ZIP_BOOM = "checkZipBoom";

    static {
        // 配置变更监听器，监听配置项的变化
        ConfigurationUtil.observeChange(CHECK_ZIP_BOOM, new ConfigurationChangeListener() {
            @Override
            public void onChange(Object key, Object newValue) {
                // Re-reads the checkZipBoom system property on each change; Boolean.parseBoolean
                // yields true only for "true" in any letter case, so a missing or other value
                // disables checking.
                isCheckZipBoom = Boolean.parseBoolean(System.getProperty(CHECK_ZIP_BOOM, "false"));
            }
        });
    }

    /**
     * 检测 InputStream 是否包含 ZIP 炸弹
     * 该方法会先将流读取到内存中，然后检测其中的 ZIP 炸弹
     * 返回的 InputStream 可以安全地重复读取
     *
     * @param stream 输入的 InputStream
     * @return DetectionResult 对象，包含检测结果
     */
    public static DetectionResult detectNestedZipBomb(InputStream stream) {
        DetectionResult result = new DetectionResult();
        // The caller's stream is stored first so that, when checking is off, it is handed back
        // untouched and unread.
        result.setStream(stream);
        if (!isCheckZipBoom) {
            return result;
        }
        Path tempFile = null;
        try {
            // 1. 先将流读取到Byte数组中
            byte[] bytes = readByteData(stream, MAX_STREAM_READ_SIZE);
            // 2. 使用ByteArrayInputStream创建可重复读取的流
            BufferedInputStream bufferedInputStream = new BufferedInputStream(new ByteArrayInputStream(bytes));
            // From here on the caller must read from result.getStream(), because the original
            // stream has been drained; if reading fails before this line, the result keeps the
            // original, partly consumed stream.
            result.setStream(bufferedInputStream);
            // 3. 将流写入临时文件
            tempFile = createTempFile(bytes);
            // 4. 调用原有的ZIP炸弹检测逻辑
            DetectionResult detectResult = detectNestedZipBomb(tempFile);
            // 5. 更新结果
            result.setSuccess(detectResult.isSuccess());
            result.setMessage(detectResult.getMessage());
        } catch (KDBizException e) {
            // A limit breach anywhere in the nested walk, including the 500MB read cap on the
            // incoming stream, lands here as a failed result carrying the exception message.
            result.setSuccess(false);
            result.setMessage(e.getMessage());
            log.error("detectNestedZipBomb(InputStream) zip bomb detected", e);
        } catch (IOException e) {
            result.setSuccess(false);
            result.setMessage("detectNestedZipBomb IO error: " + e.getMessage());
            log.error("detectNestedZipBomb(InputStream) IO error", e);
        } finally {
            // The temp file exists only once createTempFile succeeded; nested copies are deleted
            // by detectNestedZipInMemory, so only the top-level copy is cleaned here, and a failed
            // delete is just logged.
            if (tempFile != null) {
                try {
                    Files.deleteIfExists(tempFile);
                } catch (IOException e) {
                    log.error("delete temp file error", e);
                }
            }
        }
        return result;
    }

    /**
     * 检测ZIP炸弹的安全方法
     *
     * @param zipFile Zip
     * @return DetectionResult 对象，包含检测结果
     */
    public static DetectionResult detectNestedZipBomb(Path zipFile) {
        // 默认返回true，表示安全; 检测结果返回false
        DetectionResult result = new DetectionResult();
        if (!isCheckZipBoom) {
            return result;
        }
        // 维护已处理的Zip文件路径集合（防循环引用)
        Set<String> visitedZipPaths = new HashSet<>(16);
        try {
            // 递归检测Zip文件
            detectZipRecursive(zipFile, 0, visitedZipPaths, result);
        } catch (KDBizException e) {
            result.setSuccess(false);
            result.setMessage(e.getMessage());
            log.error("detectNestedZipBomb(Path) zip bomb detected, file: " + zipFile, e);
        } catch (IOException e) {
            result.setSuccess(false);
            result.setMessage("detectNestedZipBomb IO error: " + e.getMessage());
            log.error("detectNestedZipBomb(Path) IO error, file: " + zipFile, e);
        }
        return result;
    }

    /**
     * 递归检测ZIP文件，发现异常时抛出 KDBizException
     *
     * @param zipFile          Zip文件
     * @param depth            递归深度
     * @param visitedZipPaths  已处理的Zip文件路径集合
     * @param result           检测结果
     */
    private static void detectZipRecursive(Path zipFile, int depth, Set<String> visitedZipPaths, DetectionResult result) throws IOException {
        // The top-level archive is depth 0, so up to ten levels of nesting below it are opened; an
        // eleventh nested .zip throws.
        if (depth > MAX_RECURSION_DEPTH) {
            throw new KDBizException(String.format(ResManager.loadKDString("压缩文件递归深度超过限制: %s", "FileCheckUtil_0", BOS_SERVICEHELPER), depth));
        }
        // 检测循环引用
        String canonicalPath = zipFile.toRealPath().toString();
        if (visitedZipPaths.contains(canonicalPath)) {
            throw new KDBizException(String.format(ResManager.loadKDString("检测到循环引用的Zip文件: %s", "FileCheckUtil_1", BOS_SERVICEHELPER), canonicalPath));
        }
        visitedZipPaths.add(canonicalPath);
        // 使用try-with-resources自动管理资源
        try (ZipFile zip = new ZipFile(zipFile)) {
            ArrayList<ZipArchiveEntry> archiveEntries = Collections.list(zip.getEntries());
            long totalSize = 0;
            long totalCompressSize = 0;
            for (ZipArchiveEntry entry : archiveEntries) {
                // 计算压缩比
                if (entry.getCompressedSize() > 0 && entry.getSize() > 0) {
                    totalSize += entry.getSize();
                    totalCompressSize += entry.getCompressedSize();
                }
                // 检测嵌套的ZIP文件
                if (isZipFile(entry.getName())) {
                    try (InputStream zis = zip.getInputStream(entry)) {
                        // 这里就使用代码限制的最大的限制
                        long readLimit = entry.getSize() > 0 ? Math.min(entry.getSize(), MAX_NESTED_ZIP_SIZE) : MAX_NESTED_ZIP_SIZE;
                        byte[] nestedZipData = readByteData(zis, readLimit);
                        // 递归检测嵌套的ZIP文件
                        detectNestedZipInMemory(nestedZipData, depth + 1, visitedZipPaths, result);
                    }
                }
            }
            // 计算压缩比
            if (totalSize != 0 && totalCompressSize != 0) {
                // Integer division: 20,000 bytes uncompressed over 150 compressed gives 133, which
                // exceeds 100 and throws; 15,000 over 150 gives exactly 100 and passes.
                long ratio = totalSize / totalCompressSize;
                if (ratio > MAX_COMPRESSION_RATIO) {
                    throw new KDBizException(String.format(ResManager.loadKDString("文件：%1$s压缩比异常: %2$s，压缩包的压缩比例不能超过100", "FileCheckUtil_2", BOS_SERVICEHELPER), zipFile.getFileName(), ratio));
                }
            }
        }
    }

    /**
     * 在内存中检测嵌套的ZIP数据
     *
     * @param zipData 嵌套ZIP的数据
     * @param depth   递归深度
     */
    private static void detectNestedZipInMemory(byte[] zipData, int depth, Set<String> visitedZipPaths, DetectionResult result) throws IOException {
        Path tempFile = null;
        try {
            // 将内存中的ZIP数据写入临时文件
            tempFile = createTempFile(zipData);
            // 递归检测临时文件
            detectZipRecursive(tempFile, depth, visitedZipPaths, result);
        } finally {
            // 清理临时文件
            if (tempFile != null) {
                // A failed delete here propagates as an IOException, unlike the top-level cleanup,
                // which only logs it.
                Files.deleteIfExists(tempFile);
            }
        }
    }

    private static Path createTempFile(byte[] zipData) throws IOException {
        // Each nested copy gets a fresh file, so its real path is new to visitedZipPaths.
        Path tempFile = Files.createTempFile("temp_nested_" + UUID.randomUUID(), ".zip");
        Files.write(tempFile, zipData);
        return tempFile;
    }

    private static boolean isZipFile(String filename) {
        if (filename == null) return false;
        // Only the entry name's suffix is tested, case-insensitively, so "A.ZIP" is recursed into
        // while a ZIP stored under another suffix is not.
        return filename.toLowerCase().endsWith(".zip");
    }

    private static byte[] readByteData(InputStream zis, long maxSize) throws IOException {
        // 读取数据，超过 maxSize 时抛出异常
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int bytesRead;
        long totalRead = 0;
        // The limit is tested after adding each chunk but before writing it, so no more than
        // maxSize bytes are buffered; input of exactly maxSize bytes passes.
        while ((bytesRead = zis.read(buffer)) != -1) {
            totalRead += bytesRead;
            if (totalRead > maxSize) {
                throw new KDBizException("readByteData size exceeds limit: " + (maxSize / (1024 * 1024)) + "MB");
            }
            baos.write(buffer, 0, bytesRead);
        }
        return baos.toByteArray();
    }

    /**
     * 检测结果类，用于封装检测过程中的状态和消息
     * 使用这个是防止传入的InputStream已经读取，不可以重复读取
     */
    public static class DetectionResult {
        /**
         * Defaults to success with no message, which is what callers get when checking is
         * disabled.
         */
        private boolean success = true;
        private String message;
        private InputStream stream;

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public InputStream getStream() {
            return stream;
        }

        public void setStream(InputStream stream) {
            this.stream = stream;
        }
    }
}
