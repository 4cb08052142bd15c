// Stand-in for the platform: a trace span: records its tags, errors and events until it is closed.
package kd.bos.dataentity.trace;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EntityTraceSpan implements AutoCloseable {
    private final String type;
    private final String name;
    private final boolean realtime;
    private final Map<String, Object> tags = new LinkedHashMap<>();
    private final List<String> errors = new ArrayList<>();
    private int events;

    EntityTraceSpan(String type, String name, boolean realtime) {
        this.type = type;
        this.name = name;
        this.realtime = realtime;
    }

    public String getType() {
        return type;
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
        errors.add(message);
    }

    public List<String> getErrors() {
        return errors;
    }

    public void fireEvent(Object event) {
        events++;
    }

    public int getEventCount() {
        return events;
    }

    public void close() {
        EntityTracer.closed(this);
    }
}
