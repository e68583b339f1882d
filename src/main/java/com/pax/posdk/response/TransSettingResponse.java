/*
 * Reads a JSON settings response with org.json: code and msg become the result, and an optional
 * data object supplies user name, password and device ID.
 */
package com.pax.posdk.response;

import com.pax.posdk.logging.RsaCipher;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TransSettingResponse implements TransactionResponse, Serializable {
    private static final long serialVersionUID = 1L;
    private String resultCode = "";
	private String resultTxt = "";
    /**
     * These stay null until unpack finds a data object; once it does, optString gives "" for any
     * missing key.
     */
    private String userName;
    private String userPassword;
    private String deviceID;

	public TransSettingResponse() {
	}

	public String getResultCode() {
        return resultCode;
    }

    public String getResultTxt() {
        return resultTxt;
    }

    @Override
	public void setResultCode(String rc) {
	    this.resultCode = rc;
    }

    @Override
	public void setResultTxt(String rt) {
	    this.resultTxt = rt;
    }

    @Override
    public void unpack(String responseString) {
        try {
            JSONObject rsp = new JSONObject(responseString);
            // getString throws JSONException for an absent key, and the catch only prints it: if
            // code exists but msg does not, resultCode is updated while resultTxt keeps its
            // earlier value.
            resultCode = rsp.getString("code");
            resultTxt = rsp.getString("msg");
            // optJSONObject returns null for a missing or non-object data value, leaving the user
            // fields unchanged.
            JSONObject data = rsp.optJSONObject("data");
            if(data != null) {
                userName = data.optString("user_name");
                userPassword = data.optString("user_password");
                deviceID = data.optString("device_id");
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }

	public String getUserName() {
        return userName;
    }

    // the password is kept encrypted and decrypted on read
    public String getUserPassword() {
        return RsaCipher.decrypt(userPassword);
    }

    public String getDeviceID() {
        return deviceID;
    }
}
