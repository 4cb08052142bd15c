// Stand-in for the platform: the entity tracer. Spans are opened per thread; tags and errors given to
// the tracer go to the thread's innermost open span; the last closed spans are kept for reading.
// Spans are realtime (tags are recorded).
package kd.bos.dataentity.trace;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class EntityTracer {
    private static final Log LOG = LogFactory.getLog(EntityTracer.class);
    private static final ThreadLocal<Deque<EntityTraceSpan>> OPEN = ThreadLocal.withInitial(ArrayDeque::new);
    private static final LinkedList<EntityTraceSpan> CLOSED = new LinkedList<>();

    public static EntityTraceSpan create(String type, String name) {
        EntityTraceSpan span = new EntityTraceSpan(type, name, true);
        OPEN.get().push(span);
        return span;
    }

    public static EntityTraceSpan create(String type, String name, EntityTraceHint hint) {
        EntityTraceSpan span = create(type, name);
        span.addTag("hint", String.valueOf(hint));
        return span;
    }

    public static void addLocaleTag(String key, Object value) {
        EntityTraceSpan span = OPEN.get().peek();
        if (span != null) {
            span.addLocaleTag(key, value);
        }
    }

    public static void error(String message) {
        LOG.error(message);
        EntityTraceSpan span = OPEN.get().peek();
        if (span != null) {
            span.error(message);
        }
    }

    static void closed(EntityTraceSpan span) {
        OPEN.get().remove(span);
        synchronized (CLOSED) {
            CLOSED.add(span);
            if (CLOSED.size() > 100) {
                CLOSED.removeFirst();
            }
        }
    }

    /** The last spans closed (at most 100), oldest first. */
    public static List<EntityTraceSpan> getClosedSpans() {
        synchronized (CLOSED) {
            return new ArrayList<>(CLOSED);
        }
    }
}
