// Stand-in for the platform: the full-text search engine, an in-memory index per name. The host's part
// puts rows in with index(...); searches read them.
package kd.bos.fulltext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FullTextFactory {
    private static final Map<String, List<FTRowData>> INDEXES = new ConcurrentHashMap<>();

    public static FullTextQuery getFullTextQuery() {
        return (index, selectFields, filter, pageIndex, pageSize) -> {
            List<FTRowData> hits = new ArrayList<>();
            for (FTRowData row : INDEXES.getOrDefault(index, new ArrayList<>())) {
                if (filter == null || filter.matches(row)) {
                    Map<String, Object> values = new HashMap<>();
                    for (String field : selectFields.split(",")) {
                        values.put(field.trim(), row.get(field.trim()));
                    }
                    hits.add(new FTRowData(row.getPkId(), values));
                }
            }
            if (pageSize <= 0) {
                return hits;
            }
            int from = Math.min(hits.size(), Math.max(0, pageIndex - 1) * pageSize);
            return new ArrayList<>(hits.subList(from, Math.min(hits.size(), from + pageSize)));
        };
    }

    /** Adds (or replaces, by pkId) a row of the index. */
    public static void index(String index, Object pkId, Map<String, Object> values) {
        List<FTRowData> rows = INDEXES.computeIfAbsent(index, k -> new ArrayList<>());
        synchronized (rows) {
            rows.removeIf(r -> r.getPkId().equals(pkId));
            rows.add(new FTRowData(pkId, values));
        }
    }

    public static void clear(String index) {
        INDEXES.remove(index);
    }
}
