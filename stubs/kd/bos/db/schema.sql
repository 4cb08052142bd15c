-- Stand-in for the platform: the platform tables that the library's own SQL names, with just the
-- columns that SQL uses. Loaded once by kd.bos.db.DB when the in-memory database is made.
-- Entity tables are not here: EntityMetadataCache makes them from the declared entity types.
-- The terms (translations) of designer metadata, one table per designer type alias + "_Term".
CREATE TABLE t_meta_bizapp_term (fpkid VARCHAR(36) PRIMARY KEY, fid VARCHAR(36), fdata CLOB, flocaleid VARCHAR(10));
CREATE TABLE t_meta_formdesign_term (fpkid VARCHAR(36) PRIMARY KEY, fid VARCHAR(36), fdata CLOB, flocaleid VARCHAR(10));
CREATE TABLE t_meta_entitydesign_term (fpkid VARCHAR(36) PRIMARY KEY, fid VARCHAR(36), fdata CLOB, flocaleid VARCHAR(10));
CREATE TABLE t_bd_measureunitconv (fid BIGINT PRIMARY KEY, fsrcmuid BIGINT, fdesmuid BIGINT, fnumerator INT, fdenominator INT, fconverttype VARCHAR(2000));
CREATE TABLE t_bd_multimeasureunit (fid BIGINT PRIMARY KEY, fmaterialid BIGINT, fmeasureunitid BIGINT, fnumerator INT, fdenominator INT, fconverttype VARCHAR(2000));
CREATE TABLE t_bd_material (fid BIGINT PRIMARY KEY, fbaseunit BIGINT);
CREATE TABLE t_bd_ctrlassistdatatype (fid BIGINT PRIMARY KEY, FCtrlViewID BIGINT);
CREATE TABLE IF NOT EXISTS T_INT_LANGUAGE (fid BIGINT PRIMARY KEY, fnumber VARCHAR(50), fname VARCHAR(100));
CREATE TABLE IF NOT EXISTS T_INT_EnabledLanguagenew (fid BIGINT PRIMARY KEY, fnumber VARCHAR(50), fname VARCHAR(100), fisdefault CHAR(1), fenabledlang CHAR(1));
-- What PermissionServiceHelper.getPermObjectsByNumber and getEntityIdByEntityNum read.
CREATE TABLE IF NOT EXISTS t_meta_bizunitrelform (fbizappid VARCHAR(36), fformid VARCHAR(36));
CREATE TABLE IF NOT EXISTS t_perm_bizobjapp (fbizappid VARCHAR(36), fbizobjid VARCHAR(100));
CREATE TABLE IF NOT EXISTS t_meta_entitydesign (fid VARCHAR(36), fnumber VARCHAR(100), fistemplate CHAR(1) DEFAULT '0');
CREATE TABLE IF NOT EXISTS t_perm_functionperm (fdentitytypeid VARCHAR(36), fentitytypeid VARCHAR(100), fpermitemid VARCHAR(36));
CREATE TABLE IF NOT EXISTS t_perm_permitem_l (fid VARCHAR(36), flocaleid VARCHAR(10), fname VARCHAR(100));
CREATE TABLE IF NOT EXISTS t_meta_bizapp (fid VARCHAR(36), fdeploystatus CHAR(1));
CREATE TABLE IF NOT EXISTS t_meta_mainentityinfo (fid VARCHAR(100), fdentityid VARCHAR(36));
-- The scheduler's plans, jobs and task definitions (read on route "sys" by enableScheduleByAppId).
CREATE TABLE t_sch_schedule (fid VARCHAR(36) PRIMARY KEY, fjobid VARCHAR(36), fstarttime TIMESTAMP, fendtime TIMESTAMP, fplan VARCHAR(255), frepeatmode VARCHAR(20), fcyclenum INT, fhost VARCHAR(100), fstatus CHAR(1));
CREATE TABLE t_sch_schedule_n (fid VARCHAR(36) PRIMARY KEY, fsfailnotify CHAR(1), fssuccessnotify CHAR(1), fsnotifytype VARCHAR(100), fmsgreceiver VARCHAR(255), fsmsgcontent VARCHAR(255), fschprincipal BIGINT, fstimeout INT);
CREATE TABLE t_sch_schedule_entry (fid VARCHAR(36), fjobnumber VARCHAR(36));
CREATE TABLE t_sch_job (fid VARCHAR(36) PRIMARY KEY, fjobtype CHAR(1), ftaskclassname VARCHAR(255), frunbyuserid BIGINT, fparams VARCHAR(2000), fnumber VARCHAR(100), frunbyorgid BIGINT, frunbylang VARCHAR(10), fconcurrent CHAR(1), fstatus CHAR(1), fstrategy CHAR(1), frunmode VARCHAR(20), fretrytime INT, ftimeout INT, fcanstop CHAR(1), ftaskdefineid VARCHAR(36));
CREATE TABLE t_sch_job_n (fid VARCHAR(36) PRIMARY KEY, fjobprincipal BIGINT, ffailnotify CHAR(1), fsuccessnotify CHAR(1), fmsgcontent VARCHAR(255), fnotifytype VARCHAR(100), fcaption VARCHAR(255), fovertime INT, fjobmsgreceiver VARCHAR(255));
CREATE TABLE t_sch_taskdefine (fid VARCHAR(36) PRIMARY KEY, fappid VARCHAR(36), fclassname VARCHAR(255));
