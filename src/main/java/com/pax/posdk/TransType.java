/*
 * Groups transaction command strings by category in nested holder classes: Payment, Manage, Batch,
 * Setting and Report. Only the string values carry meaning, and several differ from their field
 * names, so compare values rather than names.
 */
package com.pax.posdk;

public class TransType {
    public static class Payment {
        public static final String ALL          = "ALL";
        public static final String SALE         = "SALE";
        public static final String RETURN       = "RETURN";
        public static final String BALANCE      = "BALANCE";
        public static final String FORCED       = "FORCED";
        public static final String VFRCD        = "V/FRCD";
        /**
         * Void-style values keep a slash that the field names drop, for example VRTRN holds
         * "V/RTRN".
         */
        public static final String VRTRN        = "V/RTRN";

        public static final String AUTH         = "AUTH";
        public static final String POSTAUTH     = "POSTAUTH";
        public static final String VAUTH        = "V/AUTH";
        /**
         * card verification
         */
        public static final String VERIFY       = "V/ERIFY";
        /**
         * card tokenize
         */
        public static final String TOKENIZE     = "TOKENIZE";
        public static final String WITHDRAWAL   = "WITHDRAWAL";
        public static final String ADD          = "ADD";
        public static final String ADDTIP       = "ADDTIP";
        public static final String ACTIVATE     = "ACTIVATE";
        public static final String UNLOAD       = "UNLOAD";
        public static final String VOID         = "VOID";
        public static final String DEACT        = "DEACT";
        public static final String ISSUE        = "ISSUE";
        public static final String CASHOUT      = "CASHOUT";
        public static final String VSALE        = "V/SALE";
        /**
         * Holds the same string as DEACT, so the two constants are equal and either name gives
         * "DEACT".
         */
        public static final String DEACTIVATE   = "DEACT";
        public static final String VPOST        = "V/POST";
        public static final String VWITHDRAW    = "V/WITHDRAW";

        public static final String REPLACE      = "REPLACE";
        public static final String MERGE        = "MERGE";
        public static final String TRANSFER     = "TRANSFER";

        public static final String ADJUST       = "ADJUST";
        public static final String REVERSAL     = "REVERSAL";

        /**
         * Lists 22 of the Payment values in an order of its own. ALL, DEACTIVATE, VPOST,
         * VWITHDRAW, REPLACE, MERGE, TRANSFER and REVERSAL are left out, so a new type appears
         * here only if it is added by hand.
         */
        public static final String[] TRANS_TYPES = new String[]{
                SALE, RETURN, FORCED, BALANCE,
                VSALE, VFRCD, VRTRN, AUTH,
                POSTAUTH, VAUTH, VERIFY, TOKENIZE,
                WITHDRAWAL, ADD, ADDTIP, ACTIVATE,
                UNLOAD, VOID, DEACT, ISSUE, CASHOUT, ADJUST
        };

        /**
         * Returns the TRANS_TYPES array itself, not a copy.
         */
        public static String[] getTransTypeStrings() {
            return TRANS_TYPES;
        }
    }

    public static class Manage {
        public static final String INIT             = "INIT";
        /**
         * The value has no underscores even though the field name does: "SETSAFPARAMETERS".
         */
        public static final String SET_SAF_PARAMETERS    = "SETSAFPARAMETERS";
    }

    public static class Batch {
        public static final String BATCHCLOSE       = "BATCHCLOSE";
        public static final String SAFUPLOAD        = "SAFUPLOAD";
        public static final String DELETESAFFILE    = "DELETESAFFILE";
    }

    public static class Setting {
        /**
         * Unlike the Manage and Report values, this value keeps its underscore: "DO_SETTING".
         */
        public static final String DO_SETTING       = "DO_SETTING";
        /**
         * Get brief setting (payment <-> posdk)
         */
        public static final String GET_SETTING      = "GET_SETTING";
    }

    public static class Report {
        /**
         * Report values drop the underscores of their field names, for example LOCAL_TOTAL_REPORT
         * holds "LOCALTOTALREPORT".
         */
        public static final String LOCAL_TOTAL_REPORT   = "LOCALTOTALREPORT";
        public static final String LOCAL_DETAIL_REPORT  = "LOCALDETAILREPORT";
        public static final String HISTORY_REPORT       = "HISTORYREPORT";
        public static final String SAF_SUMMARY_REPORT   = "SAFSUMMARYREPORT";
    }
}
