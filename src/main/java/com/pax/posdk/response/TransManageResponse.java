package com.pax.posdk.response;

import com.pax.posdk.ResultConstant;
import com.pax.posdk.logging.FileLogger;
import com.pax.posdk.util2.TransUtil;
import com.pax.posdk.response.parser.EmptyManageResponseParser;
import com.pax.posdk.response.parser.ManageResponseParser;
import com.pax.posdk.response.parser.ResponseParser;
import com.pax.posdk.response.parser.ResponseUtil;

import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TransManageResponse implements TransactionResponse {

	/**
	 * No initializer here, so both getters return null until unpack or a setter runs.
	 */
	private String resultCode;
	private String resultTxt;
	private String sn = "";
	private String modelName = "";
	private String osVersion = "";

	public TransManageResponse() {
	}

    @Override
	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

    @Override
	public void setResultTxt(String resultTxt) {
		this.resultTxt = resultTxt;
	}

	public String getResultCode() {
		return this.resultCode;
	}

	public String getResultTxt() {
		return this.resultTxt;
	}

	public String getSN() {
		return this.sn;
	}

	public void setSN(String s) {
		sn = s;
	}

	public String getModelName() {
		return this.modelName;
	}

	public void setModelName(String s) {
		modelName = s;
	}

	public String getOSVersion() {
		return osVersion;
	}

	public void setOSVersion(String s) {
		osVersion = s;
	}

    @Override
    public void unpack(String responseString) {
        try {
            ResponseUtil.XmlDocument ed = new ResponseUtil.XmlDocument("ExtData");
            Element root = ed.getRoot();
            Document doc = ed.getDocument();

            resultCode = TransUtil.getNthSegment(responseString, 3, "\u001c", true);
            resultTxt = TransUtil.getNthSegment(responseString, 4, "\u001c", true);
            final String transType = TransUtil.getNthSegment(responseString, 1, "\u001c", true);
            // dispatch the remaining fields to the parser for this transaction type
            new HashMap<String, ResponseParser<TransManageResponse>>() {{
                // A type absent from this map, or an empty segment, makes get return null and the
                // parse call throw; the catch below turns that into the unpack error.
                put("A01", new ManageResponseParser());
                put("A55", new EmptyManageResponseParser());
            }}.get(transType).parse(this, responseString, root, doc);
        } catch(Exception e) {
            e.printStackTrace();
            FileLogger.logException(e);
            // Any failure overwrites the result values already read from the segments, so the
            // caller sees only the unpack error code and "Unpack Error".
            resultCode=ResultConstant.CODE_UNPACK_RESPONSE_ERROR;
            resultTxt="Unpack Error";
        }
    }
}
