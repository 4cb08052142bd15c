// Stand-in for the platform: turns an entity query (select list, filters, order) into SQL on the
// entity's tables. A path "ref.field" joins the referenced entity's table, "entry.field" (or an entry
// field's own name) the entry's table; "ref" and "ref_id" give the referenced id; "*" all fields.
package kd.bos.orm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.exception.OrmException;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.orm.query.QFilter;

class EntitySql {
    final DynamicObjectType root;
    final List<String> names = new ArrayList<>();
    final List<String> columns = new ArrayList<>();
    final List<Class<?>> types = new ArrayList<>();
    final List<Object> params = new ArrayList<>();
    private final StringBuilder joins = new StringBuilder();
    private final Map<String, String> aliases = new HashMap<>();
    private Class<?> lastType;

    EntitySql(DynamicObjectType root) {
        this.root = root;
    }

    String pkColumn() {
        return "T0." + root.getPrimaryKey().getAlias();
    }

    void select(String fields) {
        String list = fields == null || fields.trim().isEmpty() ? "*" : fields;
        for (String part : list.split(",")) {
            String[] words = part.trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            if (words[0].equals("*")) {
                for (DynamicProperty p : root.getProperties()) {
                    if (!(p instanceof EntryProp) && !p.isDbIgnore()) {
                        add(p.getName(), p.getName());
                    }
                }
            } else {
                add(words[0], words.length == 3 && words[1].equalsIgnoreCase("as") ? words[2]
                        : words.length == 2 ? words[1] : words[0]);
            }
        }
    }

    private void add(String path, String name) {
        names.add(name);
        columns.add(column(path));
        types.add(lastType == LocaleString.class ? String.class : lastType);
    }

    String column(String path) {
        String p0 = path.trim();
        if (p0.matches("-?\\d+")) {
            lastType = null;
            return p0;
        }
        String[] segs = p0.split("\\.");
        DynamicObjectType type = root;
        String alias = "T0";
        String prefix = "";
        for (int i = 0; i < segs.length; i++) {
            String seg = segs[i];
            boolean last = i == segs.length - 1;
            DynamicProperty p = type.getProperty(seg);
            if (p == null && seg.endsWith("_id") && last) {
                p = type.getProperty(seg.substring(0, seg.length() - 3));
                p = p instanceof BasedataProp ? p : null;
            }
            if (p == null && i == 0) {
                for (DynamicProperty e : type.getProperties()) {
                    if (e instanceof EntryProp && ((EntryProp) e).getItemType().getProperty(seg) != null) {
                        prefix = e.getName() + ".";
                        alias = joinEntry(prefix, alias, type, (EntryProp) e);
                        type = ((EntryProp) e).getItemType();
                        p = type.getProperty(seg);
                        break;
                    }
                }
            }
            if (p == null) {
                throw new OrmException("query", "entity " + root.getName() + " has no property " + path);
            }
            if (p instanceof BasedataProp) {
                BasedataProp ref = (BasedataProp) p;
                MainEntityType refType = ref.getComplexType();
                if (last || i == segs.length - 2 && refType != null
                        && refType.getPrimaryKey().getName().equalsIgnoreCase(segs[i + 1])) {
                    lastType = ref.getRefIdType();
                    return alias + "." + ref.getAlias();
                }
                if (refType == null) {
                    throw new OrmException("query", "entity " + ref.getBaseEntityId() + " is not registered");
                }
                prefix += seg + ".";
                alias = joinRef(prefix, alias, ref, refType);
                type = refType;
            } else if (p instanceof EntryProp) {
                if (last) {
                    throw new OrmException("query", "select a field of entry " + path + ", not the entry");
                }
                prefix += seg + ".";
                alias = joinEntry(prefix, alias, type, (EntryProp) p);
                type = ((EntryProp) p).getItemType();
            } else {
                if (!last || p.isDbIgnore()) {
                    throw new OrmException("query", "entity " + root.getName() + " has no column for " + path);
                }
                lastType = p.getPropertyType();
                return alias + "." + p.getAlias();
            }
        }
        throw new OrmException("query", "bad property path " + path);
    }

    private String joinRef(String key, String from, BasedataProp ref, MainEntityType refType) {
        return aliases.computeIfAbsent(key, k -> {
            String alias = "T" + (aliases.size() + 1);
            joins.append(" LEFT JOIN ").append(refType.getAlias()).append(' ').append(alias).append(" ON ")
                    .append(alias).append('.').append(refType.getPrimaryKey().getAlias()).append(" = ")
                    .append(from).append('.').append(ref.getAlias());
            return alias;
        });
    }

    private String joinEntry(String key, String from, DynamicObjectType parent, EntryProp entry) {
        return aliases.computeIfAbsent(key, k -> {
            String alias = "T" + (aliases.size() + 1);
            String link = parent.getPrimaryKey().getAlias();
            joins.append(" LEFT JOIN ").append(entry.getItemType().getAlias()).append(' ').append(alias)
                    .append(" ON ").append(alias).append('.').append(link).append(" = ").append(from).append('.')
                    .append(link);
            return alias;
        });
    }

    /** " WHERE ..." for the filters (null elements skipped), or "". */
    String where(QFilter[] filters) {
        List<String> parts = new ArrayList<>();
        for (int i = 0; filters != null && i < filters.length; i++) {
            if (filters[i] != null) {
                parts.add("(" + filters[i].toSql(this::column, params) + ")");
            }
        }
        return parts.isEmpty() ? "" : " WHERE " + String.join(" AND ", parts);
    }

    String orderBy(String orderBys) {
        if (orderBys == null || orderBys.trim().isEmpty()) {
            return "";
        }
        List<String> parts = new ArrayList<>();
        for (String part : orderBys.split(",")) {
            String[] words = part.trim().split("\\s+");
            parts.add(column(words[0]) + (words.length > 1 && words[1].equalsIgnoreCase("desc") ? " DESC" : " ASC"));
        }
        return " ORDER BY " + String.join(", ", parts);
    }

    /** The selected columns, labelled c0, c1... */
    String selectList() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < columns.size(); i++) {
            sb.append(i == 0 ? "" : ", ").append(columns.get(i)).append(" c").append(i);
        }
        return sb.toString();
    }

    /** The FROM clause with the joins made so far; call it after select, where and orderBy. */
    String from() {
        return " FROM " + root.getAlias() + " T0" + joins;
    }
}
