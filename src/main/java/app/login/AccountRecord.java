package app.login;

import app.certificate.AccountCategory;

/**
 * Account entry. Name and url can change after construction, while version and category cannot.
 */
public final class AccountRecord {
    private String accountName;
    private String accountUrl;
    private Integer version;
    private AccountCategory accountCategory;

    public AccountRecord(String accountName, String accountUrl, Integer version, AccountCategory accountCategory) {
        this.accountName = accountName;
        this.accountUrl = accountUrl;
        this.version = version;
        this.accountCategory = accountCategory;
    }

    public final String getAccountName() {
        return this.accountName;
    }

    public final AccountCategory getAccountCategory() {
        return this.accountCategory;
    }

    public final String getAccountUrl() {
        return this.accountUrl;
    }

    public final Integer getVersion() {
        return this.version;
    }

    public final void setAccountName(String str) {
        this.accountName = str;
    }

    public final void setAccountUrl(String str) {
        this.accountUrl = str;
    }
}
