// Stand-in for the platform: the org service. Its orgs, view schemas, view structures (duties),
// structure history and business types are rows of the platform's org entities (bos_org,
// bos_org_viewschema, bos_org_structure, bos_org_structure_history, bos_org_biz) in the stand-in's
// in-memory database, which it declares itself, so the library's own queries see the same orgs;
// relations between orgs and the org settings are kept in this object. Writes change that state;
// reads walk the structure by long number (each level's number joined by the separator).
package kd.bos.org.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.tree.TreeNode;
import kd.bos.exception.KDBizException;
import kd.bos.org.model.BizViewQueryParam;
import kd.bos.org.model.OrgApiResult;
import kd.bos.org.model.OrgConfig;
import kd.bos.org.model.OrgParam;
import kd.bos.org.model.OrgQueryParam;
import kd.bos.org.model.OrgQueryType;
import kd.bos.org.model.OrgRelationParam;
import kd.bos.org.model.OrgSeparation;
import kd.bos.org.model.OrgStructureApiResult;
import kd.bos.org.model.OrgTreeParam;
import kd.bos.org.model.RootOrgQuery;
import kd.bos.org.model.SubOrgParam;
import kd.bos.org.model.ViewSchemaParam;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

public class IOrgServiceStandIn implements IOrgService {
    private static final DBRoute DBR = DBRoute.basedata;
    private static final String ADMIN = "01";
    private static final String ACCOUNTING = "10";
    private static final String BIZ_UNIT = "15";
    private static final Date OPEN_END = new Date(253402214400000L); // 9999-12-31

    /** A relation from an org of one view type (or business) to an org of another. */
    private static class Relation {
        final String fromType;
        final long from;
        final String toType;
        final long to;
        final boolean isDefault;

        Relation(String fromType, long from, String toType, long to, boolean isDefault) {
            this.fromType = fromType;
            this.from = from;
            this.toType = toType;
            this.to = to;
            this.isDefault = isDefault;
        }
    }

    /** An org's place in one view: its row in bos_org_structure, with the org's own state. */
    private static class Node {
        long org;
        long parent;
        String number;
        String name;
        String longNumber;
        int level;
        boolean enable;
        boolean frozen;
        boolean corporate;
        String patternType;
        long pattern;
    }

    private final List<Relation> relations = new ArrayList<>();
    private final OrgConfig config = new OrgConfig();
    private final OrgSeparation separation = new OrgSeparation("!");

    /** Declares the org entities; where the host's part declared one already, adds the columns it left out. */
    public IOrgServiceStandIn() {
        for (MainEntityType type : types()) {
            if (EntityMetadataCache.getDataEntityType(type.getName()) == null) {
                EntityMetadataCache.register(type);
                continue;
            }
            DB.execute(DBR, "CREATE TABLE IF NOT EXISTS " + type.getAlias() + " (fid BIGINT PRIMARY KEY)");
            for (DynamicProperty p : type.getProperties()) {
                Class<?> t = p instanceof BasedataProp ? ((BasedataProp) p).getRefIdType() : p.getPropertyType();
                DB.execute(DBR, "ALTER TABLE " + type.getAlias() + " ADD COLUMN IF NOT EXISTS " + p.getAlias() + " "
                        + DynamicSimpleProperty.sqlTypeOf(t));
            }
        }
    }

    /** Declares (again) the platform's org entities, which empties them. */
    public static void declareEntities() {
        for (MainEntityType type : types()) {
            EntityMetadataCache.register(type);
        }
    }

    private static List<MainEntityType> types() {
        List<MainEntityType> types = new ArrayList<>();
        types.add(new BasedataEntityType("bos_org_viewschema", "t_org_viewschema")
                .addField("number", "fnumber", String.class).addField("name", "fname", LocaleString.class)
                .addField("treetype", "ftreetype", String.class).addField("isdefault", "fisdefault", Boolean.class)
                .addField("enable", "fenable", Boolean.class).addField("fieldkey", "ffieldkey", String.class));
        types.add(new BasedataEntityType("bos_org", "t_org_org")
                .addField("number", "fnumber", String.class).addField("name", "fname", LocaleString.class)
                .addField("enable", "fenable", Boolean.class).addField("isfreeze", "fisfreeze", Boolean.class)
                .addField("orgpattern", "forgpatternid", Long.class).addField("patterntype", "fpatterntype", String.class)
                .addField("iscorporate", "fiscorporate", Boolean.class).addField("ishr", "fishr", Boolean.class)
                .addField("fyzjorgid", "fyzjorgid", String.class));
        types.add(new MainEntityType("bos_org_structure", "t_org_structure")
                .addRef("org", "forgid", "bos_org").addRef("view", "fviewid", "bos_org_viewschema")
                .addRef("parent", "fparentid", "bos_org").addField("longnumber", "flongnumber", String.class)
                .addField("level", "flevel", Integer.class).addField("enable", "fenable", Boolean.class)
                .addField("isctrlunit", "fisctrlunit", Boolean.class));
        types.add(new MainEntityType("bos_org_structure_history", "t_org_structure_his")
                .addRef("view", "fviewid", "bos_org_viewschema").addRef("org", "forgid", "bos_org")
                .addRef("parent", "fparentid", "bos_org").addField("startdate", "fstartdate", Date.class)
                .addField("enddate", "fenddate", Date.class));
        types.add(new BasedataEntityType("bos_org_biz", "t_org_biz")
                .addField("fnumber", "fnumber", String.class).addField("fname", "fname", LocaleString.class)
                .addField("isbasetype", "fisbasetype", String.class));
        return types;
    }

    /** The host's part: a relation between two orgs (view types, or a business number for handovers). */
    public void addOrgRelation(String fromType, long fromOrgId, String toType, long toOrgId, boolean isDefault) {
        relations.add(new Relation(fromType, fromOrgId, toType, toOrgId, isDefault));
    }

    // ---- reading the state ----

    private static List<Object[]> rows(String sql, Object... params) {
        try (DataSet ds = DB.queryDataSet("IOrgServiceStandIn", DBR, sql, params)) {
            List<Object[]> rows = new ArrayList<>();
            for (Row row : ds) {
                Object[] r = new Object[ds.getFieldNames().length];
                for (int i = 0; i < r.length; i++) {
                    r[i] = row.get(i);
                }
                rows.add(r);
            }
            return rows;
        }
    }

    private static long toLong(Object v) {
        return v == null ? 0L : ((Number) v).longValue();
    }

    private static boolean toBool(Object v) {
        return "1".equals(String.valueOf(v).trim());
    }

    /** The view's id: a number is a view id, a string a view schema number, else the default view of that tree type. */
    private long viewId(Object view) {
        if (view instanceof Number) {
            return ((Number) view).longValue();
        }
        if (view == null) {
            return 0L;
        }
        List<Object[]> r = rows("SELECT fid FROM t_org_viewschema WHERE fnumber = ?", view);
        return r.isEmpty() ? defaultView(view.toString()) : toLong(r.get(0)[0]);
    }

    private long defaultView(String treeType) {
        List<Object[]> r = rows("SELECT fid FROM t_org_viewschema WHERE ftreetype = ? AND fisdefault = '1'", treeType);
        return r.isEmpty() ? 0L : toLong(r.get(0)[0]);
    }

    /** The orgs of a view in long-number order. */
    private List<Node> nodes(long viewId) {
        List<Node> nodes = new ArrayList<>();
        for (Object[] r : rows("SELECT s.forgid, s.fparentid, o.fnumber, o.fname, s.flongnumber, s.flevel, s.fenable,"
                + " o.fenable, o.fisfreeze, o.fiscorporate, o.fpatterntype, o.forgpatternid FROM t_org_structure s"
                + " JOIN t_org_org o ON o.fid = s.forgid WHERE s.fviewid = ? ORDER BY s.flongnumber", viewId)) {
            Node n = new Node();
            n.org = toLong(r[0]);
            n.parent = toLong(r[1]);
            n.number = (String) r[2];
            n.name = (String) r[3];
            n.longNumber = (String) r[4];
            n.level = r[5] == null ? 0 : ((Number) r[5]).intValue();
            n.enable = toBool(r[6]) && toBool(r[7]);
            n.frozen = toBool(r[8]);
            n.corporate = toBool(r[9]);
            n.patternType = (String) r[10];
            n.pattern = toLong(r[11]);
            nodes.add(n);
        }
        return nodes;
    }

    private static Node find(List<Node> nodes, long orgId) {
        for (Node n : nodes) {
            if (n.org == orgId) {
                return n;
            }
        }
        return null;
    }

    /** The node's subordinates at every level: the rows whose long number starts with its own and the separator. */
    private List<Node> below(List<Node> nodes, Node top) {
        List<Node> result = new ArrayList<>();
        String prefix = top.longNumber + separation.getLongNumberSep();
        for (Node n : nodes) {
            if (n.longNumber != null && n.longNumber.startsWith(prefix)) {
                result.add(n);
            }
        }
        return result;
    }

    /** The node's superiors, nearest first: the rows whose long number and the separator begin its own. */
    private List<Node> above(List<Node> nodes, Node n) {
        List<Node> result = new ArrayList<>();
        for (Node p : nodes) {
            if (n.longNumber != null && n.longNumber.startsWith(p.longNumber + separation.getLongNumberSep())) {
                result.add(0, p);
            }
        }
        return result;
    }

    /** The node and its superiors, nearest first. */
    private List<Node> selfAndAbove(List<Node> nodes, long orgId) {
        Node n = find(nodes, orgId);
        if (n == null) {
            return new ArrayList<>();
        }
        List<Node> chain = above(nodes, n);
        chain.add(0, n);
        return chain;
    }

    private List<Long> subordinates(long viewId, List<Long> orgIds, boolean includeSelf, boolean includeDisable) {
        List<Node> nodes = nodes(viewId);
        Set<Long> result = new LinkedHashSet<>();
        for (Long id : orgIds == null ? Collections.<Long>emptyList() : orgIds) {
            Node top = find(nodes, id);
            if (top == null) {
                continue;
            }
            if (includeSelf && (includeDisable || top.enable)) {
                result.add(top.org);
            }
            for (Node n : below(nodes, top)) {
                if (includeDisable || n.enable) {
                    result.add(n.org);
                }
            }
        }
        return new ArrayList<>(result);
    }

    private boolean hasDuty(long orgId, String viewType) {
        Node n = find(nodes(defaultView(viewType)), orgId);
        return n != null && n.enable;
    }

    private static Map<String, Object> orgMap(Node n) {
        Map<String, Object> m = new HashMap<>();
        m.put("id", n.org);
        m.put("number", n.number);
        m.put("name", n.name);
        return m;
    }

    private static long[] orgOf(String where, Object value) {
        List<Object[]> r = rows("SELECT fid FROM t_org_org WHERE " + where + " = ?", value);
        return r.isEmpty() ? null : new long[] { toLong(r.get(0)[0]) };
    }

    /** The org a param names: by id, else by number; null when there is none. */
    private static Long existing(OrgParam p) {
        long[] id = p.getId() != 0 ? orgOf("fid", p.getId()) : p.getNumber() != null ? orgOf("fnumber", p.getNumber()) : null;
        return id == null ? null : id[0];
    }

    private static String duty(OrgParam p) {
        return p.getDuty() == null || p.getDuty().trim().isEmpty() ? ADMIN : p.getDuty();
    }

    // ---- writing the state ----

    private long newOrg(OrgParam p) {
        if (p.getNumber() == null || p.getNumber().trim().isEmpty()) {
            throw new KDBizException("An org needs a number.");
        }
        if (orgOf("fnumber", p.getNumber()) != null) {
            throw new KDBizException("Org number " + p.getNumber() + " already exists.");
        }
        long id = p.getId() != 0 ? p.getId() : DB.genLongId("t_org_org");
        DB.update(DBR, "INSERT INTO t_org_org (fid, fnumber, fname, fenable, fisfreeze, forgpatternid, fpatterntype,"
                + " fiscorporate, fishr) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[] { id, p.getNumber(),
                        p.getName(), true, false, p.getOrgPatternId(), p.getPatternType(), Boolean.TRUE.equals(p.isCorporate()), false });
        return id;
    }

    /** Puts the org into the view under parentId (0: as a root). */
    private void place(long viewId, long orgId, long parentId) {
        if (viewId == 0L) {
            throw new KDBizException("No such view schema.");
        }
        List<Node> nodes = nodes(viewId);
        if (find(nodes, orgId) != null) {
            throw new KDBizException("Org " + orgId + " is already in view " + viewId + ".");
        }
        if (parentId != 0L && find(nodes, parentId) == null) {
            throw new KDBizException("Parent org " + parentId + " is not in view " + viewId + ".");
        }
        DB.update(DBR, "INSERT INTO t_org_structure (fid, forgid, fviewid, fparentid, fenable, fisctrlunit)"
                + " VALUES (?, ?, ?, ?, ?, ?)", new Object[] { DB.genLongId("t_org_structure"), orgId, viewId, parentId,
                        true, false });
        history(viewId, orgId, parentId);
        relink(viewId);
    }

    /** Closes the org's open history row in the view and opens one with its new parent (none when parent < 0). */
    private void history(long viewId, long orgId, long parentId) {
        Date now = new Date();
        DB.update(DBR, "UPDATE t_org_structure_his SET fenddate = ? WHERE fviewid = ? AND forgid = ? AND fenddate = ?",
                new Object[] { new Date(now.getTime() - 1), viewId, orgId, OPEN_END });
        if (parentId >= 0) {
            DB.update(DBR, "INSERT INTO t_org_structure_his (fid, fviewid, forgid, fparentid, fstartdate, fenddate)"
                    + " VALUES (?, ?, ?, ?, ?, ?)", new Object[] { DB.genLongId("t_org_structure_his"), viewId, orgId,
                            parentId, now, OPEN_END });
        }
    }

    /** Sets every long number and level of the view again from the parents and the org numbers. */
    private void relink(long viewId) {
        Map<Long, List<Object[]>> children = new HashMap<>();
        for (Object[] r : rows("SELECT s.forgid, s.fparentid, o.fnumber FROM t_org_structure s JOIN t_org_org o"
                + " ON o.fid = s.forgid WHERE s.fviewid = ?", viewId)) {
            children.computeIfAbsent(toLong(r[1]), k -> new ArrayList<>()).add(r);
        }
        relink(viewId, children, 0L, null, 1);
    }

    private void relink(long viewId, Map<Long, List<Object[]>> children, long parent, String prefix, int level) {
        for (Object[] r : children.getOrDefault(parent, Collections.<Object[]>emptyList())) {
            String ln = prefix == null ? (String) r[2] : prefix + separation.getLongNumberSep() + r[2];
            DB.update(DBR, "UPDATE t_org_structure SET flongnumber = ?, flevel = ? WHERE fviewid = ? AND forgid = ?",
                    new Object[] { ln, level, viewId, r[0] });
            relink(viewId, children, toLong(r[0]), ln, level + 1);
        }
    }

    private void unplace(long viewId, long orgId) {
        if (!rows("SELECT fid FROM t_org_structure WHERE fviewid = ? AND fparentid = ?", viewId, orgId).isEmpty()) {
            throw new KDBizException("Org " + orgId + " has subordinates in view " + viewId + ".");
        }
        DB.update(DBR, "DELETE FROM t_org_structure WHERE fviewid = ? AND forgid = ?", new Object[] { viewId, orgId });
        history(viewId, orgId, -1L);
    }

    private void setOrg(List<OrgParam> list, String column, boolean value) {
        for (OrgParam p : list) {
            Long id = existing(p);
            if (id == null) {
                throw new KDBizException("No such org: " + p.getNumber());
            }
            DB.update(DBR, "UPDATE t_org_org SET " + column + " = ? WHERE fid = ?", new Object[] { value, id });
        }
    }

    private static List<Long> viewsOf(long orgId) {
        List<Long> views = new ArrayList<>();
        for (Object[] r : rows("SELECT fviewid FROM t_org_structure WHERE forgid = ?", orgId)) {
            views.add(toLong(r[0]));
        }
        return views;
    }

    @Override
    public void addOrUpdate(List<OrgParam> list) {
        for (OrgParam p : list) {
            if (existing(p) != null) {
                update(p);
            } else {
                add(p);
            }
        }
    }

    @Override
    public void add(List<OrgParam> list) {
        for (OrgParam p : list) {
            add(p);
        }
    }

    @Override
    public void add(OrgParam p) {
        long viewId = viewId(duty(p));
        if (viewId == 0L) {
            throw new KDBizException("No such view schema: " + duty(p));
        }
        place(viewId, newOrg(p), p.getParentId());
    }

    /** The name is the full name: the names from the root down, joined by the separator; the last one is the org's. */
    @Override
    public void addByFullname(List<OrgParam> list) {
        for (OrgParam p : list) {
            long viewId = viewId(duty(p));
            String[] names = p.getName().split(java.util.regex.Pattern.quote(separation.getLongNumberSep()));
            long parent = 0L;
            List<Node> nodes = nodes(viewId);
            for (int i = 0; i < names.length - 1; i++) {
                long found = -1L;
                for (Node n : nodes) {
                    if (n.parent == parent && names[i].equals(n.name)) {
                        found = n.org;
                    }
                }
                if (found < 0) {
                    throw new KDBizException("No org named " + names[i] + " on the path " + p.getName());
                }
                parent = found;
            }
            p.setName(names[names.length - 1]);
            p.setParentId(parent);
            place(viewId, newOrg(p), parent);
        }
    }

    @Override
    public void addRoot(OrgParam p) {
        p.setParentId(0L);
        p.setDuty(ADMIN);
        add(p);
    }

    /** Makes the org (made first when it does not exist) a root of its duty's view. */
    @Override
    public void addDutyRoot(OrgParam p) {
        Long id = existing(p);
        place(viewId(duty(p)), id != null ? id : newOrg(p), 0L);
    }

    @Override
    public void update(List<OrgParam> list) {
        for (OrgParam p : list) {
            update(p);
        }
    }

    /** Changes the org's number, name, pattern and corporate flag (what the param sets) and moves it when the parent differs. */
    @Override
    public void update(OrgParam p) {
        Long id = existing(p);
        if (id == null) {
            throw new KDBizException("No such org: " + p.getNumber());
        }
        DB.update(DBR, "UPDATE t_org_org SET fnumber = COALESCE(?, fnumber), fname = COALESCE(?, fname),"
                + " fpatterntype = COALESCE(?, fpatterntype), fiscorporate = COALESCE(?, fiscorporate) WHERE fid = ?",
                new Object[] { p.getNumber(), p.getName(), p.getPatternType(), p.isCorporate(), id });
        if (p.getOrgPatternId() != 0L) {
            DB.update(DBR, "UPDATE t_org_org SET forgpatternid = ? WHERE fid = ?", new Object[] { p.getOrgPatternId(), id });
        }
        long viewId = viewId(duty(p));
        Node n = find(nodes(viewId), id);
        if (n != null && p.getParentId() != 0L && p.getParentId() != n.parent) {
            move(viewId, id, n.parent, p.getParentId());
        }
        for (long v : viewsOf(id)) {
            relink(v);
        }
    }

    /** Deletes orgs that have no subordinates in any view, with their structure rows. */
    @Override
    public void delete(List<OrgParam> list) {
        for (OrgParam p : list) {
            Long id = existing(p);
            if (id == null) {
                continue;
            }
            for (long v : viewsOf(id)) {
                unplace(v, id);
            }
            DB.update(DBR, "DELETE FROM t_org_org WHERE fid = ?", new Object[] { id });
        }
    }

    @Override
    public void disable(List<OrgParam> list) {
        setOrg(list, "fenable", false);
    }

    @Override
    public void enable(List<OrgParam> list) {
        setOrg(list, "fenable", true);
    }

    @Override
    public void freeze(List<OrgParam> list) {
        setOrg(list, "fisfreeze", true);
    }

    @Override
    public void unFreeze(List<OrgParam> list) {
        setOrg(list, "fisfreeze", false);
    }

    /** Gives existing orgs a duty: a place in the duty's view under the param's parent. */
    @Override
    public void addDuty(List<OrgParam> list) {
        for (OrgParam p : list) {
            Long id = existing(p);
            if (id == null) {
                throw new KDBizException("No such org: " + p.getNumber());
            }
            place(viewId(duty(p)), id, p.getParentId());
        }
    }

    @Override
    public void deleteDuty(List<OrgParam> list) {
        for (OrgParam p : list) {
            Long id = existing(p);
            if (id != null) {
                unplace(viewId(duty(p)), id);
            }
        }
    }

    @Override
    public void enableHR(List<OrgParam> list) {
        setOrg(list, "fishr", true);
    }

    @Override
    public void disableHR(List<OrgParam> list) {
        setOrg(list, "fishr", false);
    }

    /** The form's org view: the default view of the type. */
    @Override
    public long getOrgViewIdByFormId(String orgViewType, String formNumber) {
        return defaultView(orgViewType);
    }

    /** A filter on bos_org for the enabled orgs that have the view type's duty. */
    @Override
    public QFilter getBizOrgFilter(String orgViewType) {
        return new QFilter("id", "in", subordinatesOfAll(defaultView(orgViewType), false));
    }

    private List<Long> subordinatesOfAll(long viewId, boolean includeDisable) {
        List<Long> ids = new ArrayList<>();
        for (Node n : nodes(viewId)) {
            if (includeDisable || n.enable) {
                ids.add(n.org);
            }
        }
        return ids;
    }

    @Override
    public List<Map<String, String>> getOrgBizSelectorList(QFilter customFilter) {
        List<Map<String, String>> list = new ArrayList<>();
        for (DynamicObject biz : ORM.create().query("bos_org_biz", "id,fnumber,fname",
                customFilter == null ? null : new QFilter[] { customFilter }, "fnumber", -1)) {
            Map<String, String> m = new HashMap<>();
            m.put("id", String.valueOf(biz.get("id")));
            m.put("number", biz.getString("fnumber"));
            m.put("name", biz.getString("fname"));
            list.add(m);
        }
        return list;
    }

    @Override
    public List<Long> getAllSuperiorOrgs(String orgFunction, long orgId) {
        List<Long> result = getAllSuperiorOrgs(orgFunction, Collections.singletonList(orgId)).get(orgId);
        return result == null ? new ArrayList<Long>() : result;
    }

    @Override
    public Map<Long, List<Long>> getAllSuperiorOrgs(String viewNumber, List<Long> orgIds) {
        List<Node> nodes = nodes(viewId(viewNumber));
        Map<Long, List<Long>> result = new LinkedHashMap<>();
        for (Long id : orgIds) {
            Node n = find(nodes, id);
            if (n != null) {
                List<Long> ids = new ArrayList<>();
                for (Node p : above(nodes, n)) {
                    ids.add(p.org);
                }
                result.put(id, ids);
            }
        }
        return result;
    }

    @Override
    public List<Long> getAllSubordinateOrgs(Long viewId, List<Long> orgIds, boolean includeUpLevel) {
        return subordinates(viewId, orgIds, includeUpLevel, false);
    }

    @Override
    public List<Long> getAllSubordinateOrgs(Long viewId, List<Long> orgIds, boolean includeCur, boolean includeDisable) {
        return subordinates(viewId, orgIds, includeCur, includeDisable);
    }

    @Override
    public List<Long> getAllSubordinateOrgs(String viewNumber, List<Long> orgIds, boolean includeUpLevel) {
        return subordinates(viewId(viewNumber), orgIds, includeUpLevel, false);
    }

    @Override
    public List<Long> getAllSubordinateOrgs(String viewNumber, List<Long> orgIds, boolean includeCur, boolean includeDisable) {
        return subordinates(viewId(viewNumber), orgIds, includeCur, includeDisable);
    }

    @Override
    public List<Long> getAllOrgByViewId(long viewId, boolean includeDisable) {
        return subordinatesOfAll(viewId, includeDisable);
    }

    @Override
    public List<Long> getAllOrgByViewNumber(String viewNumber, boolean includeDisable) {
        return subordinatesOfAll(viewId(viewNumber), includeDisable);
    }

    private Map<Long, List<Long>> subordinateMap(long viewId, List<Long> orgIds, boolean includeCur, boolean includeDisable) {
        Map<Long, List<Long>> result = new LinkedHashMap<>();
        for (Long id : orgIds) {
            result.put(id, subordinates(viewId, Collections.singletonList(id), includeCur, includeDisable));
        }
        return result;
    }

    @Override
    public Map<Long, List<Long>> getAllSubordinateOrgMap(String viewNumber, List<Long> orgIds, boolean includeCur) {
        return subordinateMap(viewId(viewNumber), orgIds, includeCur, false);
    }

    @Override
    public Map<Long, List<Long>> getAllSubordinateOrgMap(long viewId, List<Long> orgIds, boolean includeCur) {
        return subordinateMap(viewId, orgIds, includeCur, false);
    }

    @Override
    public Map<Long, List<Long>> getAllSubordinateOrgMap(SubOrgParam param) {
        long viewId = param.getViewId() != 0L ? param.getViewId() : viewId(param.getViewNumber());
        return subordinateMap(viewId, param.getOrgIds(), param.isIncludeSelf(), param.isIncludeDisable());
    }

    private long root(long viewId) {
        for (Node n : nodes(viewId)) {
            if (n.parent == 0L) {
                return n.org;
            }
        }
        return 0L;
    }

    @Override
    public long getRootOrgId() {
        return root(defaultView(ADMIN));
    }

    @Override
    public Map<Long, Long> getRootOrgId(List<Long> viewIds) {
        Map<Long, Long> result = new LinkedHashMap<>();
        for (Long v : viewIds) {
            result.put(v, root(v));
        }
        return result;
    }

    /** Per view: each root and the orgs under it (itself included), of the query's orgs when it names any. */
    @Override
    public Map<Long, Map<Long, Set<Long>>> getRootOrgIds(RootOrgQuery param) {
        Map<Long, Map<Long, Set<Long>>> result = new LinkedHashMap<>();
        for (Long v : param.getViewIds()) {
            Map<Long, Set<Long>> roots = new LinkedHashMap<>();
            List<Node> nodes = nodes(v);
            for (Node n : nodes) {
                if (param.getOrgIds() == null || param.getOrgIds().contains(n.org)) {
                    List<Node> chain = selfAndAbove(nodes, n.org);
                    roots.computeIfAbsent(chain.get(chain.size() - 1).org, k -> new LinkedHashSet<>()).add(n.org);
                }
            }
            result.put(v, roots);
        }
        return result;
    }

    @Override
    public boolean isRootOrg(long viewId, long orgId) {
        Node n = find(nodes(viewId), orgId);
        return n != null && n.parent == 0L;
    }

    /** The org ids (comma-separated) of the query type: every enabled admin org, or the control orgs and their subordinates. */
    @Override
    public String getOrg(long appId, long userId, OrgQueryType type, List<Long> controlOrgIds) {
        List<Long> ids = type == OrgQueryType.CONTROL ? subordinates(defaultView(ADMIN), controlOrgIds, true, false)
                : subordinatesOfAll(defaultView(ADMIN), false);
        StringBuilder sb = new StringBuilder();
        for (Long id : ids) {
            sb.append(sb.length() == 0 ? "" : ",").append(id);
        }
        return sb.toString();
    }

    /** The org property that marks the view's business orgs, as its view schema says. */
    @Override
    public String getBizOrgPropertyName(String viewNumber) {
        List<Object[]> r = rows("SELECT ffieldkey FROM t_org_viewschema WHERE fid = ?", viewId(viewNumber));
        return r.isEmpty() ? null : (String) r.get(0)[0];
    }

    private Object treeNode(List<Node> nodes, Node n, boolean asTreeNode) {
        boolean leaf = below(nodes, n).isEmpty();
        String text = formatOrgTreeNodeName(n.number, n.name);
        if (asTreeNode) {
            return new TreeNode(String.valueOf(n.parent), String.valueOf(n.org), text, leaf);
        }
        Map<String, Object> m = new HashMap<>();
        m.put("id", String.valueOf(n.org));
        m.put("parentid", String.valueOf(n.parent));
        m.put("text", text);
        m.put("isleaf", leaf);
        return m;
    }

    /** {"data": the node} of the param's org, or of the view's root when it names none. */
    @Override
    public Map<String, Object> getTreeRootNodeMapById(OrgTreeParam param) {
        List<Node> nodes = nodes(param.getViewId());
        Node n = find(nodes, param.getId() != 0L ? param.getId() : root(param.getViewId()));
        Map<String, Object> result = new HashMap<>();
        result.put("data", n == null ? null : treeNode(nodes, n, param.isReturnTreeNodeOrMap()));
        return result;
    }

    /** The direct children of the param's org: as [{"data": [TreeNode...]}], or as one map a child. */
    @Override
    public List<Map<String, Object>> getTreeChildrenMap(OrgTreeParam param) {
        List<Node> nodes = nodes(param.getViewId());
        List<Object> children = new ArrayList<>();
        for (Node n : nodes) {
            if (n.parent == param.getId() && n.org != param.getId()) {
                children.add(treeNode(nodes, n, param.isReturnTreeNodeOrMap()));
            }
        }
        List<Map<String, Object>> result = new ArrayList<>();
        if (param.isReturnTreeNodeOrMap()) {
            Map<String, Object> m = new HashMap<>();
            m.put("data", children);
            result.add(m);
        } else {
            for (Object c : children) {
                @SuppressWarnings("unchecked")
                Map<String, Object> m = (Map<String, Object>) c;
                result.add(m);
            }
        }
        return result;
    }

    /** The business units related to the admin orgs (relations "01" to "15"), with the admin orgs when asked. */
    @Override
    public List<Long> getAdminOrgRelation(List<Long> adminOrgIds, boolean returnAdminOrg) {
        Set<Long> result = new LinkedHashSet<>();
        for (Set<Long> ids : getAdminOrgRelationMap(adminOrgIds, returnAdminOrg).values()) {
            result.addAll(ids);
        }
        return new ArrayList<>(result);
    }

    @Override
    public Map<Long, Set<Long>> getAdminOrgRelationMap(List<Long> adminOrgIds, boolean returnAdminOrg) {
        Map<Long, Set<Long>> result = new LinkedHashMap<>();
        for (Long admin : adminOrgIds) {
            Set<Long> ids = new LinkedHashSet<>();
            if (returnAdminOrg) {
                ids.add(admin);
            }
            for (Relation r : relations) {
                if (r.from == admin && ADMIN.equals(r.fromType) && BIZ_UNIT.equals(r.toType)) {
                    ids.add(r.to);
                }
            }
            result.put(admin, ids);
        }
        return result;
    }

    /** The enabled orgs of the default administrative view. */
    @Override
    public List<Long> getAuthorizedAdminOrg() {
        return subordinatesOfAll(defaultView(ADMIN), false);
    }

    private List<Relation> relationsOf(String fromType, String toType, long from) {
        List<Relation> result = new ArrayList<>();
        for (Relation r : relations) {
            if (r.from == from && r.fromType.equals(fromType) && r.toType.equals(toType)) {
                result.add(r);
            }
        }
        return result;
    }

    private long defaultRelation(String fromType, String toType, long from) {
        long first = 0L;
        for (Relation r : relationsOf(fromType, toType, from)) {
            if (r.isDefault) {
                return r.to;
            }
            first = first == 0L ? r.to : first;
        }
        return first;
    }

    @Override
    public long getDefaultOrgRelation(OrgRelationParam param) {
        return defaultRelation(param.getFromViewType(), param.getToViewType(), param.getOrgId());
    }

    /** A form's default org: the org itself when it has the target duty, else its default relation. */
    @Override
    public long getOrgForFormDefValue(OrgRelationParam param) {
        return hasDuty(param.getOrgId(), param.getToViewType()) ? param.getOrgId() : getDefaultOrgRelation(param);
    }

    /** {"default": the default target, "orgs": every target} of the param's org. */
    @Override
    public Map<String, Object> getOrgRelation(OrgRelationParam param) {
        Map<String, Object> result = new HashMap<>();
        result.put("default", getDefaultOrgRelation(param));
        result.put("orgs", getBizRelationOrgIds(param));
        return result;
    }

    @Override
    public Map<Long, Map<Long, Map<String, Object>>> getMultiOrgRelation(OrgRelationParam param) {
        Map<Long, Map<Long, Map<String, Object>>> result = new LinkedHashMap<>();
        for (Long from : param.getOrgIds()) {
            Map<Long, Map<String, Object>> targets = new LinkedHashMap<>();
            for (Relation r : relationsOf(param.getFromViewType(), param.getToViewType(), from)) {
                Map<String, Object> m = new HashMap<>();
                m.put("isdefault", r.isDefault);
                targets.put(r.to, m);
            }
            result.put(from, targets);
        }
        return result;
    }

    @Override
    public List<Long> getBizRelationOrgIds(OrgRelationParam param) {
        List<Long> result = new ArrayList<>();
        for (Relation r : relationsOf(param.getFromViewType(), param.getToViewType(), param.getOrgId())) {
            result.add(r.to);
        }
        return result;
    }

    /** Moves the org (with its subordinates) from oldParentId to newParentId in the view. */
    @Override
    public void move(long viewId, long orgId, long oldParentId, long newParentId) {
        List<Node> nodes = nodes(viewId);
        Node n = find(nodes, orgId);
        if (n == null || n.parent != oldParentId) {
            throw new KDBizException("Org " + orgId + " is not under " + oldParentId + " in view " + viewId + ".");
        }
        Node target = find(nodes, newParentId);
        if (newParentId != 0L && (target == null || target.org == orgId || below(nodes, n).contains(target))) {
            throw new KDBizException("Org " + orgId + " cannot move under " + newParentId + ".");
        }
        DB.update(DBR, "UPDATE t_org_structure SET fparentid = ? WHERE fviewid = ? AND forgid = ?",
                new Object[] { newParentId, viewId, orgId });
        history(viewId, orgId, newParentId);
        relink(viewId);
    }

    @Override
    public List<Long> getAllOrg(String viewNumber) {
        return subordinatesOfAll(viewId(viewNumber), true);
    }

    @Override
    public boolean isDistributedDepartment() {
        return config.isDistributedDepartment();
    }

    /** The orgs that have an enabled place in the view. */
    @Override
    public List<Long> filterOrgDuty(List<Long> orgIds, String viewNumber) {
        return filterOrg(orgIds, viewId(viewNumber), true, false);
    }

    @Override
    public List<Long> filterOrg(List<Long> orgIds, long viewId, boolean filterDisable, boolean filterFreeze) {
        List<Node> nodes = nodes(viewId);
        List<Long> result = new ArrayList<>();
        for (Long id : orgIds) {
            Node n = find(nodes, id);
            if (n != null && (!filterDisable || n.enable) && (!filterFreeze || !n.frozen)) {
                result.add(id);
            }
        }
        return result;
    }

    @Override
    public List<Long> getOrgByLevel(String viewNumber, int level, boolean filterDisable, boolean filterFreeze) {
        List<Long> result = new ArrayList<>();
        for (Node n : nodes(viewId(viewNumber))) {
            if (n.level == level && (!filterDisable || n.enable) && (!filterFreeze || !n.frozen)) {
                result.add(n.org);
            }
        }
        return result;
    }

    /** The orgs of fromOrgType related to orgId (of toOrgType); the org itself first when asked and it has that duty. */
    @Override
    public List<Long> getFromOrgs(String toOrgType, Long orgId, String fromOrgType, boolean includeSelf) {
        Set<Long> result = new LinkedHashSet<>();
        if (includeSelf && hasDuty(orgId, fromOrgType)) {
            result.add(orgId);
        }
        for (Relation r : relations) {
            if (r.to == orgId && r.toType.equals(toOrgType) && r.fromType.equals(fromOrgType)) {
                result.add(r.from);
            }
        }
        return new ArrayList<>(result);
    }

    @Override
    public Long getToOrg(String fromType, String toType, Long orgId, boolean includeSelf) {
        return includeSelf && hasDuty(orgId, toType) ? orgId : defaultRelation(fromType, toType, orgId);
    }

    @Override
    public List<Long> getAllToOrg(String fromType, String toType, Long orgId, boolean includeSelf) {
        Set<Long> result = new LinkedHashSet<>();
        if (includeSelf && hasDuty(orgId, toType)) {
            result.add(orgId);
        }
        for (Relation r : relationsOf(fromType, toType, orgId)) {
            result.add(r.to);
        }
        return new ArrayList<>(result);
    }

    /** Adds or changes a view schema (by id, else by number); a default one stops the others of its type being default. */
    @Override
    public OrgApiResult saveOrgViewSchema(ViewSchemaParam p) {
        if (p.getNumber() == null || p.getTreeType() == null) {
            return new OrgApiResult(false, "A view schema needs a number and a tree type.", null);
        }
        List<Object[]> r = p.getId() != 0L ? rows("SELECT fid FROM t_org_viewschema WHERE fid = ?", p.getId())
                : rows("SELECT fid FROM t_org_viewschema WHERE fnumber = ?", p.getNumber());
        long id = !r.isEmpty() ? toLong(r.get(0)[0]) : p.getId() != 0L ? p.getId() : DB.genLongId("t_org_viewschema");
        if (p.isDefault()) {
            DB.update(DBR, "UPDATE t_org_viewschema SET fisdefault = ? WHERE ftreetype = ?", new Object[] { false, p.getTreeType() });
        }
        DB.update(DBR, "DELETE FROM t_org_viewschema WHERE fid = ?", new Object[] { id });
        DB.update(DBR, "INSERT INTO t_org_viewschema (fid, fnumber, fname, ftreetype, fisdefault, fenable, ffieldkey)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?)", new Object[] { id, p.getNumber(), p.getName(), p.getTreeType(),
                        p.isDefault(), true, p.getFieldKey() });
        return new OrgApiResult(true, "", id);
    }

    /** Deletes the view schemas that hold no orgs; the others stay and are named in the message. */
    @Override
    public OrgApiResult deleteOrgViewSchema(List<Long> ids) {
        List<Long> kept = new ArrayList<>();
        for (Long id : ids) {
            if (rows("SELECT fid FROM t_org_structure WHERE fviewid = ?", id).isEmpty()) {
                DB.update(DBR, "DELETE FROM t_org_viewschema WHERE fid = ?", new Object[] { id });
            } else {
                kept.add(id);
            }
        }
        return new OrgApiResult(kept.isEmpty(), kept.isEmpty() ? "" : "View schemas that hold orgs: " + kept, kept);
    }

    @Override
    public OrgApiResult enableOrgViewSchema(List<Long> ids, boolean enable) {
        int n = 0;
        for (Long id : ids) {
            n += DB.update(DBR, "UPDATE t_org_viewschema SET fenable = ? WHERE fid = ?", new Object[] { enable, id });
        }
        return new OrgApiResult(n == ids.size(), n == ids.size() ? "" : "Some view schemas do not exist.", n);
    }

    @Override
    public String getOrgSortSchema() {
        return config.getSortSchema();
    }

    @Override
    public String getOrgSortFields() {
        return config.getSortFields();
    }

    @Override
    public String getOrgStructureSortFields() {
        return config.getStructureSortFields();
    }

    @Override
    public Map<Long, Long> getDirectSuperiorOrg(String viewNumber, List<Long> orgIds) {
        List<Node> nodes = nodes(viewId(viewNumber));
        Map<Long, Long> result = new LinkedHashMap<>();
        for (Long id : orgIds) {
            Node n = find(nodes, id);
            if (n != null) {
                result.put(id, n.parent);
            }
        }
        return result;
    }

    private OrgApiResult setDuty(List<OrgParam> list, boolean enable) {
        List<String> missing = new ArrayList<>();
        for (OrgParam p : list) {
            Long id = existing(p);
            int n = id == null ? 0 : DB.update(DBR, "UPDATE t_org_structure SET fenable = ? WHERE fviewid = ? AND forgid = ?",
                    new Object[] { enable, viewId(duty(p)), id });
            if (n == 0) {
                missing.add(p.getNumber() != null ? p.getNumber() : String.valueOf(p.getId()));
            }
        }
        return new OrgApiResult(missing.isEmpty(), missing.isEmpty() ? "" : "Orgs without that duty: " + missing, missing);
    }

    @Override
    public OrgApiResult disableDuty(List<OrgParam> list) {
        return setDuty(list, false);
    }

    @Override
    public OrgApiResult enableDuty(List<OrgParam> list) {
        return setDuty(list, true);
    }

    @Override
    public OrgApiResult batchSyncHRViewSchemaAndOrg(ViewSchemaParam p, List<OrgParam> list) {
        OrgApiResult view = saveOrgViewSchema(p);
        if (!view.isSuccess()) {
            return view;
        }
        for (OrgParam o : list) {
            o.setDuty(p.getNumber());
        }
        OrgApiResult orgs = batchSyncHROrg(list);
        return orgs.isSuccess() ? view : orgs;
    }

    @Override
    public OrgApiResult batchSyncHROrg(List<OrgParam> list) {
        try {
            addOrUpdate(list);
            enableHR(list);
            return new OrgApiResult(true, "", list.size());
        } catch (KDBizException e) {
            return new OrgApiResult(false, e.getMessage(), null);
        }
    }

    /** The parent itself when it is in the view, else its nearest superior of the business-unit view that is. */
    @Override
    public long getParentIdBySelfOrOrgUnitView(long parentId, long viewId) {
        List<Node> inView = nodes(viewId);
        if (find(inView, parentId) != null) {
            return parentId;
        }
        for (Node n : selfAndAbove(nodes(defaultView(BIZ_UNIT)), parentId)) {
            if (find(inView, n.org) != null) {
                return n.org;
            }
        }
        return 0L;
    }

    @Override
    public long getParentIdBySelfOrOrgUnitView(long parentId, String viewCode) {
        return getParentIdBySelfOrOrgUnitView(parentId, viewId(viewCode));
    }

    @Override
    public String getOrgTreeNodeFormat() {
        return config.getTreeNodeFormat();
    }

    @Override
    public String formatOrgTreeNodeName(String number, String name) {
        return formatOrgTreeNodeName(number, name, getOrgTreeNodeFormat());
    }

    /** The format with {number} and {name} replaced. */
    @Override
    public String formatOrgTreeNodeName(String number, String name, String format) {
        String f = format == null || format.isEmpty() ? getOrgTreeNodeFormat() : format;
        return f.replace("{number}", number == null ? "" : number).replace("{name}", name == null ? "" : name).trim();
    }

    private List<Node> allOrgs() {
        List<Node> result = new ArrayList<>();
        for (Object[] r : rows("SELECT fid, fnumber, fname, fenable, fisfreeze, fiscorporate FROM t_org_org ORDER BY fnumber")) {
            Node n = new Node();
            n.org = toLong(r[0]);
            n.number = (String) r[1];
            n.name = (String) r[2];
            n.enable = toBool(r[3]);
            n.frozen = toBool(r[4]);
            n.corporate = toBool(r[5]);
            result.add(n);
        }
        return result;
    }

    @Override
    public List<Map<String, Object>> getCorporateOrg(boolean includeDisable) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Node n : allOrgs()) {
            if (n.corporate && (includeDisable || n.enable)) {
                result.add(orgMap(n));
            }
        }
        return result;
    }

    /** Puts "focus" (the orgs whose number or name holds "searchText") and "expand" (their superiors) into the param. */
    private void search(Map<String, Object> param, boolean includeDisable) {
        Object text = param.get("searchText");
        List<Node> nodes = nodes(viewId(param.get("viewId")));
        Set<Long> focus = new LinkedHashSet<>();
        Set<Long> expand = new LinkedHashSet<>();
        for (Node n : nodes) {
            if (text != null && (includeDisable || n.enable)
                    && (n.number.contains(text.toString()) || n.name != null && n.name.contains(text.toString()))) {
                focus.add(n.org);
                for (Node p : above(nodes, n)) {
                    expand.add(p.org);
                }
            }
        }
        param.put("focus", new ArrayList<>(focus));
        param.put("expand", new ArrayList<>(expand));
    }

    /** The list view's tree search: disabled orgs are found too. */
    @Override
    public void listViewLazyLoadTreeSearch(Map<String, Object> param) {
        search(param, true);
    }

    /** The form's tree search: enabled orgs only. */
    @Override
    public void formViewLazyLoadTreeSearch(Map<String, Object> param) {
        search(param, false);
    }

    @Override
    public int getCorporateLimitCountOfGalaxy() {
        return config.getCorporateLimitCount();
    }

    /** The company of each org: the org or its nearest superior of pattern type "1" or "2". */
    @Override
    public Map<Long, Map<String, Object>> getCompanyOfOrg(Object viewIdOrNumber, Collection orgIds) {
        return getOrgByPattern(viewIdOrNumber, orgIds, true, java.util.Arrays.<Object>asList("1", "2"));
    }

    /** For each org, the org or its nearest superior whose pattern type (or pattern id) is one of the patterns. */
    @Override
    public Map<Long, Map<String, Object>> getOrgByPattern(Object viewIdOrNumber, Collection orgIds, boolean byPatternType,
            List<Object> patterns) {
        List<Node> nodes = nodes(viewId(viewIdOrNumber));
        Set<String> wanted = new LinkedHashSet<>();
        for (Object p : patterns) {
            wanted.add(String.valueOf(p));
        }
        Map<Long, Map<String, Object>> result = new LinkedHashMap<>();
        for (Object id : orgIds) {
            long orgId = toLong(id);
            for (Node n : selfAndAbove(nodes, orgId)) {
                if (wanted.contains(byPatternType ? n.patternType : String.valueOf(n.pattern))) {
                    result.put(orgId, orgMap(n));
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public OrgConfig getOrgConfig() {
        return config;
    }

    @Override
    public OrgSeparation getOrgSeparation() {
        return separation;
    }

    /**
     * For each org, the org or (searching upward) its nearest superior in the view that has the accounting
     * duty ("10"), and, for a business unit, also the business-unit duty ("15").
     */
    @Override
    public Map<Long, Map<String, Object>> getAccountingBizUnit(long viewId, List<Long> orgIds, boolean isBizUnit,
            boolean searchUpward) {
        List<Node> nodes = nodes(viewId);
        List<Node> accounting = nodes(defaultView(ACCOUNTING));
        List<Node> bizUnits = nodes(defaultView(BIZ_UNIT));
        Map<Long, Map<String, Object>> result = new LinkedHashMap<>();
        for (Long id : orgIds) {
            List<Node> chain = selfAndAbove(nodes, id);
            for (Node n : searchUpward ? chain : chain.subList(0, Math.min(1, chain.size()))) {
                Node acc = find(accounting, n.org);
                Node unit = find(bizUnits, n.org);
                if (acc != null && acc.enable && (!isBizUnit || unit != null && unit.enable)) {
                    result.put(id, orgMap(n));
                    break;
                }
            }
        }
        return result;
    }

    private Map<Long, Long> handover(String bizNumber, List<Long> orgIds) {
        Map<Long, Long> result = new LinkedHashMap<>();
        for (Long id : orgIds) {
            long to = defaultRelation(bizNumber, bizNumber, id);
            if (to != 0L) {
                result.put(id, to);
            }
        }
        return result;
    }

    /** The org each org hands over to in the business (bos_org_biz id): its relation of that business. */
    @Override
    public Map<Long, Long> getHandoverOrgIds(long bizId, List<Long> orgIds) {
        List<Object[]> r = rows("SELECT fnumber FROM t_org_biz WHERE fid = ?", bizId);
        return r.isEmpty() ? new LinkedHashMap<Long, Long>() : handover((String) r.get(0)[0], orgIds);
    }

    @Override
    public Map<Long, Long> getHandoverOrgIds(String bizNumber, List<Long> orgIds) {
        return handover(bizNumber, orgIds);
    }

    private static Map<Object, DynamicObject> byIdOrNumber(String entity, String numberField, BizViewQueryParam p) {
        QFilter f = p.getIds() != null ? new QFilter("id", "in", p.getIds()) : p.getNumbers() != null
                ? new QFilter(numberField, "in", p.getNumbers()) : null;
        Map<Object, DynamicObject> result = new LinkedHashMap<>();
        for (DynamicObject o : ORM.create().query(entity, "*", f == null ? null : new QFilter[] { f })) {
            result.put(o.getPkValue(), o);
        }
        return result;
    }

    @Override
    public Map<Object, DynamicObject> getBiz(BizViewQueryParam p) {
        return byIdOrNumber("bos_org_biz", "fnumber", p);
    }

    @Override
    public Map<Object, DynamicObject> getView(BizViewQueryParam p) {
        return byIdOrNumber("bos_org_viewschema", "number", p);
    }

    /** For each org, its place in each view asked for, keyed by the view id or number as asked. */
    @Override
    public Map<Long, Map<Object, OrgStructureApiResult>> getOrgStructureInfo(Set<Long> orgIds, Set<Long> viewIds,
            Set<String> viewNumbers) {
        Map<Object, Long> views = new LinkedHashMap<>();
        for (Long v : viewIds == null ? Collections.<Long>emptySet() : viewIds) {
            views.put(v, v);
        }
        for (String v : viewNumbers == null ? Collections.<String>emptySet() : viewNumbers) {
            views.put(v, viewId(v));
        }
        Map<Long, Map<Object, OrgStructureApiResult>> result = new LinkedHashMap<>();
        for (Map.Entry<Object, Long> v : views.entrySet()) {
            List<Node> nodes = nodes(v.getValue());
            for (Long id : orgIds) {
                Node n = find(nodes, id);
                if (n != null) {
                    result.computeIfAbsent(id, k -> new LinkedHashMap<>()).put(v.getKey(), new OrgStructureApiResult(
                            n.parent, n.longNumber, n.level, below(nodes, n).isEmpty(), n.enable));
                }
            }
        }
        return result;
    }

    @Override
    public List<Long> getCorporationIds(Set<Long> orgIds, boolean includeDisabled, boolean includeFrozen) {
        List<Long> result = new ArrayList<>();
        for (Node n : allOrgs()) {
            if (orgIds.contains(n.org) && n.corporate && (includeDisabled || n.enable) && (includeFrozen || !n.frozen)) {
                result.add(n.org);
            }
        }
        return result;
    }

    /** For each org, the org or its nearest superior in the default administrative view that is a corporation. */
    @Override
    public Map<Long, Long> getBelongCorporation(Set<Long> orgIds) {
        List<Node> nodes = nodes(defaultView(ADMIN));
        Map<Long, Long> result = new LinkedHashMap<>();
        for (Long id : orgIds) {
            for (Node n : selfAndAbove(nodes, id)) {
                if (n.corporate) {
                    result.put(id, n.org);
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public DynamicObjectCollection get(OrgQueryParam p) {
        return ORM.create().query("bos_org", p.getSelectFields(), p.getFilters(), p.getOrderBy(), -1);
    }
}
