// Stand-in for the platform: a trace span: records its tags (an error or event as a tag) until it is closed.
package kd.bos.dataentity.trace;

import java.util.LinkedHashMap;
import java.util.Map;

public class EntityTraceSpan implements AutoCloseable {
    private final String name;
    private final boolean realtime;
    private final Map<String, Object> tags = new LinkedHashMap<>();

    EntityTraceSpan(String type, String name, boolean realtime) {
        this.name = name;
        this.realtime = realtime;
    }

    public String getName() {
        return name;
    }

    public boolean isRealtime() {
        return realtime;
    }

    public void addTag(String key, String value) {
        tags.put(key, value);
    }

    public void addLocaleTag(String key, Object value) {
        tags.put(key, value instanceof Object[] ? java.util.Arrays.toString((Object[]) value) : value);
    }

    public Map<String, Object> getTags() {
        return tags;
    }

    void error(String message) {
        tags.put("error", message);
    }

    public void fireEvent(Object event) {
        tags.put("event", event);
    }

    public void close() {
        EntityTracer.closed(this);
    }
}
