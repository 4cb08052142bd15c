// Stand-in for the platform: one licence operation log entry (operation, description, time, user).
package kd.bos.license.api;

import java.util.Date;

public class RegisterUserLog {
    private final String optName;
    private final String opDescription;
    private final Date opTime;
    private final long userId;

    public RegisterUserLog(String optName, String opDescription, Date opTime, long userId) {
        this.optName = optName;
        this.opDescription = opDescription;
        this.opTime = opTime;
        this.userId = userId;
    }

    public String getOptName() {
        return optName;
    }

    public String getOpDescription() {
        return opDescription;
    }

    public Date getOpTime() {
        return opTime;
    }

    public long getUserId() {
        return userId;
    }
}
