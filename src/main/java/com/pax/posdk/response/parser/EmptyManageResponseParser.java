/*
 * Implements ResponseParser for manage responses by doing nothing, so t, extDataElem and
 * extDataDoc stay unchanged.
 */
package com.pax.posdk.response.parser;

import com.pax.posdk.response.TransManageResponse;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class EmptyManageResponseParser implements ResponseParser<TransManageResponse> {

    @Override
    public void parse(TransManageResponse t, String responseString, Element extDataElem, Document extDataDoc) {
    }
}
