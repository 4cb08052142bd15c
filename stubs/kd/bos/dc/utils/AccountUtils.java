// Stand-in for the platform: the connection settings of a tenant's database; none for an account
// without an id.
package kd.bos.dc.utils;

import java.util.Properties;

import kd.bos.dc.api.model.Account;

public class AccountUtils {
    public static Properties getTenantDBInfo(Account account) {
        if (account == null || account.getAccountId() == null || account.getAccountId().isEmpty()) {
            return null;
        }
        Properties info = new Properties();
        info.setProperty("tenantId", String.valueOf(account.getTenantId()));
        info.setProperty("accountId", account.getAccountId());
        return info;
    }
}
