/*
 * Exercises FileCheckUtil.detectNestedZipBomb on zips built in memory, passed either as a file in
 * a temporary folder or as an input stream. The check stays off until the checkZipBoom property is
 * set. The class setup sets it only after confirming that, while the check is off, even a highly
 * compressed zip passes and the very same stream object comes back. With the check on, the tests
 * expect four results: a plain zip passes and its returned stream still yields every byte; a zip
 * of one MiB of zeros is refused for its compression ratio, alone or nested; nesting past the
 * depth limit is refused; and a non-zip file reports an IO error.
 */
package kd.bos.servicehelper.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import kd.bos.util.ConfigurationUtil;

class FileCheckUtilTest {
    /**
     * This short, varied text compresses little, so zips made of it pass the ratio check.
     */
    private static final byte[] TEXT = "Quarterly totals: 120, 340, 560, 780; all booked.".getBytes(StandardCharsets.UTF_8);

    @TempDir
    Path dir;

    /** A zip of the given entries, name then content, alternately. */
    private static byte[] zip(Object... entries) throws IOException {
        // The try-with-resources closes the ZipOutputStream, which writes the zip's central
        // directory, before toByteArray runs; reading the bytes inside the try would give an
        // incomplete zip.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            // Entries are taken in pairs; an odd count throws ArrayIndexOutOfBoundsException on
            // the last name.
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry((String) entries[i]));
                out.write((byte[]) entries[i + 1]);
            }
        }
        return bytes.toByteArray();
    }

    private Path write(String name, byte[] content) throws IOException {
        // The file name matters, because refusal messages quote it, for example bomb.zip.
        return Files.write(dir.resolve(name), content);
    }

    @BeforeAll
    static void switchOn() throws IOException {
        // 1 << 20 is 1,048,576 zero bytes, which deflate shrinks to roughly a kilobyte, a ratio
        // near a thousand to one.
        InputStream upload = new ByteArrayInputStream(zip("zeros.bin", new byte[1 << 20]));
        FileCheckUtil.DetectionResult unchecked = FileCheckUtil.detectNestedZipBomb(upload);
        assertTrue(unchecked.isSuccess());
        // While the check is off, the stream given is returned as it is.
        assertSame(upload, unchecked.getStream());
        // The property is set in a static setup, so it holds for every test in the class;
        // switchOff clears it afterwards.
        ConfigurationUtil.setProperty("checkZipBoom", "true");
    }

    @AfterAll
    static void switchOff() {
        ConfigurationUtil.setProperty("checkZipBoom", "false");
    }

    @Test
    void passesAPlainZip() throws IOException {
        byte[] plain = zip("report.txt", TEXT, "notes.txt", TEXT);
        assertTrue(FileCheckUtil.detectNestedZipBomb(write("plain.zip", plain)).isSuccess());
        // For a stream, checking consumes the input, so the result must supply a stream that holds
        // the whole zip again.
        FileCheckUtil.DetectionResult result = FileCheckUtil.detectNestedZipBomb(new ByteArrayInputStream(plain));
        assertTrue(result.isSuccess());
        byte[] reread = new byte[plain.length];
        // This single read is expected to return the full length at once.
        assertTrue(result.getStream().read(reread) == plain.length);
        assertArrayEquals(plain, reread);
    }

    @Test
    void refusesAZipPastTheCompressionRatio() throws IOException {
        FileCheckUtil.DetectionResult result = FileCheckUtil.detectNestedZipBomb(write("bomb.zip", zip("zeros.bin", new byte[1 << 20])));
        assertFalse(result.isSuccess());
        // The message begins with the file name followed by the compression-ratio text, and the
        // ratio follows after that.
        assertTrue(result.getMessage().startsWith("文件：bomb.zip压缩比异常: "), result.getMessage());
    }

    @Test
    void looksIntoNestedZips() throws IOException {
        byte[] inner = zip("zeros.bin", new byte[1 << 20]);
        FileCheckUtil.DetectionResult result = FileCheckUtil.detectNestedZipBomb(
                new ByteArrayInputStream(zip("report.txt", TEXT, "parts/INNER.ZIP", inner)));
        assertFalse(result.isSuccess());
        assertTrue(result.getMessage().matches("文件：temp_nested_.*\\.zip压缩比异常: \\d+，.*"), result.getMessage());
        // Three levels of nesting around plain text stay within the limit and pass.
        assertTrue(FileCheckUtil.detectNestedZipBomb(write("nested.zip", zip("a.zip", zip("b.zip", zip("c.txt", TEXT))))).isSuccess());
        byte[] deep = zip("c.txt", TEXT);
        // After this loop there are twelve zips in all, each one except the innermost holding one
        // zip; the expected message reports depth 11.
        for (int level = 0; level < 11; level++) {
            deep = zip("level.zip", deep);
        }
        assertEquals("压缩文件递归深度超过限制: 11", FileCheckUtil.detectNestedZipBomb(new ByteArrayInputStream(deep)).getMessage());
    }

    @Test
    void reportsAFileThatIsNoZip() throws IOException {
        // Plain text saved under a .zip name is expected to give an IO error, not a ratio refusal.
        FileCheckUtil.DetectionResult result = FileCheckUtil.detectNestedZipBomb(write("report.zip", TEXT));
        assertFalse(result.isSuccess());
        assertTrue(result.getMessage().startsWith("detectNestedZipBomb IO error: "), result.getMessage());
    }
}
