/*
 * Two-entry table that PaymentReportFormatter passes to Packer.Util.joinParams together with a
 * report request's extended data.
 */
package com.pax.posdk.request.format;

import java.util.HashMap;
import java.util.Map;

public class MerchantFieldMap {

    public static final Map<String,String> fieldMap = new HashMap<String,String>(){{
        put("MM_ID", "MM_ID");
        put("MM_Name", "MM_NAME");
    }};
}
