// Stand-in for the platform: a column of a report or list (serialisable, as the report service sends it).
package kd.bos.entity.report;

import java.io.Serializable;

public abstract class AbstractReportColumn implements Serializable {
    private static final long serialVersionUID = 1L;
}
