// Stand-in for the platform: a value held per language id (e.g. "zh_CN").
package kd.bos.dataentity.entity;

public interface ILocaleValue<T> {
    T getItem(String localeId);
}
