/*
 * Contract for parsers: fill t from a raw response string and add extra fields under extDataElem.
 */
package com.pax.posdk.response.parser;

import com.pax.posdk.response.TransactionResponse;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public interface ResponseParser<T extends TransactionResponse> {

    void parse(T t, String responseString, Element extDataElem, Document extDataDoc);
}
