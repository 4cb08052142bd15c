/*
 * Marker for a base-data control plug-in. The class named in the default control strategy
 * (bd_bddefctrlstrtgy.plugin) implements it and has a public no-argument constructor;
 * BaseDataServiceHelper.getBaseDataCtrlPlugin makes one by reflection and hands it on to the
 * base-data service for free-strategy individualisation.
 */
package kd.bos.servicehelper.basedata;

public interface IBaseDataCtrlPlugin {
}
