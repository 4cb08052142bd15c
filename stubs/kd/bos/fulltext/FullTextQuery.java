// Stand-in for the platform: searches a full-text index.
package kd.bos.fulltext;

import java.util.List;

public interface FullTextQuery {
    /** The hits on page pageIndex (from 1) of pageSize hits (all when pageSize <= 0), with the fields named. */
    List<FTRowData> search(String index, String selectFields, FTFilter filter, int pageIndex, int pageSize);
}
