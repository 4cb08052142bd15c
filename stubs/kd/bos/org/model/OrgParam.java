// Stand-in for the platform: an org service model type, passed through as is (no member is read by the library).
package kd.bos.org.model;

public class OrgParam {
}
