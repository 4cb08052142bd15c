// Stand-in for the platform: reads a properties file that a subclass names, through the class
// loader it gives, once on first use; a key that the file lacks reads as null.
package kd.bos.properties;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public abstract class AbstractPropertyReader {
    private volatile Properties properties;

    protected abstract String getConfigFileName();

    protected abstract ClassLoader getClassLoader();

    public String getProperty(String key) {
        return load().getProperty(key);
    }

    private Properties load() {
        if (properties == null) {
            Properties read = new Properties();
            try (InputStream in = getClassLoader().getResourceAsStream(getConfigFileName())) {
                if (in != null) {
                    read.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                }
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + getConfigFileName(), e);
            }
            properties = read;
        }
        return properties;
    }
}
