// Stand-in for the platform: the user service. Users and their jobs are the rows of the entity bos_user
// that the host's part declares (number, name, phone, email, enable, usertype, and the entry entryentity
// with dpt, isincharge, ispartjob, position); a save also rewrites the user's bos_userposition rows
// (user, org, isincharge) when that entity is declared. Org levels come from bos_org_structure rows
// (org, parent, view.number "01"), companies from the org service. Passwords, disabled jobs, posts and
// report lines, contacts, avatars and business partners are kept here in memory.
package kd.bos.permission.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.data.BusinessDataReader;
import kd.bos.data.BusinessDataWriter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.org.api.IOrgService;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.model.PersonQueryParam;
import kd.bos.permission.model.PersonQueryType;
import kd.bos.permission.model.Position;
import kd.bos.permission.model.UserParam;
import kd.bos.service.ServiceFactory;
import kd.bos.util.EncryptUtils;

public class IUserServiceStandIn implements IUserService {
    private static final String USER = "bos_user";
    private static final String ENTRY = "entryentity";
    private static final String NOT_FOUND = "not found";

    private final Map<Long, String> passwords = new ConcurrentHashMap<>();
    private final Set<Long> disabledJobs = ConcurrentHashMap.newKeySet();
    private final Set<Long> hrDisabled = ConcurrentHashMap.newKeySet();
    private final Map<Long, Position> posts = new ConcurrentHashMap<>();
    private final Map<Long, Map<String, Object>> reportTypes = new LinkedHashMap<>();
    private final Map<Long, Map<Long, Long>> reportLines = new ConcurrentHashMap<>();
    private final Map<String, String> contactTypes = new LinkedHashMap<>();
    private final Map<Long, Map<String, List<String>>> contacts = new ConcurrentHashMap<>();
    private final Map<Long, String> avatars = new ConcurrentHashMap<>();
    private final Map<Long, Map<Long, Boolean>> partners = new LinkedHashMap<>();
    private String defaultPsw;
    private String imageServer = "";

    // ---- state the host's part sets ----

    public void setUserDefaultPsw(String psw) {
        defaultPsw = psw;
    }

    public void addReportType(long id, String number, String name, boolean enable) {
        Map<String, Object> type = new HashMap<>();
        type.put("id", id);
        type.put("number", number);
        type.put("name", name);
        type.put("enable", enable);
        reportTypes.put(id, type);
    }

    public void addContactType(String number, String name) {
        contactTypes.put(number, name);
    }

    public void addUserContact(long userId, String typeNumber, String value) {
        contacts.computeIfAbsent(userId, k -> new LinkedHashMap<>())
                .computeIfAbsent(typeNumber, k -> new ArrayList<>()).add(value);
    }

    public void setUserAvatar(long userId, String path) {
        avatars.put(userId, path);
    }

    public void setImageServer(String url) {
        imageServer = url;
    }

    public void addBizPartnerUser(long partnerId, long userId, boolean inCharge) {
        partners.computeIfAbsent(partnerId, k -> new LinkedHashMap<>()).put(userId, inCharge);
    }

    // ---- jobs and org levels ----

    /** Active jobs: {user, job, dpt, isincharge, ispartjob, enabled} of users matching the filter. */
    private List<Object[]> jobs(QFilter filter) {
        List<Object[]> jobs = new ArrayList<>();
        String fields = "id,enable,entryentity.id job,entryentity.dpt dpt,entryentity.isincharge incharge,"
                + "entryentity.ispartjob partjob";
        try (DataSet ds = ORM.create().queryDataSet("IUserService.jobs", USER, fields, new QFilter[] { filter })) {
            for (Row row : ds) {
                Long job = row.getLong("job");
                if (job != null && row.get("dpt") != null && !disabledJobs.contains(job)) {
                    boolean enabled = Boolean.TRUE.equals(row.getBoolean("enable")) && !hrDisabled.contains(row.getLong("id"));
                    jobs.add(new Object[] { row.getLong("id"), job, row.getLong("dpt"),
                            Boolean.TRUE.equals(row.getBoolean("incharge")), Boolean.TRUE.equals(row.getBoolean("partjob")), enabled });
                }
            }
        }
        return jobs;
    }

    private List<Long> depts(long userId, boolean onlyMainJob, boolean onlyInCharge) {
        List<Long> depts = new ArrayList<>();
        for (Object[] job : jobs(new QFilter("id", "=", userId))) {
            if ((!onlyMainJob || !(Boolean) job[4]) && (!onlyInCharge || (Boolean) job[3]) && !depts.contains(job[2])) {
                depts.add((Long) job[2]);
            }
        }
        return depts;
    }

    private List<Long> managers(long orgId) {
        List<Long> users = new ArrayList<>();
        for (Object[] job : jobs(new QFilter(ENTRY + ".dpt", "=", orgId))) {
            if ((Boolean) job[3] && !users.contains(job[0])) {
                users.add((Long) job[0]);
            }
        }
        return users;
    }

    /** org -> parent in the administrative view "01". */
    private Map<Long, Long> parents() {
        Map<Long, Long> parents = new LinkedHashMap<>();
        if (EntityMetadataCache.getDataEntityType("bos_org_structure") == null) {
            return parents;
        }
        try (DataSet ds = ORM.create().queryDataSet("IUserService.parents", "bos_org_structure", "org,parent",
                new QFilter[] { new QFilter("view.number", "=", "01") })) {
            for (Row row : ds) {
                Long parent = row.getLong("parent");
                parents.put(row.getLong("org"), parent == null ? 0L : parent);
            }
        }
        return parents;
    }

    private List<Long> subOrgs(Collection<Long> orgIds) {
        Map<Long, Long> parents = parents();
        List<Long> all = new ArrayList<>(new LinkedHashSet<>(orgIds));
        for (int i = 0; i < all.size(); i++) {
            for (Map.Entry<Long, Long> e : parents.entrySet()) {
                if (e.getValue().equals(all.get(i)) && !all.contains(e.getKey())) {
                    all.add(e.getKey());
                }
            }
        }
        return all;
    }

    private Set<Long> usersOfOrgs(List<Long> orgIds, boolean findSub, boolean includeDisable, List<Long> inUserIds,
            Boolean partJob) {
        Set<Long> users = new LinkedHashSet<>();
        if (orgIds == null || orgIds.isEmpty()) {
            return users;
        }
        List<Long> orgs = findSub ? subOrgs(orgIds) : orgIds;
        for (Object[] job : jobs(new QFilter(ENTRY + ".dpt", "in", orgs))) {
            if ((includeDisable || (Boolean) job[5]) && (partJob == null || partJob.equals(job[4]))
                    && (inUserIds == null || inUserIds.contains(job[0]))) {
                users.add((Long) job[0]);
            }
        }
        return users;
    }

    // ---- users and their orgs ----

    public long getUserMainOrgId(long userId) {
        List<Long> main = depts(userId, true, false);
        return main.isEmpty() ? 0L : main.get(0);
    }

    public List<Map<Long, Long>> getUserMainOrgId(List<Long> userIds) {
        List<Map<Long, Long>> result = new ArrayList<>();
        for (Long userId : userIds) {
            long org = getUserMainOrgId(userId);
            if (org != 0L) {
                Map<Long, Long> map = new HashMap<>();
                map.put(userId, org);
                result.add(map);
            }
        }
        return result;
    }

    public List<Long> getUserMainOrgIds(List<Long> userIds) {
        Set<Long> orgs = new LinkedHashSet<>();
        for (Map<Long, Long> map : getUserMainOrgId(userIds)) {
            orgs.addAll(map.values());
        }
        return new ArrayList<>(orgs);
    }

    public Map<Long, List<Long>> getUserDepartments(List<Long> userIds, boolean onlyMainJob, boolean onlyInCharge) {
        Map<Long, List<Long>> result = new LinkedHashMap<>();
        for (Long userId : userIds) {
            result.put(userId, depts(userId, onlyMainJob, onlyInCharge));
        }
        return result;
    }

    public List<Long> getInchargeOrgs(long userId, boolean includeSubOrg) {
        List<Long> orgs = depts(userId, false, true);
        return includeSubOrg ? subOrgs(orgs) : orgs;
    }

    public Set<Long> getDepartmentIncludeSuperior(long userId) {
        Map<Long, Long> parents = parents();
        Set<Long> orgs = new LinkedHashSet<>();
        for (Long org : depts(userId, false, false)) {
            for (Long o = org; o != null && o != 0L && orgs.add(o); o = parents.get(o)) {
                // walks up to the root
            }
        }
        return orgs;
    }

    /** The managers of the user's main org other than himself, or else those of the nearest org above. */
    public Map<Long, Map<String, Object>> getSuperiorOrgLeaderInfo(long userId) {
        Map<Long, Map<String, Object>> leaders = new LinkedHashMap<>();
        Map<Long, Long> parents = parents();
        Set<Long> seen = new HashSet<>();
        for (Long org = getUserMainOrgId(userId); leaders.isEmpty() && org != null && org != 0L && seen.add(org);
                org = parents.get(org)) {
            for (Long leader : managers(org)) {
                if (leader != userId) {
                    Map<String, Object> info = new HashMap<>();
                    info.put("org", org);
                    info.put("enable", isEnabled(leader));
                    leaders.put(leader, info);
                }
            }
        }
        return leaders;
    }

    private boolean isEnabled(long userId) {
        DynamicObject user = loadUser(userId);
        return user != null && user.getBoolean("enable") && !hrDisabled.contains(userId);
    }

    public Set<Long> getAllUsersOfOrg(int jobType, List<Long> orgIds, boolean includeSubOrg, boolean includeDisableUser) {
        return usersOfOrgs(orgIds, includeSubOrg, includeDisableUser, null, jobType == 1);
    }

    public Set<Long> getAllUsersOfOrg(List<Long> orgIds, boolean isFindSubOrg, boolean includeDisable) {
        return usersOfOrgs(orgIds, isFindSubOrg, includeDisable, null, null);
    }

    public Set<Long> getAllUsersOfOrg(List<Long> orgIds, boolean isFindSubOrg, boolean includeDisable, List<Long> inUserIds) {
        return usersOfOrgs(orgIds, isFindSubOrg, includeDisable, inUserIds, null);
    }

    public Set<Long> getAllPartnerUsersOfOrg(List<Long> orgIds, boolean isFindSubOrg, boolean includeDisable) {
        Set<Long> users = usersOfOrgs(orgIds, isFindSubOrg, includeDisable, null, null);
        users.removeIf(u -> getBizPartnerByUserId(u).isEmpty());
        return users;
    }

    /** Fills resultList; answers null, or why nothing could be looked up. */
    public String getPerson(long orgId, long userId, PersonQueryType type, List<Long> resultList) {
        long org = orgId != 0L ? orgId : getUserMainOrgId(userId);
        if (org == 0L) {
            return "no org";
        }
        List<Long> found = new ArrayList<>();
        if (type == PersonQueryType.ORG_MANAGER) {
            found.addAll(managers(org));
        } else if (type == PersonQueryType.USER_MANAGER) {
            found.addAll(getSuperiorOrgLeaderInfo(userId).keySet());
        } else if (type == PersonQueryType.PEER || type == PersonQueryType.SUBORDINATE) {
            if (type == PersonQueryType.PEER || managers(org).contains(userId)) {
                found.addAll(usersOfOrgs(java.util.Collections.singletonList(org), false, false, null, null));
                found.remove(userId);
            }
        } else {
            return "unknown query type";
        }
        resultList.addAll(found);
        return null;
    }

    public List<Long> getPerson(PersonQueryParam param) {
        List<Long> result = new ArrayList<>();
        getPerson(param.getOrgId(), param.getUserId(), param.getQueryType(), result);
        return result;
    }

    public Map<Long, Long> getCompanyByUserIds(List<Long> userIds) {
        Map<Long, Long> mainOrgs = new LinkedHashMap<>();
        for (Long userId : userIds) {
            mainOrgs.put(userId, getUserMainOrgId(userId));
        }
        Map<Long, Map<String, Object>> companies = ServiceFactory.getService(IOrgService.class)
                .getCompanyOfOrg("01", new HashSet<>(mainOrgs.values()));
        Map<Long, Long> result = new LinkedHashMap<>();
        for (Map.Entry<Long, Long> e : mainOrgs.entrySet()) {
            Map<String, Object> company = companies.get(e.getValue());
            if (company != null && company.get("id") != null) {
                result.put(e.getKey(), ((Number) company.get("id")).longValue());
            }
        }
        return result;
    }

    public Map<Long, Integer> getUserBaseTypeByIds(List<Long> userIds) {
        Map<Long, Integer> result = new LinkedHashMap<>();
        for (DynamicObject user : loadUsers(userIds)) {
            result.put((Long) user.getPkValue(), user.getInt("usertype"));
        }
        return result;
    }

    public List<Long> getAllUserType(boolean includeDisable) {
        List<Long> types = new ArrayList<>();
        QFilter filter = includeDisable ? null : new QFilter("enable", "=", Boolean.TRUE);
        try (DataSet ds = ORM.create().queryDataSet("IUserService.types", USER, "id,usertype", new QFilter[] { filter })) {
            for (Row row : ds) {
                Long type = row.getLong("usertype");
                if (type != null && !types.contains(type) && (includeDisable || !hrDisabled.contains(row.getLong("id")))) {
                    types.add(type);
                }
            }
        }
        return types;
    }

    // ---- user maintenance ----

    private MainEntityType userType() {
        return EntityMetadataCache.getDataEntityType(USER);
    }

    private DynamicObject loadUser(long userId) {
        return BusinessDataReader.loadSingle(userId, userType());
    }

    private DynamicObject[] loadUsers(Collection<Long> userIds) {
        return BusinessDataReader.load(userIds.toArray(), userType(), true);
    }

    /** Sets the data map's fields on the user; "entryentity" holds the jobs, a list of field maps. */
    @SuppressWarnings("unchecked")
    private static void apply(DynamicObject user, Map<String, Object> data) {
        for (Map.Entry<String, Object> e : data.entrySet()) {
            if (ENTRY.equals(e.getKey())) {
                DynamicObjectCollection jobs = user.getDynamicObjectCollection(ENTRY);
                jobs.clear();
                for (Map<String, Object> fields : (List<Map<String, Object>>) e.getValue()) {
                    DynamicObject job = jobs.addNew();
                    fields.forEach(job::set);
                }
            } else {
                user.set(e.getKey(), e.getValue());
            }
        }
    }

    private void save(DynamicObject user) {
        BusinessDataWriter.save(userType(), new Object[] { user });
        MainEntityType posType = EntityMetadataCache.getDataEntityType("bos_userposition");
        if (posType == null) {
            return;
        }
        Object[] old = ORM.create().queryPrimaryKeys(posType, new QFilter[] { new QFilter("user", "=", user.getPkValue()) }, null, -1);
        BusinessDataWriter.delete(posType, old);
        List<Object> rows = new ArrayList<>();
        for (DynamicObject job : user.getDynamicObjectCollection(ENTRY)) {
            DynamicObject row = new DynamicObject(posType);
            row.setPkValue(job.getPkValue());
            row.set("user", user);
            row.set("org", job.get("dpt"));
            row.set("isincharge", job.getBoolean("isincharge"));
            rows.add(row);
        }
        BusinessDataWriter.save(posType, rows.toArray());
    }

    private interface UserChange {
        void apply(UserParam param, DynamicObject user);
    }

    /** Runs the change on each existing user (a missing one fails), saving it when asked. */
    private void change(List<UserParam> params, boolean save, UserChange change) {
        for (UserParam param : params) {
            DynamicObject user = loadUser(param.getId());
            try {
                if (user == null) {
                    throw new IllegalArgumentException("user " + param.getId() + " " + NOT_FOUND);
                }
                change.apply(param, user);
                if (save) {
                    save(user);
                }
                param.setSuccess(true);
                param.setMsg(null);
            } catch (RuntimeException e) {
                param.setSuccess(false);
                param.setMsg(e.getMessage());
            }
        }
    }

    public void add(List<UserParam> users) {
        for (UserParam param : users) {
            try {
                if (param.getId() != 0L && loadUser(param.getId()) != null) {
                    throw new IllegalArgumentException("user " + param.getId() + " exists");
                }
                DynamicObject user = new DynamicObject(userType());
                if (param.getId() != 0L) {
                    user.setPkValue(param.getId());
                }
                apply(user, param.getDataMap());
                save(user);
                param.setId((Long) user.getPkValue());
                param.setSuccess(true);
            } catch (RuntimeException e) {
                param.setSuccess(false);
                param.setMsg(e.getMessage());
            }
        }
    }

    public void update(List<UserParam> users) {
        change(users, true, (p, u) -> apply(u, p.getDataMap()));
    }

    public void addOrUpdate(List<UserParam> users) {
        for (UserParam param : users) {
            List<UserParam> one = java.util.Collections.singletonList(param);
            if (param.getId() != 0L && loadUser(param.getId()) != null) {
                update(one);
            } else {
                add(one);
            }
        }
    }

    public void updatePosition(List<UserParam> users) {
        change(users, true, (p, u) -> {
            Map<String, Object> jobs = new HashMap<>();
            jobs.put(ENTRY, p.getDataMap().get(ENTRY));
            apply(u, jobs);
        });
    }

    public void delete(List<UserParam> users) {
        change(users, false, (p, u) -> {
            BusinessDataWriter.delete(userType(), new Object[] { u.getPkValue() });
            MainEntityType posType = EntityMetadataCache.getDataEntityType("bos_userposition");
            if (posType != null) {
                BusinessDataWriter.delete(posType, ORM.create().queryPrimaryKeys(posType,
                        new QFilter[] { new QFilter("user", "=", u.getPkValue()) }, null, -1));
            }
        });
    }

    public void enableUser(List<UserParam> users) {
        change(users, true, (p, u) -> u.set("enable", true));
    }

    public void disableUser(List<UserParam> users) {
        change(users, true, (p, u) -> u.set("enable", false));
    }

    /** Enables all the user's jobs. */
    public void enable(List<UserParam> users) {
        change(users, false, (p, u) -> {
            for (DynamicObject job : u.getDynamicObjectCollection(ENTRY)) {
                disabledJobs.remove(job.getPkValue());
            }
        });
    }

    /** Disables all the user's jobs. */
    public void disable(List<UserParam> users) {
        change(users, false, (p, u) -> {
            for (DynamicObject job : u.getDynamicObjectCollection(ENTRY)) {
                disabledJobs.add((Long) job.getPkValue());
            }
        });
    }

    public void enableHR(List<UserParam> users) {
        change(users, false, (p, u) -> hrDisabled.remove(p.getId()));
    }

    public void disableHR(List<UserParam> users) {
        change(users, false, (p, u) -> hrDisabled.add(p.getId()));
    }

    public void changePsw(List<UserParam> params) {
        change(params, false, (p, u) -> {
            String oldPsw = (String) p.getDataMap().get("oldPsw");
            String newPsw = (String) p.getDataMap().get("newPsw");
            String stored = passwords.containsKey(p.getId()) ? passwords.get(p.getId())
                    : defaultPsw == null ? null : EncryptUtils.encryptPSW(defaultPsw);
            if (newPsw == null || newPsw.trim().isEmpty()) {
                throw new IllegalArgumentException("new password is empty");
            }
            if (oldPsw != null && stored != null && !stored.equals(EncryptUtils.encryptPSW(oldPsw))) {
                throw new IllegalArgumentException("old password is wrong");
            }
            String hash = EncryptUtils.encryptPSW(newPsw);
            passwords.put(p.getId(), hash);
            if (u.containsProperty("pswhisstr")) {
                String history = u.getString("pswhisstr");
                u.set("pswhisstr", history == null || history.isEmpty() ? hash : history + "," + hash);
                save(u);
            }
        });
    }

    public String getUserDefaultPsw() {
        return defaultPsw;
    }

    private static Map<String, Object> fields(DynamicObject obj, String[] names) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", obj.getPkValue());
        for (kd.bos.dataentity.metadata.dynamicobject.DynamicProperty p : obj.getDynamicObjectType().getProperties()) {
            String name = p.getName();
            if (!(p instanceof kd.bos.entity.property.EntryProp) && (names == null || java.util.Arrays.asList(names).contains(name))) {
                Object v = obj.get(name);
                map.put(name, v instanceof DynamicObject ? ((DynamicObject) v).getPkValue() : v);
            }
        }
        return map;
    }

    private List<Map<String, Object>> jobMaps(DynamicObject user, String[] names) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (DynamicObject job : user.getDynamicObjectCollection(ENTRY)) {
            Map<String, Object> map = fields(job, names);
            map.put("user", user.getPkValue());
            map.put("enable", !disabledJobs.contains(job.getPkValue()));
            list.add(map);
        }
        return list;
    }

    public List<Map<String, Object>> get(List<Long> userIds) {
        return get(userIds, null, null);
    }

    public List<Map<String, Object>> get(List<Long> userIds, String[] properties, String[] jobProperties) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (DynamicObject user : loadUsers(userIds)) {
            Map<String, Object> map = fields(user, properties);
            map.put(ENTRY, jobMaps(user, jobProperties));
            result.add(map);
        }
        return result;
    }

    public List<Map<String, Object>> getPosition(List<Long> userIds) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (DynamicObject user : loadUsers(userIds)) {
            result.addAll(jobMaps(user, null));
        }
        return result;
    }

    // ---- jobs by id ----

    /** job id -> owning user id, for the jobs given (all jobs when null). */
    private Map<Long, Long> jobOwners(Collection<Long> jobIds) {
        Map<Long, Long> owners = new LinkedHashMap<>();
        QFilter filter = jobIds == null ? null : new QFilter(ENTRY + ".id", "in", jobIds);
        try (DataSet ds = ORM.create().queryDataSet("IUserService.jobOwners", USER, "id,entryentity.id job", new QFilter[] { filter })) {
            for (Row row : ds) {
                if (row.get("job") != null && (jobIds == null || jobIds.contains(row.getLong("job")))) {
                    owners.put(row.getLong("job"), row.getLong("id"));
                }
            }
        }
        return owners;
    }

    private Map<Long, String> markJobs(Set<Long> jobIds, boolean disable) {
        Map<Long, Long> owners = jobOwners(jobIds);
        Map<Long, String> failed = new LinkedHashMap<>();
        for (Long job : jobIds) {
            if (!owners.containsKey(job)) {
                failed.put(job, NOT_FOUND);
            } else if (disable) {
                disabledJobs.add(job);
            } else {
                disabledJobs.remove(job);
            }
        }
        return failed;
    }

    public Map<Long, String> enablePosition(Set<Long> positionIds) {
        return markJobs(positionIds, false);
    }

    public Map<Long, String> disablePosition(Set<Long> positionIds) {
        return markJobs(positionIds, true);
    }

    public Map<Long, String> deletePosition(Set<Long> positionIds) {
        Map<Long, Long> owners = jobOwners(positionIds);
        Map<Long, String> failed = new LinkedHashMap<>();
        for (Long job : positionIds) {
            if (!owners.containsKey(job)) {
                failed.put(job, NOT_FOUND);
            }
        }
        for (DynamicObject user : loadUsers(new LinkedHashSet<>(owners.values()))) {
            user.getDynamicObjectCollection(ENTRY).removeIf(j -> owners.containsKey(j.getPkValue()));
            save(user);
        }
        return failed;
    }

    /** Each map (user, dpt, position, isincharge, ispartjob) updates the user's job in that dpt, or adds it. */
    public Map<Long, String> addOrUpdatePosition(List<Map<String, String>> positions) {
        Map<Long, String> failed = new LinkedHashMap<>();
        for (Map<String, String> fields : positions) {
            long userId = Long.parseLong(fields.get("user"));
            DynamicObject user = loadUser(userId);
            if (user == null) {
                failed.put(userId, NOT_FOUND);
                continue;
            }
            DynamicObject job = null;
            for (DynamicObject j : user.getDynamicObjectCollection(ENTRY)) {
                if (String.valueOf(j.getLong("dpt")).equals(fields.get("dpt"))) {
                    job = j;
                }
            }
            if (job == null) {
                job = user.getDynamicObjectCollection(ENTRY).addNew();
            }
            for (Map.Entry<String, String> e : fields.entrySet()) {
                if (!"user".equals(e.getKey())) {
                    job.set(e.getKey(), e.getValue());
                }
            }
            save(user);
        }
        return failed;
    }

    /** user id -> dpt id: the user's job in that dpt becomes his main job, the others part-time. */
    public Map<Long, String> setMainPositionByDptIds(Map<Long, Long> mainPositionIds) {
        Map<Long, String> failed = new LinkedHashMap<>();
        for (Map.Entry<Long, Long> e : mainPositionIds.entrySet()) {
            DynamicObject user = loadUser(e.getKey());
            DynamicObjectCollection jobs = user == null ? new DynamicObjectCollection() : user.getDynamicObjectCollection(ENTRY);
            if (jobs.stream().noneMatch(j -> j.getLong("dpt") == e.getValue())) {
                failed.put(e.getKey(), NOT_FOUND);
                continue;
            }
            for (DynamicObject job : jobs) {
                job.set("ispartjob", job.getLong("dpt") != e.getValue());
            }
            save(user);
        }
        return failed;
    }

    public Map<Long, Set<Long>> getPositionIdsByDptId(List<Long> dptIds) {
        Map<Long, Set<Long>> result = new LinkedHashMap<>();
        try (DataSet ds = ORM.create().queryDataSet("IUserService.jobsOfDpt", USER, "entryentity.id job,entryentity.dpt dpt",
                new QFilter[] { new QFilter(ENTRY + ".dpt", "in", dptIds) })) {
            for (Row row : ds) {
                result.computeIfAbsent(row.getLong("dpt"), k -> new LinkedHashSet<>()).add(row.getLong("job"));
            }
        }
        return result;
    }

    // ---- posts and report lines ----

    public Object addOrUpdatePositions(List<Position> positions) {
        List<Long> ids = new ArrayList<>();
        for (Position p : positions) {
            if (p.getId() == 0L) {
                p.setId(DB.genLongId("position"));
            }
            posts.put(p.getId(), p);
            ids.add(p.getId());
        }
        return ids;
    }

    private Map<Long, Position> withSuperiors(Collection<Position> found, boolean includeSuperior) {
        Map<Long, Position> result = new LinkedHashMap<>();
        for (Position p : found) {
            result.put(p.getId(), p);
            for (Map<Long, Long> lines : includeSuperior ? reportLines.values() : new ArrayList<Map<Long, Long>>()) {
                Position sup = posts.get(lines.get(p.getId()));
                if (sup != null) {
                    result.put(sup.getId(), sup);
                }
            }
        }
        return result;
    }

    public Map<Long, Position> getPositions(List<Long> positionIds, boolean includeSuperior) {
        List<Position> found = new ArrayList<>();
        for (Long id : positionIds) {
            if (posts.containsKey(id)) {
                found.add(posts.get(id));
            }
        }
        return withSuperiors(found, includeSuperior);
    }

    public Map<String, Position> getPositionsByNumber(List<String> numbers, boolean includeSuperior) {
        List<Position> found = new ArrayList<>();
        for (Position p : posts.values()) {
            if (numbers.contains(p.getNumber())) {
                found.add(p);
            }
        }
        Map<String, Position> result = new LinkedHashMap<>();
        for (Position p : withSuperiors(found, includeSuperior).values()) {
            result.put(p.getNumber(), p);
        }
        return result;
    }

    public Map<Long, Map<String, Object>> getReportType(boolean includeDisable) {
        Map<Long, Map<String, Object>> result = new LinkedHashMap<>();
        reportTypes.forEach((id, type) -> {
            if (includeDisable || Boolean.TRUE.equals(type.get("enable"))) {
                result.put(id, new HashMap<>(type));
            }
        });
        return result;
    }

    /** Each map (reporttype, position, superior) sets the position's superior; failures by position. */
    public Map<Long, String> addOrUpdateReportRelation(List<Map<String, Long>> relations) {
        Map<Long, String> failed = new LinkedHashMap<>();
        for (Map<String, Long> r : relations) {
            Long type = r.get("reporttype");
            Long pos = r.get("position");
            Long sup = r.get("superior");
            if (!reportTypes.containsKey(type) || !posts.containsKey(pos) || !posts.containsKey(sup) || pos.equals(sup)) {
                failed.put(pos, "bad report relation");
            } else {
                reportLines.computeIfAbsent(type, k -> new ConcurrentHashMap<>()).put(pos, sup);
            }
        }
        return failed;
    }

    public Map<Long, Map<Long, String>> deleteReportRelation(Map<Long, Set<Long>> relationMap) {
        Map<Long, Map<Long, String>> failed = new LinkedHashMap<>();
        relationMap.forEach((type, positions) -> {
            Map<Long, Long> lines = reportLines.getOrDefault(type, new HashMap<>());
            for (Long pos : positions) {
                if (lines.remove(pos) == null) {
                    failed.computeIfAbsent(type, k -> new LinkedHashMap<>()).put(pos, NOT_FOUND);
                }
            }
        });
        return failed;
    }

    public Map<Long, Map<String, Object>> getSuperiorPositions(long reportTypeId, List<Long> positionIds) {
        Map<Long, Map<String, Object>> result = new LinkedHashMap<>();
        Map<Long, Long> lines = reportLines.getOrDefault(reportTypeId, new HashMap<>());
        for (Long pos : positionIds) {
            Position sup = posts.get(lines.getOrDefault(pos, 0L));
            if (sup != null) {
                Map<String, Object> info = new HashMap<>();
                info.put("id", sup.getId());
                info.put("number", sup.getNumber());
                info.put("name", sup.getName());
                result.put(pos, info);
            }
        }
        return result;
    }

    /** The number of the position's superior, or null. */
    public String getSuperiorPosition(long reportTypeId, long positionId) {
        Map<String, Object> sup = getSuperiorPositions(reportTypeId, java.util.Collections.singletonList(positionId)).get(positionId);
        return sup == null ? null : (String) sup.get("number");
    }

    /** For each position, the users holding a position that reports to it. */
    public Map<Long, Set<DynamicObject>> getPeopleUnderPosition(Set<Long> positionIds) {
        Map<Long, Set<DynamicObject>> result = new LinkedHashMap<>();
        for (Long sup : positionIds) {
            Set<Long> users = new LinkedHashSet<>();
            for (Map<Long, Long> lines : reportLines.values()) {
                lines.forEach((pos, s) -> {
                    if (s.equals(sup) && posts.containsKey(pos)) {
                        users.addAll(posts.get(pos).getUserIds());
                    }
                });
            }
            result.put(sup, new LinkedHashSet<>(java.util.Arrays.asList(loadUsers(users))));
        }
        return result;
    }

    // ---- contacts, avatars, business partners ----

    public List<Map<String, Object>> getAllUserContactType() {
        List<Map<String, Object>> result = new ArrayList<>();
        contactTypes.forEach((number, name) -> {
            Map<String, Object> type = new HashMap<>();
            type.put("number", number);
            type.put("name", name);
            result.add(type);
        });
        return result;
    }

    public Map<Long, Map<String, List<String>>> getUserContact(List<Long> userIds) {
        Map<Long, Map<String, List<String>>> result = new LinkedHashMap<>();
        for (Long userId : userIds) {
            result.put(userId, new LinkedHashMap<>(contacts.getOrDefault(userId, new HashMap<>())));
        }
        return result;
    }

    public Map<Long, List<String>> getUserContact(String contactTypeNumber, List<Long> userIds) {
        Map<Long, List<String>> result = new LinkedHashMap<>();
        for (Long userId : userIds) {
            result.put(userId, new ArrayList<>(contacts.getOrDefault(userId, new HashMap<>())
                    .getOrDefault(contactTypeNumber, new ArrayList<>())));
        }
        return result;
    }

    public Map<Long, String> getUserAvatarPath(List<Long> userIds, boolean fullPath) {
        Map<Long, String> result = new LinkedHashMap<>();
        for (Long userId : userIds) {
            if (avatars.containsKey(userId)) {
                result.put(userId, (fullPath ? imageServer : "") + avatars.get(userId));
            }
        }
        return result;
    }

    private List<Long> partnersOf(long userId, boolean inChargeOnly) {
        List<Long> result = new ArrayList<>();
        partners.forEach((partner, users) -> {
            if (users.containsKey(userId) && (!inChargeOnly || users.get(userId))) {
                result.add(partner);
            }
        });
        return result;
    }

    public List<Long> getBizPartnerByUserId(long userId) {
        return partnersOf(userId, false);
    }

    public List<Long> getInChargeOfBizPartnerByUserId(long userId) {
        return partnersOf(userId, true);
    }

    /** params: partnerId. Answers partnerId, partnerUsers (user ids) and inChargeUsers. */
    public Map<String, Object> getBizPartnerUserInfo(Map<String, Object> params) {
        Object partnerId = params.get("partnerId");
        Map<Long, Boolean> users = partners.getOrDefault(((Number) partnerId).longValue(), new LinkedHashMap<>());
        Map<String, Object> result = new HashMap<>();
        result.put("partnerId", partnerId);
        result.put("partnerUsers", new ArrayList<>(users.keySet()));
        List<Long> inCharge = new ArrayList<>();
        users.forEach((u, c) -> {
            if (c) {
                inCharge.add(u);
            }
        });
        result.put("inChargeUsers", inCharge);
        return result;
    }

    /** params: partnerId, partnerUsers (user ids, replacing the partner's users). */
    @SuppressWarnings("unchecked")
    public Map<String, String> updateBizPartnerUserInfo(Map<String, Object> params) {
        Map<String, String> result = new HashMap<>();
        Object partnerId = params.get("partnerId");
        Object users = params.get("partnerUsers");
        if (!(partnerId instanceof Number) || !(users instanceof List)) {
            result.put("success", "false");
            result.put("msg", "partnerId and partnerUsers are required");
            return result;
        }
        Map<Long, Boolean> old = partners.getOrDefault(((Number) partnerId).longValue(), new HashMap<>());
        Map<Long, Boolean> now = new LinkedHashMap<>();
        for (Long u : (List<Long>) users) {
            now.put(u, Boolean.TRUE.equals(old.get(u)));
        }
        partners.put(((Number) partnerId).longValue(), now);
        result.put("success", "true");
        return result;
    }
}
