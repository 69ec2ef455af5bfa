package cn.dramerix.sdk.manager;

/**
 * The logged-in account, as the login reply's userInfos carries it.
 */
public class User {
    private String mobileNo;
    private String customerId;

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }
}
