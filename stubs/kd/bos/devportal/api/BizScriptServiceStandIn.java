// Stand-in for the platform: keeps business-script records in memory (fields number, name, classname,
// bizunitid, bizappid); the host's part adds them. Lookups answer from those records.
package kd.bos.devportal.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.script.ScriptClassInfo;

public class BizScriptServiceStandIn implements BizScriptService {
    private final List<DynamicObject> scripts = new ArrayList<>();

    public void addScript(DynamicObject script) {
        scripts.add(script);
    }

    public void clear() {
        scripts.clear();
    }

    private DynamicObject first(String field, String value) {
        return scripts.stream().filter(s -> value != null && value.equals(s.getString(field))).findFirst().orElse(null);
    }

    private DynamicObjectCollection all(Predicate<DynamicObject> test) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        scripts.stream().filter(test).forEach(rows::add);
        return rows;
    }

    public String getScriptNumberByClassName(String className) {
        DynamicObject script = first("classname", className);
        return script == null ? null : script.getString("number");
    }

    public String getScriptNumberByName(String scriptName) {
        DynamicObject script = first("name", scriptName);
        return script == null ? null : script.getString("number");
    }

    public DynamicObject getScriptByID(String bizScriptId) {
        return scripts.stream().filter(s -> String.valueOf(s.getPkValue()).equals(bizScriptId)).findFirst().orElse(null);
    }

    public DynamicObjectCollection getScriptsByUnitID(String bizUnitId) {
        return all(s -> bizUnitId != null && bizUnitId.equals(s.getString("bizunitid")));
    }

    public DynamicObjectCollection getScriptsByAppID(String bizAppId) {
        return all(s -> bizAppId != null && bizAppId.equals(s.getString("bizappid")));
    }

    /** The classes the required scripts (by number) define; all scripts' classes when none is named. */
    public Set<ScriptClassInfo> getDefinedClasses(String... requires) {
        List<String> numbers = Arrays.asList(requires == null ? new String[0] : requires);
        Set<ScriptClassInfo> classes = new LinkedHashSet<>();
        for (DynamicObject s : all(s -> numbers.isEmpty() || numbers.contains(s.getString("number")))) {
            classes.add(new ScriptClassInfo(s.getString("classname")));
        }
        return classes;
    }
}
