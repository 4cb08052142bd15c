-- Stand-in for the platform: the platform tables that the library's own SQL names, with just the
-- columns that SQL uses. Loaded once by kd.bos.db.DB when the in-memory database is made.
-- Entity tables are not here: EntityMetadataCache makes them from the declared entity types.
-- Later steps append their tables below, one CREATE TABLE each.
-- Step 4: the terms (translations) of designer metadata, one table per designer type alias + "_Term".
CREATE TABLE t_meta_bizapp_term (fpkid VARCHAR(36) PRIMARY KEY, fid VARCHAR(36), fdata CLOB, flocaleid VARCHAR(10));
CREATE TABLE t_meta_formdesign_term (fpkid VARCHAR(36) PRIMARY KEY, fid VARCHAR(36), fdata CLOB, flocaleid VARCHAR(10));
CREATE TABLE t_meta_entitydesign_term (fpkid VARCHAR(36) PRIMARY KEY, fid VARCHAR(36), fdata CLOB, flocaleid VARCHAR(10));
CREATE TABLE IF NOT EXISTS T_INT_LANGUAGE (fid BIGINT PRIMARY KEY, fnumber VARCHAR(50), fname VARCHAR(100));
CREATE TABLE IF NOT EXISTS T_INT_EnabledLanguagenew (fid BIGINT PRIMARY KEY, fnumber VARCHAR(50), fname VARCHAR(100), fisdefault VARCHAR(10), fenabledlang CHAR(1));
