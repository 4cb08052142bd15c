// Stand-in for the platform: a hint on how a span is traced (e.g. not linked to the APM trace).
package kd.bos.dataentity.trace;

public class EntityTraceHint {
    private final String name;

    private EntityTraceHint(String name) {
        this.name = name;
    }

    public static EntityTraceHint getHintDisLinkAPM() {
        return new EntityTraceHint("disLinkAPM");
    }

    @Override
    public String toString() {
        return name;
    }
}
