// Stand-in for the platform: a class that a business script defines.
package kd.bos.script;

public class ScriptClassInfo {
    private final String className;

    public ScriptClassInfo(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }
}
