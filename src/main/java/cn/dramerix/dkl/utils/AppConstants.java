/*
 * Holds shared constants: string names for product, detail, navigation and item fields, a block of
 * int codes, and six key strings. Only the first three key strings have getters. CryptoUtils reads
 * them when it encrypts, decrypts and signs payloads, so changing one of their values makes data
 * produced earlier fail to decrypt or verify. Several names share a value, such as ITEM_ID and
 * ITEM_ID_KEY, so either name yields the same string.
 */
package cn.dramerix.dkl.utils;

public class AppConstants {
    public static final String MIN_AMOUNTS = "minAmounts";
    public static final String MAX_AMOUNTS = "maxAmounts";
    public static final String LIMITED_MIN_DAYS = "limitedMinDays";
    public static final String LIMITED_MAX_DAYS = "limitedMaxDays";
    public static final String LENDING_MIN_HOURS = "lendingMinHours";
    public static final String LENDING_MAX_HOURS = "lendingMaxHours";

    public static final String PRODUCT_FEATURES = "productFeatures";

    public static final String APPLY_REQUIREMENT = "applyRequirement";
    public static final String STRATEGY = "strategy";
    public static final String STRATEGY_URL = "strategyUrl";
    public static final String APPLY_PROCESS_TYPE = "applyProcessType";
    public static final String APPLY_PROCESS = "applyProcess";
    public static final String GUIDE = "guide";

    public static final String PROCESS_IMAGE = "processImage";

    public static final String NAME = "name";

    /**
     * The values mix snake_case, as in these detail_ names and the apply_ names below, with
     * camelCase, as in the product names above. Wherever a value is compared, it must be copied
     * exactly as written here, since nothing in this class normalizes it.
     */
    public static final String DETAIL_SUM = "detail_sum";
    public static final String DETAIL_TIME = "detail_time";
    public static final String DETAIL_INTEREST = "detail_interest";
    public static final String DETAIL_SPEED = "detail_speed";
    public static final String DETAIL_APPLIED = "detail_applied";

    public static final String DETAIL_CONDITION = "detail_condition";
    public static final String DETAIL_ROUTINE = "detail_routine";
    public static final String DETAIL_HELP = "detail_help";

    public static final String NAV_VOCATION = "nav_vocation";
    public static final String NAV_SALARY = "nav_salary";
    public static final String NAV_SUM = "nav_sum";
    /**
     * A static final primitive like this is a compile-time constant that Java inlines into the
     * classes using it, so changing it means recompiling those classes.
     */
    public static final boolean ENABLED = true;

    /**
     * Each code's value is the number spelled in its name, so CODE_MINUS_7 is -7. Like ENABLED,
     * these are compile-time constants that get inlined.
     */
    public static final int CODE_90000 = 90000;
    public static final int CODE_1000 = 1000;

    public static final int CODE_0 = 0;
    public static final int CODE_MINUS_1 = -1;
    public static final int CODE_MINUS_2 = -2;
    public static final int CODE_MINUS_3 = -3;
    public static final int CODE_MINUS_4 = -4;
    public static final int CODE_MINUS_5 = -5;
    public static final int CODE_MINUS_6 = -6;
    public static final int CODE_MINUS_7 = -7;
    public static final int CODE_MINUS_8 = -8;
    public static final int CODE_MINUS_9 = -9;
    public static final int CODE_MINUS_10 = -10;
    public static final int CODE_MINUS_11 = -11;
    public static final int CODE_MINUS_12 = -12;
    public static final int CODE_MINUS_13 = -13;
    public static final int CODE_MINUS_14 = -14;
    public static final int CODE_MINUS_15 = -15;
    public static final int CODE_MINUS_16 = -16;

    public static final String NAV_FUND = "nav_fund";
    public static final String NAV_TAOBAO = "nav_taobao";
    public static final String NAV_LOCATION = "nav_location";
    public static final String NAV_CARD = "nav_card";
    public static final String NAV_LIMITED_DAYS = "nav_limitedDays";

    public static final String ID = "id";
    public static final String ITEM_ID = "item_id";
    public static final String IMAGE = "image";
    public static final String LINK = "link";
    public static final String POSITION = "positon";

    // Encryption And Decryption keys
    public static final String PRIMARY_KEY = "YOUR_PRIMARY_KEY";
    /**
     * signPayloadTwice appends this value twice: once to the message before the inner MD5, and
     * once to that hex digest before the Base64 step.
     */
    public static final String SECONDARY_KEY = "YOUR_SECONDARY_KEY";
    /**
     * signPayload appends this value to the message before the inner MD5, so verifySignature only
     * accepts signatures made with the same value.
     */
    public static final String TERTIARY_KEY = "YOUR_TERTIARY_KEY";

    /**
     * Unlike the first three keys, this key and the next two have no getter.
     */
    public static final String QUATERNARY_KEY = "YOUR_QUATERNARY_KEY";
    public static final String QUINARY_KEY = "YOUR_QUINARY_KEY";
    public static final String SENARY_KEY = "YOUR_SENARY_KEY";

    /**
     * These repeat values declared above: ITEM_ID_KEY equals ITEM_ID, ID_KEY equals ID and
     * NAME_KEY equals NAME.
     */
    public static final String ITEM_ID_KEY = "item_id";
    public static final String ID_KEY = "id";
    public static final String ICON = "icon";
    public static final String NAME_KEY = "name";
    public static final String SUBTITLE = "subtitle";
    public static final String SIMPLE_DESC = "simpleDesc";
    public static final String DESCRIPTION = "description";
    public static final String COUNTING_BASE = "countingBase";
    public static final String APPLIED_NUMBER = "appliedNumber";
    public static final String SUCCESS_APPLIED = "success_applied";
    public static final String MIN_INTEREST_RATE = "minInterestRate";
    public static final String MAX_INTEREST_RATE = "maxInterestRate";
    public static final String INTEREST_RATE_TYPE = "interestRateType";
    public static final String INTEREST_RATE_DESC = "interestRateDesc";
    public static final String APPLY_THRESHOLD = "apply_threshold";
    public static final String APPLY_SPEED = "apply_speed";

    public static final String APPLY_SUM = "apply_sum";
    public static final String APPLY_URL = "applyUrl";
    public static final String APPROVE_DESC = "approveDesc";

    /**
     * encryptPayload puts this value in front of the inner Base64 text, and decryptPayload removes
     * every occurrence of it with replace. Both calls must therefore see the same value.
     */
    public static String getPrimaryKey() {
        return PRIMARY_KEY;
    }

    /**
     * Read by CryptoUtils.signPayloadTwice.
     */
    public static String getSecondaryKey() {
        return SECONDARY_KEY;
    }

    /**
     * Read by CryptoUtils.signPayload, and so by verifySignature.
     */
    public static String getTertiaryKey() {
        return TERTIARY_KEY;
    }
}
