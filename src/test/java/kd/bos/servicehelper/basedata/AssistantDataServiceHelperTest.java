/*
 * Checks AssistantDataServiceHelper against data put into the assistant-data service once before
 * all tests: type 7 gets control strategy 5 with view bd_assistantdata_ctrl, org 100 is assigned
 * items 1 and 2, and org 200 item 3. The tests compare the filters' string form and the strategy
 * and view lookups.
 */
package kd.bos.servicehelper.basedata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.service.IAssistantDataService;
import kd.bos.service.IAssistantDataServiceStandIn;
import kd.bos.service.ServiceFactory;

class AssistantDataServiceHelperTest {

    @BeforeAll
    static void putData() {
        // Cast so that control settings and assignments can be put into the service directly.
        IAssistantDataServiceStandIn service = (IAssistantDataServiceStandIn) ServiceFactory.getService(IAssistantDataService.class);
        service.setCtrl(7L, "5", "bd_assistantdata_ctrl");
        service.assign(7L, 100L, 1L, 2L);
        service.assign(7L, 200L, 3L);
    }

    @Test
    void filterLimitsToTheDataTheOrgsMayUse() {
        assertEquals("(group = 7) AND (id in [1, 2])", AssistantDataServiceHelper.getAssistantDataFilter(7L, 100L).toString());
        // A list of orgs merges their items: 1 and 2 from org 100, 3 from org 200.
        assertEquals("(group = 7) AND (id in [1, 2, 3])",
                AssistantDataServiceHelper.getAssistantDataFilter(7L, Arrays.asList(100L, 200L)).toString());
        // an org with nothing assigned may use none of the type's data
        assertEquals("(group = 7) AND (id in [])", AssistantDataServiceHelper.getAssistantDataFilter(7L, 300L).toString());
    }

    @Test
    void controlStrategyAndView() {
        assertEquals("5", AssistantDataServiceHelper.getAssistantDataCtrlstrategy(7L));
        assertEquals("bd_assistantdata_ctrl", AssistantDataServiceHelper.getAssistantDataCtrlView(7L));
        // Type 8 has no control settings, so the strategy is null.
        assertNull(AssistantDataServiceHelper.getAssistantDataCtrlstrategy(8L));
    }
}
