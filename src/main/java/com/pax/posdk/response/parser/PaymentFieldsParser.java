package com.pax.posdk.response.parser;

import com.pax.posdk.logging.AmountFormatter;
import com.pax.posdk.response.TransPaymentResponse;
import com.pax.posdk.util2.TransUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PaymentFieldsParser {

    /**
     * Positions 0 to 7 are approved total, amount due, tip, cashback, merchant fee, tax, remaining
     * balance and extra balance.
     */
    public static void parseAmounts(TransPaymentResponse t, String amountFields, Element extDataElem, Document extDataDoc) {
        // a trailing separator is appended so the last field is terminated too
        final String dummySeparator = "\u001f";

        String totalAmount = TransUtil.getNthSegment(amountFields + dummySeparator, 0, "\u001f", true);
        String amountDue = TransUtil.getNthSegment(amountFields + dummySeparator, 1, "\u001f", true);
        String tipAmount = TransUtil.getNthSegment(amountFields + dummySeparator, 2, "\u001f", true);
        String cashbackAmount = TransUtil.getNthSegment(amountFields + dummySeparator, 3, "\u001f", true);
        String merchantFee = TransUtil.getNthSegment(amountFields + dummySeparator, 4, "\u001f", true);
        String taxAmount = TransUtil.getNthSegment(amountFields + dummySeparator, 5, "\u001f", true);
        String remainingBalance = TransUtil.getNthSegment(amountFields + dummySeparator, 6, "\u001f", true);
        String extraBalance = TransUtil.getNthSegment(amountFields + dummySeparator, 7, "\u001f", true);

        // Only three of the eight amounts go on t directly. The requested amount is derived below
        // from the amount due plus the approved total, each run through
        // AmountFormatter.parseAmount, and the result is turned back into a string.
        t.setApprovedAmount(totalAmount);
        t.setRemainingBalance(remainingBalance);
        t.setExtraBalance(extraBalance);

        // calculate requested amount
        t.setRequestedAmount(String.valueOf(AmountFormatter.parseAmount(amountDue) + AmountFormatter.parseAmount(totalAmount)));

        // Amount due, tax, cashback, merchant fee and tip are kept only as extData elements;
        // amount due also feeds the requested amount above.
        ResponseUtil.appendElement("AmountDue", amountDue, extDataElem, extDataDoc);
        ResponseUtil.appendElement("TaxAmount", taxAmount, extDataElem, extDataDoc);
        ResponseUtil.appendElement("CashBackAmount", cashbackAmount, extDataElem, extDataDoc);
        ResponseUtil.appendElement("MerchantFee", merchantFee, extDataElem, extDataDoc);
        ResponseUtil.appendElement("TipAmount", tipAmount, extDataElem, extDataDoc);
    }

    /**
     * Card fields sit at positions 0 to 10: account number, entry mode, expiry, EBT food stamp
     * flag, voucher, new account number, card type, name on card, CVV response, CVV message and
     * card-present flag.
     */
    public static void parseCardInfo(TransPaymentResponse t, String cardInfo, Element extDataElem, Document extDataDoc) {
        String fields = cardInfo + "\u001f";

        String bogusAccountNumber = TransUtil.getNthSegment(fields, 0, "\u001f", true);
        String entryMode = TransUtil.getNthSegment(fields, 1, "\u001f", true);
        String expDate = TransUtil.getNthSegment(fields, 2, "\u001f", true);
        String ebtFoodStamp = TransUtil.getNthSegment(fields, 3, "\u001f", true);
        String voucherNumber = TransUtil.getNthSegment(fields, 4, "\u001f", true);
        String newAccountNo = TransUtil.getNthSegment(fields, 5, "\u001f", true);
        String cardType = TransUtil.getNthSegment(fields, 6, "\u001f", true);
        String nameOnCard = TransUtil.getNthSegment(fields, 7, "\u001f", true);
        String cvvResponse = TransUtil.getNthSegment(fields, 8, "\u001f", true);
        String cvvMessage = TransUtil.getNthSegment(fields, 9, "\u001f", true);
        String plCardPresent = TransUtil.getNthSegment(fields, 10, "\u001f", true);

        // Only account number, card type and CVV response go on t; the other eight fields become
        // extData elements.
        t.setBogusAccountNum(bogusAccountNumber);
        t.setCardType(cardType);
        t.setCVVResponse(cvvResponse);

        ResponseUtil.appendElement("ExpDate", expDate, extDataElem, extDataDoc);
        ResponseUtil.appendElement("VoucherNum", voucherNumber, extDataElem, extDataDoc);
        ResponseUtil.appendElement("CVVMessage", cvvMessage, extDataElem, extDataDoc);
        ResponseUtil.appendElement("PLCardPresent", plCardPresent, extDataElem, extDataDoc);

        ResponseUtil.appendElement("PLEntryMode", entryMode, extDataElem, extDataDoc);
        ResponseUtil.appendElement("PLNameOnCard", nameOnCard, extDataElem, extDataDoc);

        // The EBT flag is translated rather than copied: empty stays empty, "F" becomes "T", and
        // any other value, for example "V", becomes "F".
        String mode = "";
        if ("".equals(ebtFoodStamp)) {
            mode = "";
        } else {
            if ("F".equals(ebtFoodStamp)) {
                mode = "T";
            } else {
                mode = "F";
            }
        }
        ResponseUtil.appendElement("EBTFoodStampVoucher", mode, extDataElem, extDataDoc);

        ResponseUtil.appendElement("NewAccountNo", newAccountNo, extDataElem, extDataDoc);
    }

    /**
     * Reference positions are 0 reference number, 1 ECR reference, 2 timestamp and 3 invoice
     * number; the first and third go on t and the other two into extData.
     */
    public static void parseReference(TransPaymentResponse t, String ref, Element extDataElem, Document extDataDoc) {
        String fields = ref + "\u001f";

        String refNum = TransUtil.getNthSegment(fields, 0, "\u001f", true);
        String ecrRefNum = TransUtil.getNthSegment(fields, 1, "\u001f", true);
        String timestamp = TransUtil.getNthSegment(fields, 2, "\u001f", true);
        String invNum = TransUtil.getNthSegment(fields, 3, "\u001f", true);

        t.setRefNum(refNum);
        t.setTimestamp(timestamp);

        ResponseUtil.appendElement("ECRRefNum", ecrRefNum, extDataElem, extDataDoc);
        ResponseUtil.appendElement("InvNum", invNum, extDataElem, extDataDoc);

    }

    /**
     * The AVS code goes on t as the AVS response. The message at position 1 is stored only as the
     * AVSMessgae element.
     */
    public static void parseAvs(TransPaymentResponse t, String avsInfo, Element extDataElem, Document extDataDoc) {

        String fields = avsInfo + "\u001f";

        String avsCode = TransUtil.getNthSegment(fields, 0, "\u001f", true);
        String avsMessage = TransUtil.getNthSegment(fields, 1, "\u001f", true);


        t.setAvsResponse(avsCode);
        ResponseUtil.appendElement("AVSMessgae", avsMessage, extDataElem, extDataDoc);
    }

    /**
     * Appends the first four invoice fields, which are PO number, customer code, tax-exempt flag
     * and its ID, as extData elements; this method does not change t.
     */
    public static void parseInvoice(TransPaymentResponse t, String invoiceInfo, Element extDataElem, Document extDataDoc) {
        String fields = invoiceInfo + "\u001f";

        String poNumber = TransUtil.getNthSegment(fields, 0, "\u001f", true);
        String customerCode = TransUtil.getNthSegment(fields, 1, "\u001f", true);
        String taxExempt = TransUtil.getNthSegment(fields, 2, "\u001f", true);
        String taxExemptId = TransUtil.getNthSegment(fields, 3, "\u001f", true);
        String shipToZipCode = TransUtil.getNthSegment(fields, 4, "\u001f", true);
        String destCountryCode = TransUtil.getNthSegment(fields, 5, "\u001f", true);
        String dutyAmount = TransUtil.getNthSegment(fields, 6, "\u001f", true);

        ResponseUtil.appendElement("PLPONumber", poNumber, extDataElem, extDataDoc);
        ResponseUtil.appendElement("PLCustCode", customerCode, extDataElem, extDataDoc);
        ResponseUtil.appendElement("TaxExempt", taxExempt, extDataElem, extDataDoc);
        ResponseUtil.appendElement("TaxExemptID", taxExemptId, extDataElem, extDataDoc);
    }

    /**
     * All six e-commerce fields at positions 0 to 5 become extData elements, and t is not changed.
     */
    public static void parseEcommerce(TransPaymentResponse t, String ecomInfo, Element extDataElem, Document extDataDoc) {
        String fields = ecomInfo + "\u001f";

        String ecomMode = TransUtil.getNthSegment(fields, 0, "\u001f", true);
        String transType = TransUtil.getNthSegment(fields, 1, "\u001f", true);
        String ecommerceSecureType = TransUtil.getNthSegment(fields, 2, "\u001f", true);
        String ecomOrderNum = TransUtil.getNthSegment(fields, 3, "\u001f", true);
        String installments = TransUtil.getNthSegment(fields, 4, "\u001f", true);
        String installmentNum = TransUtil.getNthSegment(fields, 5, "\u001f", true);

        ResponseUtil.appendElement("MOTOECommerceMode", ecomMode, extDataElem, extDataDoc);
        ResponseUtil.appendElement("MOTOECommerceTransType", transType, extDataElem, extDataDoc);
        ResponseUtil.appendElement("ECommerceSecureType", ecommerceSecureType, extDataElem, extDataDoc);
        ResponseUtil.appendElement("MOTOECommerceOrderNum", ecomOrderNum, extDataElem, extDataDoc);
        ResponseUtil.appendElement("Installments", installments, extDataElem, extDataDoc);
        ResponseUtil.appendElement("CurrentInstallment", installmentNum, extDataElem, extDataDoc);
    }

}
