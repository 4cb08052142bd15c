/*
 * Static helper that hands schedule work to two remote services, a JobDispatcher and a
 * ScheduleManager, each looked up through ServiceFactory on first use and then kept in a static
 * field. Most methods pass their arguments straight through. A few add work around the call: they
 * turn parallel result arrays into maps keyed by schedule id, loop over id lists to enable or
 * disable plans while logging failures, find plan ids for applications with a SQL query on the
 * "sys" route, or first check a tenant-switched delete permission. stopGray alone reaches its
 * target by reflection.
 */
package kd.bos.servicehelper.schedule;

import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.trace.EntityTraceSpan;
import kd.bos.dataentity.trace.EntityTracer;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.ResultSetHandler;
import kd.bos.db.SqlBuilder;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.schedule.api.JobDispatcher;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.PlanInfo;
import kd.bos.schedule.api.ScheduleManager;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.script.annotations.KSObject;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.session.SystemPropertyUtils;
import kd.sdk.annotation.SdkInternal;
import kd.sdk.annotation.SdkService;

@SdkService(name = "执行计划调度服务")
@KSObject
public class ScheduleServiceHelper {

	private static Log log = LogFactory.getLog(ScheduleServiceHelper.class);

	private static final String BOS_SERVICEHELPER = "bos-servicehelper";
	/**
	 * Filled by getService on first call; every dispatcher-backed method goes through that getter,
	 * never through this field directly.
	 */
	private static JobDispatcher service = null;
	/**
	 * Filled by getScheduleManager on first call; only the enable and disable methods use it.
	 */
	private static ScheduleManager scheduleManager = null;
	private static final String SPAN_TYPE = "schedule";
	/**
	 * Together with the two form ids and DELETE_PERMISSION_ID, this is passed to
	 * PermissionServiceHelper.checkPermission by hasDeletePermission.
	 */
	private static final String APP_ID_DISPATCH_CENTER = "0YEL4XM41U2M";
	private static final String FORM_ID_SCHEDULE = "sch_schedule";
	private static final String FORM_ID_SCHEDULE_JOB = "sch_job";
	private static final String DELETE_PERMISSION_ID = "4715e1f1000000ac";

	/**
	 * Returns the cached manager, asking ServiceFactory only while the field is still null.
	 */
	private static ScheduleManager getScheduleManager() {
		if (scheduleManager == null) {
			scheduleManager = ServiceFactory.getService(ScheduleManager.class);
		}
		return scheduleManager;
	}

	private static JobDispatcher getService() {
		if (service == null) {
			service = ServiceFactory.getService(JobDispatcher.class);
		}
		return service;
	}

	/**
	 * 
	 * This method is deprecated. Replaced with
	 * {@link #queryTimelistOfExecute(String[], Date)}
	 */
	@Deprecated
	@SdkInternal
	public static List<ZonedDateTime[]> timelistOfExecute(String[] scheduleArray, Date endDate) {
		return getService().timelistOfExecute(scheduleArray, endDate);
	}

	/**
	 * 查询截至endDate执行计划的各次执行时间
	 * 
	 * @param scheduleArray
	 * @param endDate
	 * @return
	 */
	@SdkInternal
	public static Map<String, ZonedDateTime[]> queryTimelistOfExecute(String[] scheduleArray, Date endDate) {
		// The map is keyed by schedule id, so a duplicated id keeps only the value from its last
		// position in the array.
		Map<String, ZonedDateTime[]> map = new HashMap<>();
		if (scheduleArray.length == 0) {
			return map;
		}
		// Expects the dispatcher to return one entry per input id, in the same order; entry i is
		// matched to scheduleArray[i] below.
		List<ZonedDateTime[]> list = getService().timelistOfExecute(scheduleArray, endDate);
		int size = scheduleArray.length;
		for (int i = 0; i < size; i++) {
			// A null entry becomes an empty array, so callers can iterate every value without a
			// null check.
			map.put(scheduleArray[i], list.get(i) == null ? new ZonedDateTime[0] : list.get(i));
		}
		return map;
	}

	/**
	 * 查询截至endDate执行计划的执行次数
	 * 
	 * @param scheduleArray
	 * @param endDate
	 * @return
	 */
	@SdkInternal
	public static int[] countNumOfExecute(String[] scheduleArray, Date endDate) {
		return getService().countNumOfExecute(scheduleArray, endDate);
	}

	/**
	 * 获取任务调度下次执行时间
	 * 
	 * @param scheduleArray
	 * @return
	 */
	@SdkInternal
	@Deprecated
	public static ZonedDateTime[] nextExecuteTime(String[] scheduleArray) {
		return getService().nextExecuteTime(scheduleArray);
	}

	/**
	 * 查询任务调度下次执行时间
	 * 
	 * @param scheduleArray
	 * @return
	 */
	@SdkInternal
	public static Map<String, ZonedDateTime> queryNextExecuteTime(String[] scheduleArray) {
		// scheduleArray must not be null; an empty array returns an immutable empty map without
		// calling the service.
		if (scheduleArray.length == 0) {
			return Collections.emptyMap();
		}
		Map<String, ZonedDateTime> map = new HashMap<>(scheduleArray.length);
		ZonedDateTime[] datas = getService().nextExecuteTime(scheduleArray);
		int size = scheduleArray.length;
		// The results are positional: for ids ["a","b"], datas[0] goes under "a" and datas[1]
		// under "b".
		for (int i = 0; i < size; i++) {
			map.put(scheduleArray[i], datas[i]);
		}
		return map;
	}

	/**
	 * 启用执行计划
	 * 
	 * @param scheduleIds 启用执行计划的计划Id
	 * @return
	 */
	@SdkInternal
	public static boolean enableSchedule(List<String> scheduleIds) throws Exception {

		try {
			// A null or empty list is not an error here: it is logged at debug level and returns
			// false, and no service call is made.
			if (scheduleIds == null || scheduleIds.size() == 0) {

				if (log.isDebugEnabled()) {
					log.debug("Error:Schedule***enableSchedule scheduleIds is null or size equals zero");
				}
				return false;
			} else {
				for (String scheduleId : scheduleIds) {
					// Ids are enabled one at a time, so a failure part-way leaves the earlier ids
					// enabled; the exception is logged and rethrown.
					getScheduleManager().enableSchedule(scheduleId);

				}
				return true;
			}

		} catch (Throwable t) {

			log.error("Error:Schedule***enableSchedule", t);

			throw t;
		}

	}

	/**
	 * 禁用执行计划
	 * 
	 * @param scheduleIds 禁用执行计划的计划Id
	 * @return 成功/失败
	 */

	public static boolean disableSchedule(List<String> scheduleIds) {
		// The method declares no checked exceptions, yet it can rethrow a Throwable, because
		// Java's precise rethrow limits it to the unchecked exceptions the try body can raise.
		try {

			if (scheduleIds == null || scheduleIds.size() == 0) {

				if (log.isDebugEnabled()) {
					log.debug("Error:Schedule***disableSchedule scheduleIds is null or size equals zero.");
				}
				return false;
			}
			for (String scheduleId : scheduleIds) {
				getScheduleManager().disableSchedule(scheduleId);
			}

		} catch (Throwable t) {

			log.error("Error:Schedule***disableSchedule error", t);

			throw t;
		}
		// Reached only after every id has been disabled without an exception.
		return true;
	}

	/**
	 * 启用执行计划
	 * 
	 * @param appIds 应用id
	 * @return
	 */
	@SdkInternal
	public static boolean enableScheduleByAppId(List<Object> appIds) throws Exception {
		// The lookup runs before the try, so query failures reach the caller without this method's
		// error log.
		List<Object> scheduleIds = getScheduleIdsByAppIds(appIds);

		try {
			if (scheduleIds == null || scheduleIds.size() == 0) {

				if (log.isDebugEnabled()) {
					log.debug("Error:Schedule***enableSchedule scheduleIds is null or size equals zero");
				}
				return false;
			} else {
				for (Object scheduleId : scheduleIds) {
					// Ids come back from the database as plain objects, so they are turned into
					// strings before being handed to the manager.
					getScheduleManager().enableSchedule(scheduleId.toString());
				}

				return true;
			}

		} catch (Exception e) {

			log.error("Error:Schedule***enableSchedule", e);

			throw e;
		}

	}

	/**
	 * 查询指定应用下状态为'0'的执行计划Id（去重）
	 * 
	 * @param appIds 应用id
	 * @return
	 */
	private static List<Object> getScheduleIdsByAppIds(List<Object> appIds) {

		SqlBuilder sqlSb = new SqlBuilder();
		// Joins each schedule with its entries, jobs, names and task definitions. The inner select
		// takes the entry's fjobnumber as the job id, falling back to the schedule's own fjobid
		// when that number is null, empty or a single space. Only schedules with status '0' whose
		// task definition belongs to one of appIds are kept.
		sqlSb.append(
				"select  j1.fjobid as ftaskjobid, j1.fid,j1.fstarttime,j1.fendtime,j1.fplan,j1.frepeatmode,j1.fcyclenum,j1.fjobid,j1.fsfailnotify,j1.fssuccessnotify,j1.fsnotifytype,j1.fsmsgcontent,j1.fmsgreceiver,j1.fschprincipal,j1.fstimeout,")
				.append("t3.fjobtype,t3.ftaskclassname,t3.frunbyuserid,t3.fparams,t3.fnumber,t3.frunbyorgid,t3.frunbylang,t3.fconcurrent,t3.fstatus,t3.fstrategy,t3.frunmode,t3.fretrytime,t3.ftimeout,t3.fcanstop,")
				.append("t3n.fjobprincipal,t3n.ffailnotify,t3n.fsuccessnotify,t3n.fmsgcontent,t3n.fnotifytype,t3n.fcaption,t3n.fovertime,t3n.fjobmsgreceiver,")
				.append("t4.fappid,t4.fclassname,t4.fclassname as ftaskclass").append(" from ")
				.append("(select case when t2.fjobnumber is null  then  t1.fjobid when t2.fjobnumber = '' then t1.fjobid when t2.fjobnumber = ' ' then t1.fjobid else t2.fjobnumber end as fjobid,t1.fid,t1.fstarttime,t1.fendtime,t1.fplan,t1.frepeatmode,t1.fcyclenum,t1.fhost,t1.fstatus,t1n.fsfailnotify,t1n.fssuccessnotify,t1n.fsnotifytype,t1n.fmsgreceiver,t1n.fsmsgcontent,t1n.fschprincipal,t1n.fstimeout from t_sch_schedule as t1 left outer join t_sch_schedule_n as t1n on t1.fid = t1n.fid left join t_sch_schedule_entry t2 on t1.fid = t2.fid) as j1 ")
				.append("left join t_sch_job t3 on j1.fjobid = t3.fid ")
				.append("left outer join t_sch_job_n as t3n on t3.fid = t3n.fid ")
				.append("left outer join t_sch_taskdefine as t4 on t4.fid = t3.ftaskdefineid ")
				.append("where j1.fstatus = '0'").append(" and ")
				.appendIn("t4.fappid", appIds);

		ResultSetHandler<List<Object>> action = new ResultSetHandler<List<Object>>() {
			@Override
			public List<Object> handle(ResultSet rs) throws Exception {
				List<Object> result = new ArrayList<>();
				// The left join to t_sch_schedule_entry can yield several rows for one schedule,
				// so fid values are de-duplicated while keeping first-seen order.
				while (rs.next()) {
					Object id = rs.getObject("fid");
					if (!result.contains(id)) {
						result.add(id);
					}
				}
				return result;

			}
		};

		return DB.query(DBRoute.of("sys"), sqlSb, action);
	}

	/**
	 * 
	 * 停止执行计划灰度
	 *
	 * 
	 */
	public static void stopGray(Map<String, Object> params) {
		try {
			// The target class is looked up by name at run time. Any failure in lookup or
			// invocation, including an exception thrown by stopGray itself, is only logged, so the
			// caller gets no sign of it.
			Class<?> serviceClass = Class.forName("kd.bos.schedule.utils.ScheduleGrayGroup");
			Method method = serviceClass.getMethod("stopGray", Map.class);
			method.invoke(serviceClass, params);
		} catch (Exception e) {
			log.error(e);
		}
	}

	/**
	 * @Description: 是否存在执行计划
	 * @param scheduleId
	 * @return
	 */
	public static boolean isExistPlan(String scheduleId) {
		return getService().isExistPlan(scheduleId);
	}

	/**
	 * @Description: 是否存在任务
	 * @param jobId
	 * @return
	 */
	public static boolean isExistJob(String jobId) {
		return getService().isExistJob(jobId);
	}

	/**
	 * @Description: 创建任务
	 * @param jobInfo
	 * @return
	 */
	@SdkInternal
	public static String createJob(JobInfo jobInfo) {
		return getService().createJob(jobInfo);
	}

	/**
	 * @Description: 创建执行计划
	 * @param planInfo
	 * @return
	 */
	@SdkInternal
	public static String createPlan(PlanInfo planInfo) {
		return getService().createPlan(planInfo);
	}

	/**
	 * 通过执行计划Id删除执行计划
	 * 
	 * @param scheduleId 　计划主键
	 * @return 成功/失败
	 */
	@SdkInternal
	public static boolean deletePlan(String scheduleId) {
		// Without delete permission this returns false, just as a failed delete would, and the
		// service is not called.
		if (!hasDeletePermission(FORM_ID_SCHEDULE)) {
			return false;
		}
		return getService().deletePlan(scheduleId);
	}

	/**
	 * 通过任务Id删除任务
	 * 
	 * @param jobId 　任务主键
	 * @return 成功/失败
	 */
	@SdkInternal
	public static boolean deleteJob(String jobId) {
		if (!hasDeletePermission(FORM_ID_SCHEDULE_JOB)) {
			return false;
		}
		return getService().deleteJob(jobId);
	}

	/**
	 * Grants permission whenever the check is switched off for the tenant. It checks only when the
	 * tenant property reads "true" in any letter case; blank or any other value means allowed.
	 * With no request context, the property is looked up with a null tenant id.
	 */
	private static boolean hasDeletePermission(String formId) {
		String tenantId = Optional.ofNullable(RequestContext.get()).map(RequestContext::getTenantId)
				.orElse(null);
		String permissionEnable = SystemPropertyUtils.getProptyByTenant("bos.schedule.permission.enable", tenantId);
		if (StringUtils.isBlank(permissionEnable) || !Boolean.TRUE.toString().equalsIgnoreCase(permissionEnable)) {
			return true;
		}

		// try-with-resources closes the trace span on every return path below.
		try (EntityTraceSpan scope = EntityTracer.create(SPAN_TYPE, "hasDeletePermission")) {
			Long currUserId = Optional.ofNullable(RequestContext.get()).map(RequestContext::getCurrUserId).orElse(null);
			// Tags are added only when the span records in real time, so the trace never changes
			// the decision.
			if (scope.isRealtime()) {
				scope.addLocaleTag("currUserId", currUserId);
			}
			// A missing context or a user id of 0 is treated as allowed, so such callers skip the
			// permission service.
			if (currUserId == null || currUserId.longValue() == 0) {
				return true;
			}
			boolean checkBizAppPermission = PermissionServiceHelper.checkPermission(currUserId, APP_ID_DISPATCH_CENTER,
					formId, DELETE_PERMISSION_ID);
			if (scope.isRealtime()) {
				scope.addLocaleTag("result", checkBizAppPermission);
			}
			return checkBizAppPermission;
		}
	}

	/**
	 * 调度任务接口
	 * 
	 * @param job 任务相关数据
	 * @return 任务执行ID
	 */
	public static String dispatch(JobInfo job) {
		return getService().dispatch(job);
	}

	/**
	 * 停止任务
	 * 
	 * @param taskId 任务的执行ID
	 */
	public static void stopTask(String taskId) {
		getService().stopTask(taskId);
	}

	/**
	 * 查询任务信息
	 * 
	 * @param taskId 任务执行ID
	 * @return 任务信息
	 */
	public static TaskInfo queryTask(String taskId) {
		return getService().queryTask(taskId);
	}

	/**
	 * 批量查询任务信息
	 * 
	 * @param taskIds 任务执行ID

	 */
	public static List<TaskInfo> queryTask(List<String> taskIds) {
		return getService().queryTask(taskIds);
	}

	/**
	 * 获取计划描述
	 * 
	 * @param cron cron表达式
	 * @param startTime 开始时间
	 * @param endTime 结束时间
	 * @param numTimes 最多显示几个
	 * @return 描述文本
	 */
	public static String genPlanDesc(String cron, Date startTime, Date endTime, int numTimes) {
		// Passes a timeZoneId of 0 to the five-argument overload; the other arguments pass through
		// unchanged.
		return genPlanDesc(cron, startTime, endTime, 0, numTimes);
	}

	/**
	 * 获取计划描述
	 * 
	 * @param cron cron表达式
	 * @param oriStartTime 开始时间
	 * @param endTime 结束时间
	 * @param timeZoneId 时区
	 * @param numTimes 最多显示几个
	 * @return 描述文本
	 */
	public static String genPlanDesc(String cron, Date oriStartTime, Date endTime, long timeZoneId, int numTimes) {
		return getService().genPlanDesc(cron, oriStartTime, endTime, timeZoneId, numTimes);
	}

	/**
	 * 获取计划描述
	 * 
	 * @param cron        cron表达式
	 * @param oriStartTime    开始时间
	 * @param endTime    结束时间
	 * @param timeZoneId        时区
	 * @param numTimes        最多显示几个
	 * @param workdayschId 工作日历id
	 * @return
	 */
	public static String genPlanDescByWorkDay(String cron, Date oriStartTime, Date endTime, long timeZoneId,
			int numTimes, Long workdayschId) {
		return getService().genPlanDescByWorkDay(cron, oriStartTime, endTime, timeZoneId, numTimes, workdayschId);
	}

	/**
	 * Passes straight to the dispatcher and returns the ids of the schedules it reports for the
	 * given job.
	 */
	public static Set<String> getScheduleIdByJob(String jobId) {
		return getService().getScheduleIdByJob(jobId);
	}

}
