// Stand-in for the platform: an org service model type, passed through as is (no member is read by the library).
package kd.bos.org.model;

public class OrgQueryType {

    /** Every enabled org of the default administrative view. */
    public static final OrgQueryType ALL = new OrgQueryType();
    /** The given control orgs and their subordinates. */
    public static final OrgQueryType CONTROL = new OrgQueryType();
}
