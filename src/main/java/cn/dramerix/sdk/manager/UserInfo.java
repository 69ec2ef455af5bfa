/*
 * Plain data holder for a customer profile: mostly int fields, which default to 0, and String
 * fields, which default to null, each exposed through a getter and setter pair with no checks.
 * AccountManager replaces its copy with the one parsed from the server reply in initUserInfo and
 * resets it to a fresh instance on logout. It also serializes a caller's instance to JSON in
 * updateUserInfo.
 */
package cn.dramerix.sdk.manager;

/**
 * 账户信息
 */
public class UserInfo {

    //公积金
    private int hasAccumulationFund;

    //社保
    private int hasSocialSecurity;

    //身份证
    private String idNo;

    //客户名称
    private String customerName;

    //储蓄卡绑定手机
    private String debitCardPhoneNo;

    //储蓄卡卡号
    private String debitCardNo;

    //储蓄卡开户行
    private String openBank;

    //信用卡
    private int hasCreditCard;

    //信用卡卡号
    private String creditCardNo;

    //支付宝
    private int hasAlipay;

    //支付宝账号
    private String alipayAcount;

    //地址
    private String location;

    //职业
    private int profession;

    //手机使用时间
    private int mobileUsedTime;

    //婚姻状况
    private int married;

    //学历
    private int education;

    //收入方式
    private int incomeStyle;

    //月收入
    private int monthIncome;

    //单位性质
    private int companyStyle;

    //单位工作时间
    private int companyWorkTime;

    //管理层时间
    private int managerTime;

    //营业执照时间
    private int businessLicenseTime;

    //营业金额
    private int businessMoney;

    //管理层备案
    private int manageRegistration;

    //近6个月公积金情况
    private int sixAccumulationFund;

    //近6个月社保情况
    private int sixSocialSecurity;

    //房产
    private int hasHouseProperty;

    //车产
    private int hasCar;

    //贷款成功
    private int hasLoanSuccess;

    //征信
    private int creditStatus;

    /**
     * fastjson serializes this object in updateUserInfo through its getters, so each getter name
     * becomes the JSON key sent to the server. Renaming a getter renames that key.
     */
    public int getHasAccumulationFund() {
        return hasAccumulationFund;
    }

    /**
     * Setters store the value as given with no range check, so any int reaches the server
     * unchanged; for example, 3 here is sent as hasAccumulationFund 3.
     */
    public void setHasAccumulationFund(int hasAccumulationFund) {
        this.hasAccumulationFund = hasAccumulationFund;
    }

    public int getHasSocialSecurity() {
        return hasSocialSecurity;
    }

    public void setHasSocialSecurity(int hasSocialSecurity) {
        this.hasSocialSecurity = hasSocialSecurity;
    }

    /**
     * fastjson's default serialization leaves out null values. A fresh UserInfo with no idNo set
     * therefore sends no idNo key at all, while each int property is always sent, as 0 when unset.
     */
    public String getIdNo() {
        return idNo;
    }

    /**
     * Passing null removes the key from the next update payload, while passing an empty string
     * sends the key with an empty value.
     */
    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    /**
     * debitCardPhoneNo, debitCardNo and openBank are independent Strings, and nothing here keeps
     * them consistent with each other.
     */
    public String getDebitCardPhoneNo() {
        return debitCardPhoneNo;
    }

    public void setDebitCardPhoneNo(String debitCardPhoneNo) {
        this.debitCardPhoneNo = debitCardPhoneNo;
    }

    public String getDebitCardNo() {
        return debitCardNo;
    }

    public void setDebitCardNo(String debitCardNo) {
        this.debitCardNo = debitCardNo;
    }

    public String getOpenBank() {
        return openBank;
    }

    public void setOpenBank(String openBank) {
        this.openBank = openBank;
    }

    /**
     * hasCreditCard and creditCardNo are stored separately; setting one does not change the other.
     */
    public int getHasCreditCard() {
        return hasCreditCard;
    }

    public void setHasCreditCard(int hasCreditCard) {
        this.hasCreditCard = hasCreditCard;
    }

    public String getCreditCardNo() {
        return creditCardNo;
    }

    public void setCreditCardNo(String creditCardNo) {
        this.creditCardNo = creditCardNo;
    }

    public int getHasAlipay() {
        return hasAlipay;
    }

    public void setHasAlipay(int hasAlipay) {
        this.hasAlipay = hasAlipay;
    }

    /**
     * updateUserInfo sends this value under the key alipayAcount, spelled exactly as in the getter
     * name.
     */
    public String getAlipayAcount() {
        return alipayAcount;
    }

    public void setAlipayAcount(String alipayAcount) {
        this.alipayAcount = alipayAcount;
    }

    /**
     * A String that stays null until set, so it is left out of an update payload until a caller
     * assigns it.
     */
    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getProfession() {
        return profession;
    }

    public void setProfession(int profession) {
        this.profession = profession;
    }

    /**
     * A caller that never sets this sends 0, which the server cannot tell apart from an explicit
     * 0.
     */
    public int getMobileUsedTime() {
        return mobileUsedTime;
    }

    public void setMobileUsedTime(int mobileUsedTime) {
        this.mobileUsedTime = mobileUsedTime;
    }

    public int getMarried() {
        return married;
    }

    public void setMarried(int married) {
        this.married = married;
    }

    public int getEducation() {
        return education;
    }

    public void setEducation(int education) {
        this.education = education;
    }

    public int getIncomeStyle() {
        return incomeStyle;
    }

    public void setIncomeStyle(int incomeStyle) {
        this.incomeStyle = incomeStyle;
    }

    /**
     * Held as an int, so a fractional amount has to be converted by the caller before it can be
     * set.
     */
    public int getMonthIncome() {
        return monthIncome;
    }

    public void setMonthIncome(int monthIncome) {
        this.monthIncome = monthIncome;
    }

    public int getCompanyStyle() {
        return companyStyle;
    }

    public void setCompanyStyle(int companyStyle) {
        this.companyStyle = companyStyle;
    }

    public int getCompanyWorkTime() {
        return companyWorkTime;
    }

    public void setCompanyWorkTime(int companyWorkTime) {
        this.companyWorkTime = companyWorkTime;
    }

    public int getManagerTime() {
        return managerTime;
    }

    public void setManagerTime(int managerTime) {
        this.managerTime = managerTime;
    }

    public int getBusinessLicenseTime() {
        return businessLicenseTime;
    }

    public void setBusinessLicenseTime(int businessLicenseTime) {
        this.businessLicenseTime = businessLicenseTime;
    }

    public int getBusinessMoney() {
        return businessMoney;
    }

    public void setBusinessMoney(int businessMoney) {
        this.businessMoney = businessMoney;
    }

    public int getManageRegistration() {
        return manageRegistration;
    }

    public void setManageRegistration(int manageRegistration) {
        this.manageRegistration = manageRegistration;
    }

    /**
     * Stored independently of hasAccumulationFund; setting one never updates the other.
     */
    public int getSixAccumulationFund() {
        return sixAccumulationFund;
    }

    public void setSixAccumulationFund(int sixAccumulationFund) {
        this.sixAccumulationFund = sixAccumulationFund;
    }

    /**
     * Likewise independent of hasSocialSecurity, so the two can disagree if callers set only one.
     */
    public int getSixSocialSecurity() {
        return sixSocialSecurity;
    }

    public void setSixSocialSecurity(int sixSocialSecurity) {
        this.sixSocialSecurity = sixSocialSecurity;
    }

    public int getHasHouseProperty() {
        return hasHouseProperty;
    }

    public void setHasHouseProperty(int hasHouseProperty) {
        this.hasHouseProperty = hasHouseProperty;
    }

    public int getHasCar() {
        return hasCar;
    }

    public void setHasCar(int hasCar) {
        this.hasCar = hasCar;
    }

    public int getHasLoanSuccess() {
        return hasLoanSuccess;
    }

    public void setHasLoanSuccess(int hasLoanSuccess) {
        this.hasLoanSuccess = hasLoanSuccess;
    }

    /**
     * Serialization goes through public getters, so a new property needs both a field and a public
     * getter before updateUserInfo will send it.
     */
    public int getCreditStatus() {
        return creditStatus;
    }

    public void setCreditStatus(int creditStatus) {
        this.creditStatus = creditStatus;
    }
}
