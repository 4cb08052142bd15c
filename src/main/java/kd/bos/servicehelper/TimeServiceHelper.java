/*
 * The current time as the service side sees it, for stamping data (create and modify times).
 */
package kd.bos.servicehelper;

import java.util.Date;

public class TimeServiceHelper {

    /**
     * 获取当前服务器时间
     */
    public static Date now() {
        return new Date();
    }
}
