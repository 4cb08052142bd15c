// Stand-in for the platform: a capacity scene: its key, name, maximum, and whether the limit is on,
// whether passing it is logged and whether passing it stops the call.
package kd.bos.capacity.limiter;

public class CapacityScene {
    private final String key;
    private final String name;
    private final int max;
    private final boolean enable;
    private final boolean log;
    private final boolean block;

    public CapacityScene(String key, String name, int max, boolean enable, boolean log, boolean block) {
        this.key = key;
        this.name = name;
        this.max = max;
        this.enable = enable;
        this.log = log;
        this.block = block;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public int getMax() {
        return max;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isLog() {
        return log;
    }

    public boolean isBlock() {
        return block;
    }
}
