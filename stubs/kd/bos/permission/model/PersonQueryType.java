// Stand-in for the platform: a permission service model type, passed through as is (no member is read by the library).
package kd.bos.permission.model;

public class PersonQueryType {

    // The kinds of person lookup: an org's managers, a user's managers, his peers, his subordinates.
    public static final PersonQueryType ORG_MANAGER = new PersonQueryType();
    public static final PersonQueryType USER_MANAGER = new PersonQueryType();
    public static final PersonQueryType PEER = new PersonQueryType();
    public static final PersonQueryType SUBORDINATE = new PersonQueryType();
}
