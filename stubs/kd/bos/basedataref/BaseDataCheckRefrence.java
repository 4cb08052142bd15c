// Stand-in for the platform: the base-data reference check. It looks through every registered entity
// type (and its entries) for reference fields to the base-data type and queries their tables for the
// ids. A row of a bill whose "billstatus" is "A" (draft) counts only when draft references are valid.
package kd.bos.basedataref;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;

public class BaseDataCheckRefrence {
    private boolean draftValidReference;
    private final Set<String> ignoreRefEntityIds = new LinkedHashSet<>();
    private final Set<String> checkRefEntityIds = new LinkedHashSet<>();

    public void setDraftValidReference(boolean draftValidReference) {
        this.draftValidReference = draftValidReference;
    }

    /** Entities whose references are not looked at. */
    public Collection<String> getIgnoreRefEntityIds() {
        return ignoreRefEntityIds;
    }

    /** When not empty, only these entities' references are looked at. */
    public Collection<String> getCheckRefEntityIds() {
        return checkRefEntityIds;
    }

    public boolean isRefrenced(BasedataEntityType type, Object id) {
        return !getAllRefs(type, id).isEmpty();
    }

    public Map<Object, BaseDataCheckRefrenceResult> checkRef(BasedataEntityType type, Object[] ids) {
        Map<Object, BaseDataCheckRefrenceResult> result = new LinkedHashMap<>();
        getAllRefs(type, ids).forEach((id, refs) -> result.put(id, new BaseDataCheckRefrenceResult(refs.isEmpty() ? null : refs.get(0))));
        return result;
    }

    public List<BaseDataRefenceKey> getAllRefs(BasedataEntityType type, Object id) {
        return getAllRefs(type, new Object[] {id}).get(id);
    }

    public Map<Object, List<BaseDataRefenceKey>> getAllRefs(BasedataEntityType type, Object[] ids) {
        Map<Object, List<BaseDataRefenceKey>> result = new LinkedHashMap<>();
        Map<String, Object> byText = new LinkedHashMap<>();
        for (Object id : ids) {
            result.put(id, new ArrayList<>());
            byText.put(String.valueOf(id), id);
        }
        for (MainEntityType main : EntityMetadataCache.getRegisteredTypes()) {
            if (ignoreRefEntityIds.contains(main.getName())
                    || !checkRefEntityIds.isEmpty() && !checkRefEntityIds.contains(main.getName())) {
                continue;
            }
            for (EntityType entity : main.getAllEntities().values()) {
                for (DynamicProperty p : entity.getProperties()) {
                    if (p instanceof BasedataProp && !p.isDbIgnore()
                            && type.getName().equals(((BasedataProp) p).getBaseEntityId())) {
                        BaseDataRefenceKey key = new BaseDataRefenceKey(main.getName(), entity.getAlias(), p.getAlias());
                        for (String found : referenced(main, entity, p.getAlias(), byText.keySet())) {
                            result.get(byText.get(found)).add(key);
                        }
                    }
                }
            }
        }
        return result;
    }

    /** The ids (as text) that column of the entity's table holds, skipping draft bills unless drafts count. */
    private List<String> referenced(MainEntityType main, EntityType entity, String column, Collection<String> ids) {
        StringBuilder from = new StringBuilder(entity.getAlias()).append(" t0");
        int level = 0;
        for (IDataEntityType cur = entity; cur.getParent() instanceof EntityType; cur = cur.getParent()) {
            EntityType parent = (EntityType) cur.getParent();
            String link = parent.getPrimaryKey().getAlias();
            from.append(" JOIN ").append(parent.getAlias()).append(" t").append(level + 1).append(" ON t").append(level)
                    .append('.').append(link).append(" = t").append(level + 1).append('.').append(link);
            level++;
        }
        String sql = "SELECT DISTINCT t0." + column + " FROM " + from + " WHERE CAST(t0." + column + " AS VARCHAR) IN ("
                + String.join(",", Collections.nCopies(ids.size(), "?")) + ")";
        DynamicProperty status = main.getProperty("billstatus");
        if (!draftValidReference && status != null) {
            sql += " AND (t" + level + "." + status.getAlias() + " IS NULL OR t" + level + "." + status.getAlias() + " <> 'A')";
        }
        return DB.query(DBRoute.of(main.getDBRouteKey()), sql, ids.toArray(), rs -> {
            List<String> found = new ArrayList<>();
            while (rs.next()) {
                found.add(rs.getString(1));
            }
            return found;
        });
    }
}
