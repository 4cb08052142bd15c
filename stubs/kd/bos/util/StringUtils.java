// Stand-in for the platform: the second string-utility class; the same checks as the data-entity one.
package kd.bos.util;

public class StringUtils extends kd.bos.dataentity.utils.StringUtils {
}
