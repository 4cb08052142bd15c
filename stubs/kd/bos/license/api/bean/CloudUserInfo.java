// Stand-in for the platform: a licence service bean, passed through as is (no member is read by the library).
package kd.bos.license.api.bean;

public class CloudUserInfo {
}
