// Stand-in for the platform: a permission service result, passed through as is (no member is read by the library).
package kd.bos.permission.api;

public class HasPermDimObjResult {
}
