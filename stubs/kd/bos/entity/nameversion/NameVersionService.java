// Stand-in for the platform: the name versions of base data: for a row, the field values (name...)
// it had during a span of time. The host's part records them with addNameVersion.
package kd.bos.entity.nameversion;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.BasedataEntityType;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;

public class NameVersionService {
    private static final NameVersionService INSTANCE = new NameVersionService();
    private final Map<String, List<Object[]>> versions = new ConcurrentHashMap<>();

    public static NameVersionService getInstance() {
        return INSTANCE;
    }

    /** Records that the row pk of the entity had these values from start (inclusive) to end (exclusive; null: open). */
    public void addNameVersion(String entityNumber, Object pk, Date start, Date end, Map<String, Object> values) {
        versions.computeIfAbsent(entityNumber, k -> new ArrayList<>()).add(new Object[] { String.valueOf(pk), start, end, values });
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> at(String entityNumber, Object pk, Date date) {
        for (Object[] v : versions.getOrDefault(entityNumber, new ArrayList<>())) {
            if (v[0].equals(String.valueOf(pk)) && !date.before((Date) v[1]) && (v[2] == null || date.before((Date) v[2]))) {
                return (Map<String, Object>) v[3];
            }
        }
        return null;
    }

    /** The row as it was at the date: a new object with the version's values, or the row itself when none. */
    public DynamicObject getNameVersionData(DynamicObject row, BasedataEntityType type, Date date) {
        if (row == null || date == null || !row.containsProperty("id")) {
            return row;
        }
        Map<String, Object> values = at(type.getName(), row.get("id"), date);
        if (values == null) {
            return row;
        }
        DynamicObject copy = new DynamicObject(row.getDynamicObjectType());
        for (DynamicProperty p : row.getDynamicObjectType().getProperties()) {
            copy.set(p, values.containsKey(p.getName()) ? values.get(p.getName()) : row.get(p));
        }
        return copy;
    }

    /**
     * Rewrites each "field = value" or "field in values" filter on a versioned field so that it matches
     * the rows whose version at the date matches, instead of rows that have a version then and match
     * only now.
     */
    public void convertBDFilter(BasedataEntityType type, QFilter[] filters, Date date) {
        for (int i = 0; filters != null && date != null && i < filters.length; i++) {
            QFilter f = filters[i];
            if (f == null || !(QCP.equals.equals(f.getCP()) || QCP.in.equalsIgnoreCase(f.getCP()))) {
                continue;
            }
            List<Object> versioned = new ArrayList<>();
            List<Object> matching = new ArrayList<>();
            for (Object[] v : versions.getOrDefault(type.getName(), new ArrayList<>())) {
                Map<String, Object> values = at(type.getName(), v[0], date);
                if (values == null || values != v[3] || !values.containsKey(f.getProperty())) {
                    continue;
                }
                Object pk = row(type, v[0]);
                versioned.add(pk);
                Object have = String.valueOf(values.get(f.getProperty()));
                Object want = f.getValue();
                boolean hit = want instanceof java.util.Collection
                        ? ((java.util.Collection<?>) want).stream().anyMatch(w -> String.valueOf(w).equals(have))
                        : String.valueOf(want).equals(have);
                if (hit) {
                    matching.add(pk);
                }
            }
            if (!versioned.isEmpty()) {
                filters[i] = new QFilter("id", QCP.in, matching)
                        .or(f.trans(q -> q).and(new QFilter("id", QCP.not_in, versioned)));
            }
        }
    }

    private static Object row(BasedataEntityType type, Object pk) {
        return kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty
                .convert(type.getPrimaryKey().getPropertyType(), pk);
    }
}
