// Stand-in for the platform: the assistant-data service (which assistant data an org may use, and the
// control strategy of each assistant-data type).
package kd.bos.service;

import java.util.List;

import kd.bos.orm.query.QFilter;

public interface IAssistantDataService {
    QFilter getAssistantDataFilter(Long typeId, Long orgId);

    QFilter getAssistantDataFilter(Long typeId, List<Long> orgIds);

    String getAssistantDataCtrlstrategy(Long typeId);

    String getAssistantDataCtrlView(Long typeId);
}
