// Stand-in for the platform: a permission service model type, passed through as is (no member is read by the library).
package kd.bos.permission.model;

public class PersonQueryType {
}
