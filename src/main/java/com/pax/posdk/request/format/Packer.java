package com.pax.posdk.request.format;

import android.text.TextUtils;

import com.pax.posdk.logging.AmountFormatter;
import com.pax.posdk.request.TransactionRequest;
import com.pax.posdk.util2.TransUtil;

import java.util.Map;

public interface Packer<T extends TransactionRequest> {
    /**
     * Appends the request's fields to the message body.
     *
     * @param request The request to pack.
     * @param out     An output argument.
     * @return The status of the operation.
     */
    String pack(T request, StringBuilder out);

    class Util {
        public static String packRequest(String transType,
                                         TransactionRequest request,
                                         Map<String, Packer> formatters,
                                         StringBuilder out) {
            StringBuilder body = new StringBuilder();

            if (AmountFormatter.isEmpty(transType)) {
                return "REQUEST_NOT_SET";
            }
            String code = TransUtil.getTransTypeCode(transType);
            if (TextUtils.isEmpty(code) || !formatters.containsKey(code)) {
                return "TENDER_TYPE_ERROR";
            }

            body.append(code).append('\u001c').append("1.38");
            String res = formatters.get(code).pack(request, body);

            body.append('\u0003');
            char lrc = TransUtil.computeLrc(body.toString());
            out.append('\u0002').append(body.toString()).append(lrc);

            return res;
        }

        /**
         * Looks up each listed key in the given data and emits 1F-separated NAME=VALUE pairs.
         *
         * @param json      Source data.
         * @param keyToName Map from key to emitted field name.
         * @return The 1F-joined payload (without trailing 1F).
         */
        public static String joinParams(String json,
                                        Map<String, String> keyToName) {
            String payload = "";
            for (String key : keyToName.keySet()) {
                String value = TransUtil.extractXmlValue(json, key);
                if (value.isEmpty()) {
                    continue;
                }
                payload += keyToName.get(key) + "=" + value;
                payload += '\u001f';
            }
            return trimTrailing(payload, '\u001f');
        }

        public static String trimTrailing(String payload, char stripChar) {
            int trimmed = 0;
            while (trimmed < payload.length()
                    && payload.charAt(payload.length() - 1 - trimmed) == stripChar) {
                trimmed++;
            }
            return payload.substring(0, payload.length() - trimmed);
        }
    }
}
