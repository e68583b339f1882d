/*
 * Builds a JSON settings command rather than a framed message: an object with a resolved "command"
 * code and a "data" object holding only the credential and device fields that were set. The
 * password is passed through RsaCipher.encrypt before it is stored.
 */
package com.pax.posdk.request;

import com.pax.posdk.logging.RsaCipher;
import com.pax.posdk.util2.TransUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TransSettingRequest implements TransactionRequest {
    private String transType;
    private String userName;
    private String userPassword;
    private String deviceId;
    private String transactionKey;

    @Override
    public String pack(StringBuilder out) {
        String command = TransUtil.getTransTypeCode(this.transType);
        // An unresolvable type returns before anything is written to out.
        if (command == null) return "TRANS_TYPE_ERROR";

        JSONObject data = new JSONObject();
        try {
            data.put("command", command);
            JSONObject fields = new JSONObject();

            putIfPresent(fields, "user_name", userName);
            // The null check keeps encrypt from being called when no password was set, so the key
            // is simply left out.
            putIfPresent(fields, "user_password",
                    userPassword == null ? null : RsaCipher.encrypt(userPassword));
            putIfPresent(fields, "device_id", deviceId);
            putIfPresent(fields, "transactionKey", transactionKey);

            data.put("data", fields);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        out.append(data.toString());
        return "SUCCESS";
    }

    /**
     * Null values are skipped so that their keys are absent from the JSON. Empty strings are still
     * written.
     */
    private static <T> void putIfPresent(JSONObject json, String key, T value) throws JSONException {
        if (value == null) return;
        json.put(key, value);
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public void setDeviceID(String deviceID) {
        this.deviceId = deviceID;
    }

    public void setTransactionKey(String transactionKey) {
        this.transactionKey = transactionKey;
    }
}
