// Stand-in for the platform: a class that a business script defines, with the script's number.
package kd.bos.script;

public class ScriptClassInfo {
    private final String className;
    private final String scriptNumber;

    public ScriptClassInfo(String className, String scriptNumber) {
        this.className = className;
        this.scriptNumber = scriptNumber;
    }

    public String getClassName() {
        return className;
    }

    public String getScriptNumber() {
        return scriptNumber;
    }
}
