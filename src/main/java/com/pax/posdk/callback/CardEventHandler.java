/*
 * Sends a card event payload down one of two paths. A JSON object with a non-empty "data" field is
 * unwrapped, and for a card-status-change code its cardStatus goes to the card event callback. Any
 * other payload's first positional value is read as a card status byte and passed to the payment
 * listener. A JSONException is logged together with the raw payload, and that ends the dispatch.
 */
package com.pax.posdk.callback;

import android.text.TextUtils;

import com.pax.posdk.PaxTransLink;
import com.pax.posdk.PaymentListener;
import com.pax.posdk.ResultConstant;
import com.pax.posdk.logging.FileLogger;
import com.pax.posdk.response.parser.ResponseUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CardEventHandler implements EventHandler<PaymentListener> {
    private PaxTransLink.CardEventListener cardEventCallback;

    public CardEventHandler(PaxTransLink.CardEventListener cardEventCallback) {
        this.cardEventCallback = cardEventCallback;
    }

    @Override
    public void dispatch(String data, PaymentListener listener) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // An empty "data" string counts as absent and takes the positional branch.
            if (jsonObject.has("data") && !TextUtils.isEmpty(jsonObject.optString("data"))) {
                JSONObject nestedJson = new JSONObject(jsonObject.getString("data"));
                FileLogger.debug("", nestedJson.toString());
                String code = nestedJson.getString("code");
                // Any other nested code falls through, and no callback is made.
                if (ResultConstant.CODE_CARD_STATUS_CHANGE.equals(code)) {
                    JSONObject nestedData = nestedJson.getJSONObject("data");
                    String cardStatus = nestedData.getString("cardStatus");
                    // 分发卡状态
                    cardEventCallback.onEvent(cardStatus);
                }
            } else {
                String[] responseItems = ResponseUtil.parseValues(data);
                // Byte.parseByte accepts only -128..127; non-numeric or larger text throws
                // NumberFormatException, which the JSONException catch does not handle.
                byte cardStatus = Byte.parseByte(responseItems[0]);
                FileLogger.info("PaxTransLink", "onInputAccountStart");
                listener.onInputAccountStart(cardStatus);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            FileLogger.logException(e);
            FileLogger.debug("Error Json:", data);
        }
    }
}
