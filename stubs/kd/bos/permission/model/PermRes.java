// Stand-in for the platform: a permission service result carrying data of type T, passed through as is.
package kd.bos.permission.model;

public class PermRes<T> {
}
