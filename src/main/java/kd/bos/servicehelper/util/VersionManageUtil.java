/*
 * Guards developer-portal version-control features and converts text for them. checkPermission
 * runs three gates in order: a permission check for the current user, a configured code-management
 * type that matches Git or SVN, and a non-production tenant. It stops at the first failure and
 * records success=false with a localized description in the caller's map. checkFileType applies a
 * suffix whitelist using the same map convention, and checkSvnUrlExists queries stored SVN URLs.
 * compress and unCompress wrap text in GZIP behind a marker prefix, so plain strings pass through
 * unchanged.
 */
package kd.bos.servicehelper.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

public class VersionManageUtil {

    private final static String BIZAPPID = "83bfebc800003dac";
    private final static String ENTITY_NUMBER = "bos_devportal_bizapplist";
    private final static String PERITEM_ID = "47150e89000000ac";

    private static final String SUCCESS = "success";
    private static final String DESCRIPTION = "description";
    private static final String BOS_SERVICEHELPER = "bos-servicehelper";
    private static final String COMPRESS = "&#compress#&";

    private static final Log log = LogFactory.getLog(VersionManageUtil.class);

    /**
     * Whitelist of file suffixes for checkFileType; List.contains makes the match exact and
     * case-sensitive.
     */
    private static final List<String> type = new ArrayList<>(16);

    static {
        type.add("dym");
        type.add("dymx");
        type.add("app");
        type.add("appx");
        type.add("cld");
        type.add("cldx");
        type.add("ks");
        type.add("cr");
        type.add("crx");
        type.add("wb");
        type.add("wbx");
        type.add("pdm");
        type.add("xml");
        type.add("kpdm");
        type.add("sql");
        type.add("ts");

    }

    /**
     * When every gate passes the map is left untouched, so a map with no success entry means all
     * checks passed.
     */
    public static void checkPermission(Map<String, Object> result, boolean isGit) {
        boolean checkRule = checkDevportal(result);
        if (!checkRule) {
            return;
        }
        checkRule = checkParameter(result, isGit);
        if (!checkRule) {
            return;
        }
        checkProParameter(result);
    }

    private static boolean checkDevportal(Map<String, Object> result) {
        long userId = RequestContext.get().getCurrUserId();
        boolean permission = PermissionServiceHelper.checkPermission(userId, BIZAPPID, ENTITY_NUMBER, PERITEM_ID);
        if (!permission) {
            result.put(SUCCESS, false);
            result.put(DESCRIPTION, ResManager.loadKDString("无开发平台查询权限，请联系管理员。", "VersionManageUtil_0", BOS_SERVICEHELPER));
            return false;
        }
        return true;
    }

    private static boolean checkParameter(Map<String, Object> result, boolean isGit) {
        String codeManageType = DevportalCommonUtil.getCodeManageType();
        // Only this comparison ignores case; the Git and SVN checks below need the exact lowercase
        // value.
        if (StringUtils.equalsIgnoreCase("none", codeManageType)) {
            result.put(SUCCESS, false);
            result.put(DESCRIPTION, ResManager.loadKDString("当前不是开发环境，无法使用Git/SVN。", "VersionManageUtil_1", BOS_SERVICEHELPER));
            return false;
        }
        // isGit selects which backend is required; any other configured type, for example svn when
        // isGit is true, fails here.
        if (isGit && !StringUtils.equals("git", codeManageType)) {
            result.put(SUCCESS, false);
            result.put(DESCRIPTION, ResManager.loadKDString("当前环境没有开启Git，无法使用Git功能。", "VersionManageUtil_4", BOS_SERVICEHELPER));
            return false;
        }

        if (!isGit && !StringUtils.equals("svn", codeManageType)) {
            result.put(SUCCESS, false);
            result.put(DESCRIPTION, ResManager.loadKDString("当前环境没有开启SVN，无法使用SVN功能。", "VersionManageUtil_5", BOS_SERVICEHELPER));
            return false;
        }
        return true;
    }

    private static boolean checkProParameter(Map<String, Object> result) {
        boolean isProduct = isProduct();
        if (isProduct) {
            result.put(SUCCESS, false);
            result.put(DESCRIPTION, ResManager.loadKDString("生产环境，无法使用Git/SVN。", "VersionManageUtil_2", BOS_SERVICEHELPER));
            return false;
        }
        return true;
    }

    public static boolean checkFileType(String fileName, Map<String, Object> map) {
        if (StringUtils.isBlank(fileName)) {
            return true;
        }
        // A blank name is accepted above without checks, while a name with no dot has no suffix
        // and is rejected.
        if (!fileName.contains(".")) {
            map.put(SUCCESS, false);
            map.put(DESCRIPTION, ResManager.loadKDString("文件类型不在白名单范围，不允许上传。", "VersionManageUtil_3", BOS_SERVICEHELPER));
            return false;
        }
        // The suffix is the text after the last dot of the trimmed name: "a.b.xml" yields "xml"
        // and passes, "a.XML" yields "XML" and fails, and "file." splits to just ["file"] because
        // trailing empty parts are dropped, so "file" is tested and rejected.
        String[] split = fileName.trim().split("\\.");
        String fileType = split[split.length - 1];
        if (!type.contains(fileType)) {
            map.put(SUCCESS, false);
            map.put(DESCRIPTION, ResManager.loadKDString("文件类型不在白名单范围，不允许上传。", "VersionManageUtil_3", BOS_SERVICEHELPER));
            return false;
        }
        return true;
    }

    public static boolean checkSvnUrlExists(String svnUrl) {
        ORM orm = ORM.create();
        QFilter filter = new QFilter("svnurl", "=", svnUrl);
        QFilter filter1 = new QFilter("mobilesvnurl", "=", svnUrl);
        // The two filters are joined with or, so a match in either URL column counts.
        QFilter[] filters = new QFilter[]{filter.or(filter1)};
        return orm.exists("svnmanage", filters);
    }

    /**
     * 是否是生产环境
     *
     * @return 是否是生产环境
     */
    private static boolean isProduct() {
        String tenantCode = RequestContext.get().getTenantCode();
        // The environment type comes from a JVM system property keyed by the tenant code; only the
        // exact value "prod" marks production, and a missing or blank property means not
        // production.
        String tenantEnvType = System.getProperty(tenantCode + "_env.type");
        if (StringUtils.isNotBlank(tenantEnvType)) {
            return "prod".equals(tenantEnvType);
        } else {
            return false;
        }
    }

    public static String compress(String str) {
        if (StringUtils.isBlank(str)) {
            return str;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(str.getBytes("UTF-8"));
            // Closing before reading the buffer writes the GZIP trailer; without it the output
            // would be incomplete and unCompress would fail.
            gzip.close();
            // ISO-8859-1 maps each byte 0–255 to one character, so the compressed bytes survive as
            // a string, and unCompress restores them exactly with the same charset.
            return COMPRESS + out.toString("ISO-8859-1");
        } catch (IOException e) {
            // Failures are only logged; the original text is returned so callers still get a
            // usable string.
            log.error(e);
        }
        return str;
    }

    public static String unCompress(String str) {
        // Strings without the marker prefix are returned as-is, so uncompressed values can be
        // stored alongside compressed ones.
        if (null == str || str.length() <= 0 || !str.startsWith(COMPRESS)) {
            return str;
        }
        try {
            // The marker contains no regex metacharacters, so replaceFirst removes just the
            // leading prefix checked above.
            str = str.replaceFirst(COMPRESS, "");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ByteArrayInputStream in = new ByteArrayInputStream(str.getBytes("ISO-8859-1"));
            try (GZIPInputStream gzip = new GZIPInputStream(in)) {
                byte[] buffer = new byte[256];
                int n = 0;
                while ((n = gzip.read(buffer)) >= 0) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            }
        } catch (IOException e) {
            // On an IOException the marker-stripped text is returned, since str was reassigned
            // above.
            log.error(e);
        }
        return str;
    }

}
