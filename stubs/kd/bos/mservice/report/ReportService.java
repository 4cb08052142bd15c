// Stand-in for the platform: the report service, reached by name through remote dispatch
// (stand-in: kd.bos.mservice.dispatch.ReportServiceStandIn).
package kd.bos.mservice.report;

public interface ReportService {
    String fetchRptAllColumns(String formId);

    String fetchRptAllColumnsPreservingType(String formId);
}
