// Stand-in for the platform: the business-script service (scripts by number, name, class, unit and app).
package kd.bos.devportal.api;

import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.script.ScriptClassInfo;

public interface BizScriptService {
    String getScriptNumberByClassName(String className);

    String getScriptNumberByName(String scriptName);

    DynamicObject getScriptByID(String bizScriptId);

    DynamicObjectCollection getScriptsByUnitID(String bizUnitId);

    DynamicObjectCollection getScriptsByAppID(String bizAppId);

    Set<ScriptClassInfo> getDefinedClasses(String... requires);
}
