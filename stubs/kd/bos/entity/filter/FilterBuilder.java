// Stand-in for the platform: turns a FilterCondition on an entity into one QFilter (its rows joined by
// and); no rows gives no filter (null).
package kd.bos.entity.filter;

import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.service.IUserService;
import kd.bos.service.TimeService;

public class FilterBuilder {
    private final MainEntityType entityType;
    private final FilterCondition condition;
    private TimeService timeService;
    private IUserService userService;
    private QFilter qFilter;

    public FilterBuilder(MainEntityType entityType, FilterCondition condition) {
        this.entityType = entityType;
        this.condition = condition;
    }

    public void setTimeService(TimeService timeService) {
        this.timeService = timeService;
    }

    public void setUserService(IUserService userService) {
        this.userService = userService;
    }

    public void buildFilter() {
        qFilter = null;
        for (FilterCondition.FilterRow row : condition.getFilterRow()) {
            QFilter one = new QFilter(row.getFieldName(), row.getCompareType(), row.getValue());
            qFilter = qFilter == null ? one : qFilter.and(one);
        }
    }

    public QFilter getQFilter() {
        return qFilter;
    }
}
