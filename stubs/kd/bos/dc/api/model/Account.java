// Stand-in for the platform: a tenant's data-centre account (whose database holds the tenant's data).
package kd.bos.dc.api.model;

public class Account {
    private String tenantId;
    private String accountId;

    public Account(String tenantId, String accountId) {
        this.tenantId = tenantId;
        this.accountId = accountId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getAccountId() {
        return accountId;
    }
}
