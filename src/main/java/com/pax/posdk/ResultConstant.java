package com.pax.posdk;

/**
 * Result codes are six-digit strings. Most base codes end in 00, and related variants take the
 * values just after them; for example, 102800 to 102805 all concern SAF and 103100 to 103101
 * concern surcharge fees. The 1099xx codes are the ones raised by this SDK itself, as marked by
 * the region below. Similar meanings can carry distinct codes: "ZIP code invalid" is both 101402
 * and 105100, and duplicates appear as 101100 for a transaction and 102200 for an invoice. A check
 * for one of these does not match the other.
 */
public class ResultConstant {
    /**
     * Compare codes with equals, not ==, and keep them as strings because the leading zeros
     * matter. Integer.parseInt turns "000000" into 0 and "000100" into 100, which loses the
     * six-digit form that every constant here uses.
     */
    public static final String CODE_OK = "000000";
    /**
     * Holds the same value as CODE_OK, so either name matches a success result. Because the values
     * are equal, a switch cannot list the two names as separate cases without a duplicate-label
     * compile error.
     */
    public static final String CODE_000000 = "000000";

    /*************************************TRANS ERROR CODE***************************************************/
    public static final String CODE_ABORT = "100200";
    /**
     * Holds the same value as CODE_ABORT, so testing either name matches the same result. A switch
     * cannot give the two names separate cases.
     */
    public static final String CODE_100200 = "100200";

    /**
     * Unlike every other error code here, this one starts with 000 rather than 1. A prefix test on
     * "000" therefore does not separate it from CODE_OK, and a test treating only codes that start
     * with 1 as errors misses it. Only an exact comparison against the full string tells it apart.
     */
    public static final String CODE_HOST_ERROR = "000100";
    /**
     * 100300 - Format error
     */
    public static final String CODE_FORMAT_ERROR = "100300";
    /**
     * 100400 - Transaction not support
     */
    public static final String CODE_TRANSACTION_NOT_SUPPORT = "100400";
    /**
     * 100401 - Trans disable
     */
    public static final String CODE_TRANS_DISABLE = "100401";
    /**
     * 100500 - Trans type not set
     */
    public static final String CODE_TRANS_TYPE_NOT_SET = "100500";
    /**
     * 100600 - Batch fail
     */
    public static final String CODE_BATCH_FAIL = "100600";
    /**
     * 100700 - Connect host error
     */
    public static final String CODE_CONNECT_HOST_ERROR = "100700";
    /**
     * 100800 - Time out
     */
    public static final String CODE_TIME_OUT = "100800";
    /**
     * 100900 - Host no response
     */
    public static final String CODE_HOST_NO_RESPONSE = "100900";
    /**
     * 101100 - Duplicate transaction
     */
    public static final String CODE_DUP_TRANS = "101100";
    /**
     * 101200 - invalid card number
     */
    public static final String CODE_INVALID_CARD_NUM = "101200";
    /**
     * 101300 - PIN password error
     */
    public static final String CODE_PIN_PASSWORD_ERR = "101300";

    /**
     * 101400 - CVV invalid
     */
    public static final String CODE_CVV_INVALID = "101400";

    /**
     * 101401 - invalid voucher number
     */
    public static final String CODE_INVALID_VOUCHER = "101401";

    /**
     * 101402 - zip code invalid
     */
    public static final String CODE_ZIP_CODE_INVALID = "101402";

    /**
     * 101403 - clerk invalid
     */
    public static final String CODE_CLERK_INVALID = "101403";

    /**
     * 101404 - invoice invalid
     */
    public static final String CODE_INVOICD_INVALID = "101404";

    /**
     * 101405 - Purchase Order Number invalid
     */
    public static final String CODE_PONUM_INVALID = "101405";

    /**
     * 101406 - clerk not allowed
     */
    public static final String CODE_CLERK_NOT_ALLOW = "101406";

    /**
     * 101500 - Wrong card expiry
     */
    public static final String CODE_WRONG_CARD_EXPIRY = "101500";
    /**
     * 101600 - Neptune not installed
     */
    public static final String CODE_NEPTUNE_NOT_INSTALLED = "101600";
    /**
     * 101700 - Key not injected
     */
    public static final String CODE_KEY_NOT_INJECTED = "101700";
    /**
     * 101800 - Void not support
     */
    public static final String CODE_VOID_NOT_SUPPORT = "101800";
    /**
     * 101900 - Amount too large
     */
    public static final String CODE_AMOUNT_TOO_LARGE = "101900";
    /**
     * 102000 - Card denied
     */
    public static final String CODE_CARD_DENIED = "102000";
    /**
     * 102100 - Ped secure card error
     */
    public static final String CODE_SECURE_CARD_ERR = "102100";
    /**
     * 102200 - Dup invoice
     */
    public static final String CODE_DUP_INVOICE = "102200";

    /**
     * 102300 - Unknown error
     */
    public static final String CODE_UNKNOWN_ERROR = "102300";
    /**
     * 102400 - Card type not support
     */
    public static final String CODE_CARD_TYPE_NOT_SUPPORT = "102400";
    /**
     * 102500 - card information is invalid
     */
    public static final String CODE_CARD_INFO_ERR = "102500";
    /**
     * 102700 - Command not support
     */
    public static final String CODE_COMMAND_NOT_SUPPORT = "102700";
    /**
     * 102800 - SAF setting invalid
     */
    public static final String CODE_SAF_SETTING_INVALID = "102800";
    /**
     * 102801 - invalid SAF parameter
     */
    public static final String CODE_INVALID_SAF_PARAMETER = "102801";
    /**
     * 102802 - Cannot use stand-in trans, should upload SAF trans first
     */
    public static final String CODE_SHOULD_UPLOAD_SAF_TRANS = "102802";

    /**
     * 102803 - SAF not available at current host mode, or terminal has set SAF switch "OFF"
     */
    public static final String CODE_SAF_NOT_ALLOW = "102803";
    /**
     * 102804 - Not support in SAF mode
     */
    public static final String CODE_NOT_SUPPORT_IN_SAF_MODE = "102804";

    /**
     * 102805 - Out of SAF count limit
     */
    public static final String CODE_ERR_OUT_OF_SAF_COUNT_LIMIT = "102805";
    /**
     * 102900 - Partial upload low-amount transactions
     */
    public static final String CODE_PARTIAL_UPLOAD_APPROVED = "102900";
    /**
     * 103000 - FPS setting invalid
     */
    public static final String CODE_FPS_SETTING_INVALID = "103000";

    /**
     * 103100 - surcharge fee setting fail
     */
    public static final String CODE_SURCHARGE_FEE_SETTING_FAIL = "103100";
    /**
     * 103101 - surcharge fee not allowed
     */
    public static final String CODE_SURCHARGE_FEE_NOT_ALLOWED = "103101";
    /**
     * 103200 - merchant fee setting invalid
     */
    public static final String CODE_MERCHANT_FEE_SETTING_INVALID = "103200";
    /**
     * 103300 - Transaction not found
     */
    public static final String CODE_TRANSACTION_NOT_FOUND = "103300";
    /**
     * 103301 - Please do batch close at web site/mobile App/Virtual terminal in case of there are un-uploaded transactions in host
     */
    public static final String CODE_BATCH_OUT_PLEASE = "103301";

    /**
     * 103400 - Transaction has been void
     */
    public static final String CODE_TRANSACTION_HAS_VOIDED = "103400";
    /**
     * 103500 - User name invalid
     */
    public static final String CODE_USER_NAME_INVALID = "103500";
    /**
     * 103600 - Password invalid
     */
    public static final String CODE_PASSWORD_INVALID = "103600";
    /**
     * 103700 - deviceID invalid
     */
    public static final String CODE_DEVICE_ID_INVALID = "103700";

    /**
     * 103800 - posdk version too old
     */
    public static final String CODE_POSDK_VERSION_TOO_OLD = "103800";

    /**
     * 103900 - cash back not allowed
     */
    public static final String CODE_CASHBACK_NOT_ALLOWED = "103900";

    /**
     * 104000 - Transaction invalid
     */
    public static final String CODE_TRANS_INVALID = "104000";

    /**
     * 104100 - chip card error
     */
    public static final String CODE_CHIP_CARD_ERR = "104100";

    /**
     * 104200 - no prompt
     */
    public static final String CODE_NO_PROMPT = "104200";

    /**
     * 104300 - fallback swipe not allowed
     */
    public static final String CODE_FALLBACK_SWIPE_NOT_ALLOWED = "104300";

    /**
     * 104400 - EMV ERROR
     */
    public static final String CODE_EMV_ERROR = "104400";

    /**
     * 104401 - COULD NOT GET HOST RESPONSE, PLEASE RECHECK ON YOUR PHONE APPLICATION
     */
    public static final String CODE_EMV_SEE_PHONE = "104401";

    /**
     * 104500 - CONTACTLESS ERROR
     */
    public static final String CODE_CONTACTLESS_ERROR = "104500";

    /**
     * 104600 - CASHBACK AMOUNT EXCEED SPECIFIED PARAMETER
     */
    public static final String CODE_CASHBACK_EXCEED = "104600";

    /**
     * 104700 - TIP AMOUNT EXCEED SPECIFIED PARAMETER
     */
    public static final String CODE_TIP_EXCEED = "104700";

    /**
     * 104800 - CARD STATUS HAS BEEN CHANGED
     */
    public static final String CODE_CARD_STATUS_CHANGE = "104800";

    /**
     * 104900 - TRANSACTION HAS BEEN COMPLETED, DON’T RETRY
     */
    public static final String CODE_TRANS_HAS_COMPLETED = "104900";

    /**
     * 105000 - AMOUNT EXCEED SPECIFIED PARAMETER
     */
    public static final String CODE_AMOUNT_EXCEED = "105000";

    /**
     * 105100 - ZIP CODE INVALID
     */
    public static final String CODE_ZIP_CODE_ERR = "105100";

    /**
     * 105200 - CLERK ID IS EMPTY
     */
    public static final String CODE_CLERK_ID_EMPTY = "105200";

    /**
     * 105201 - CLERK NAME IS EMPTY
     */
    public static final String CODE_CLERK_NAME_EMPTY = "105201";

    /**
     * 105300 - AUTH CODE INVALID
     */
    public static final String CODE_AUTH_CODE_INVALID = "105300";

    /**
     * 105400 - V CODE LENGTH INVALID
     */
    public static final String CODE_V_CODE_LENGTH_INVALID = "105400";

    /**
     * 105500 - Please select the right POS on mobile application.
     */
    public static final String CODE_WRONG_POS_FOR_SELECT = "105500";

    /**
     * 105600 - EMV online start
     */
    public static final String CODE_EMV_ONLINE_START = "105600";

    /**
     * 105700 - EMV message
     */
    public static final String CODE_EMV_MSG = "105700";
    /**
     * 105800 - emv error message
     */
    public static final String CODE_EMV_ERROR_MSG = "105800";
    /**
     * 105900 - warn remove card
     */
    public static final String CODE_WARN_REMOVE_CARD = "105900";
    /**
     * 106000 - online trans message
     */
    public static final String CODE_ONLINE_TRANS_MSG = "106000";
    /**
     * 106100 - online trans error
     */
    public static final String CODE_ONLINE_TRANS_ERR = "106100";

    /**
     * 106600 - card read fail
     */
    public static final String CODE_CARD_READ_FAIL = "106600";
    /**
     * 106601 - insert card instead
     */
    public static final String CODE_INSERT_CARD_INSTEAD = "106601";
    /**
     * 106700 - tip online message
     */
    public static final String CODE_TIP_ONLINE_MSG = "106700";
    /**
     * 106800 - tip online error
     */
    public static final String CODE_TIP_ONLINE_ERR = "106800";
    /**
     * 106900 - batch close online message
     */
    public static final String CODE_BATCH_CLOSE_ONLINE = "106900";
    /**
     * 107000 - batch close online error
     */
    public static final String CODE_BATCH_CLOSE_ONLINE_ERR = "107000";
    /**
     * 107100 - upload online message
     */
    public static final String CODE_UPLOAD_ONLINE_MSG = "107100";
    /**
     * 107200 - upload online error
     */
    public static final String CODE_UPLOAD_ONLINE_ERR = "107200";

    /**
     * 107300 - TAX AMOUNT ERR
     */
    public static final String CODE_TAX_AMOUNT_ERR = "107300";
    /**
     * 107301 - TAX EXCEED
     */
    public static final String CODE_TAX_EXCEED = "107301";

    /**
     * 107302 - TAX NOT ALLOW
     */
    public static final String CODE_TAX_NOT_ALLOW = "107302";

    // region POSDK used
    /**
     * 109900 - connect payment service error
     */
    public static final String CODE_CONNECT_PAYMENT_SERVICE_ERR = "109900";
    /**
     * 109901 - unpack response error
     */
    public static final String CODE_UNPACK_RESPONSE_ERROR = "109901";
    // endregion
}
