-- Stand-in for the platform: the platform tables that the library's own SQL names, with just the
-- columns that SQL uses. Loaded once by kd.bos.db.DB when the in-memory database is made.
-- Entity tables are not here: EntityMetadataCache makes them from the declared entity types.
-- Later steps append their tables below, one CREATE TABLE each.
-- Step 4: the terms (translations) of designer metadata, one table per designer type alias + "_Term".
CREATE TABLE t_meta_bizapp_term (fpkid VARCHAR(36) PRIMARY KEY, fid VARCHAR(36), fdata CLOB, flocaleid VARCHAR(10));
CREATE TABLE t_meta_formdesign_term (fpkid VARCHAR(36) PRIMARY KEY, fid VARCHAR(36), fdata CLOB, flocaleid VARCHAR(10));
CREATE TABLE t_meta_entitydesign_term (fpkid VARCHAR(36) PRIMARY KEY, fid VARCHAR(36), fdata CLOB, flocaleid VARCHAR(10));
CREATE TABLE t_bd_measureunitconv (fid BIGINT PRIMARY KEY, fsrcmuid BIGINT, fdesmuid BIGINT, fnumerator INT, fdenominator INT, fconverttype VARCHAR(2000));
CREATE TABLE t_bd_multimeasureunit (fid BIGINT PRIMARY KEY, fmaterialid BIGINT, fmeasureunitid BIGINT, fnumerator INT, fdenominator INT, fconverttype VARCHAR(2000));
CREATE TABLE t_bd_material (fid BIGINT PRIMARY KEY, fbaseunit BIGINT);
CREATE TABLE t_bd_ctrlassistdatatype (fid BIGINT PRIMARY KEY, FCtrlViewID BIGINT);
CREATE TABLE IF NOT EXISTS T_INT_LANGUAGE (fid BIGINT PRIMARY KEY, fnumber VARCHAR(50), fname VARCHAR(100));
CREATE TABLE IF NOT EXISTS T_INT_EnabledLanguagenew (fid BIGINT PRIMARY KEY, fnumber VARCHAR(50), fname VARCHAR(100), fisdefault VARCHAR(10), fenabledlang CHAR(1));
-- Step 6: what PermissionServiceHelper.getPermObjectsByNumber and getEntityIdByEntityNum read.
CREATE TABLE IF NOT EXISTS t_meta_bizunitrelform (fbizappid VARCHAR(36), fformid VARCHAR(36));
CREATE TABLE IF NOT EXISTS t_perm_bizobjapp (fbizappid VARCHAR(36), fbizobjid VARCHAR(100));
CREATE TABLE IF NOT EXISTS t_meta_entitydesign (fid VARCHAR(36), fnumber VARCHAR(100), fistemplate CHAR(1) DEFAULT '0');
CREATE TABLE IF NOT EXISTS t_perm_functionperm (fdentitytypeid VARCHAR(36), fentitytypeid VARCHAR(100), fpermitemid VARCHAR(36));
CREATE TABLE IF NOT EXISTS t_perm_permitem_l (fid VARCHAR(36), flocaleid VARCHAR(10), fname VARCHAR(100));
CREATE TABLE IF NOT EXISTS t_meta_bizapp (fid VARCHAR(36), fdeploystatus CHAR(1));
CREATE TABLE IF NOT EXISTS t_meta_mainentityinfo (fid VARCHAR(100), fdentityid VARCHAR(36));
