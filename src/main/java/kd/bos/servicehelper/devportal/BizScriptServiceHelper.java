/*
 * Exposes business-script lookups and a trace-log writer as static methods. The lookups fetch a
 * BizScriptService from ServiceFactory on each call and forward to it unchanged.
 * saveScriptTraceLog does not use that service; it builds a log record from the current request
 * context and saves it.
 */
package kd.bos.servicehelper.devportal;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.devportal.api.BizScriptService;
import kd.bos.script.ScriptClassInfo;
import kd.bos.script.annotations.KSMethod;
import kd.bos.script.annotations.KSObject;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
@KSObject
public class BizScriptServiceHelper
{
  public static String getScriptNumberByClassName(String classname) {
    return getBizScriptService().getScriptNumberByClassName(classname);
  }

  @KSMethod
  public static String getScriptNumberByName(String scriptName) {
    return getBizScriptService().getScriptNumberByName(scriptName);
  }

  @KSMethod
  public static DynamicObject getScriptByID(String bizScriptId)
  {
    return getBizScriptService().getScriptByID(bizScriptId);
  }

  @KSMethod
  public static DynamicObjectCollection getScriptsByUnitID(String bizUnitId)
  {
    return getBizScriptService().getScriptsByUnitID(bizUnitId);
  }

  /**
   * Looked up on every call, with no instance cached here, unlike the static field in
   * CtsyApiDispatchServiceHelper.
   */
  private static BizScriptService getBizScriptService()
  {
    return ServiceFactory.getService(BizScriptService.class);
  }

  @KSMethod
  public static DynamicObjectCollection getScriptsByAppID(String bizAppId) {
    return getBizScriptService().getScriptsByAppID(bizAppId);
  }

  /**
   * requires is a varargs array handed to the service as is; a call with no arguments passes an
   * empty array.
   */
  public static Set<ScriptClassInfo> getDefinedClasses(String... requires)
  {
    return getBizScriptService().getDefinedClasses(requires);
  }

  @KSMethod
  public static void saveScriptTraceLog(Object object)
  {
    DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject("bos_devp_scriptoperatelog");
    // The primary key is drawn explicitly from DB.genLongId for t_meta_scriptlog and set before
    // the save.
    dynamicObject.set("id", DB.genLongId("t_meta_scriptlog"));
    dynamicObject.set("sessionid", RequestContext.get().getGlobalSessionId());
    // The userid field receives the user name string from the request context, not a numeric id.
    dynamicObject.set("userid", RequestContext.get().getUserName());

    // Formatting the current time to whole seconds and parsing it back with Timestamp.valueOf
    // drops the milliseconds, so for example 10:15:30.789 is stored as 10:15:30.000.
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    dynamicObject.set("currenttime", Timestamp.valueOf(formatter.format(new Date())));
    dynamicObject.set("data", object);
    // Saved as a one-element array through SaveServiceHelper; object goes into the data field as
    // given, with no conversion.
    SaveServiceHelper.save(new DynamicObject[] { dynamicObject });
  }
}
