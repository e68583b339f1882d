package com.pax.posdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pax.posdk.response.TransBatchResponse;
import com.pax.posdk.response.TransManageResponse;
import com.pax.posdk.response.TransPaymentResponse;
import com.pax.posdk.response.TransReportResponse;
import com.pax.posdk.response.TransactionResponse;
import com.pax.posdk.response.parser.ResponseUtil;
import com.pax.posdk.util2.TransUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Replies as the payment app ends a run, unpacked through ResponseUtil.parseResponse. */
@RunWith(RobolectricTestRunner.class)
public class ResponseUnpackingTest {
    private static final String US = "\u001f";

    /** The end event's JSON around a result frame of the given command, code, text and fields. */
    static String reply(String command, String code, String text, String... fields) throws Exception {
        StringBuilder body = new StringBuilder("0\u001c" + command + "\u001c1.38\u001c" + code + "\u001c" + text);
        for (String field : fields) {
            body.append('\u001c').append(field);
        }
        body.append('\u0003');
        return new JSONObject().put("code", "000000")
                .put("data", "\u0002" + body + TransUtil.computeLrc(body.toString())).toString();
    }

    static <T extends TransactionResponse> T unpack(T response, String command, String... fields) throws Exception {
        return ResponseUtil.parseResponse(reply(command, "000000", "OK", fields), response);
    }

    @Test
    public void paymentFieldsLandWhereTheParsersRead() throws Exception {
        TransPaymentResponse r = unpack(new TransPaymentResponse(), "T01",
                "00" + US + "APPROVED" + US + "A1B2C3" + US + "H9" + US + "44" + US + "7",
                "1",
                "1200" + US + "300" + US + "200" + US + US + US + US + "500",
                "1111" + US + "0" + US + "1230" + US + US + US + US + "01",
                "3" + US + "17" + US + "20261216" + US + "INV1",
                "Y" + US + "match", "PO7", "", "TABLE=4" + US + "PLNameOnCard=José");
        assertEquals("000000", r.getResultCode());
        assertEquals("OK", r.getResultTxt());
        assertEquals("00", r.getHostResponse());
        assertEquals("APPROVED", r.getHostResponseMessage());
        assertEquals("A1B2C3", r.getAuthCode());
        assertEquals("H9", r.getHostCode());
        assertEquals("1200", r.getApprovedAmount());
        assertEquals("1500", r.getRequestedAmount());
        assertEquals("500", r.getRemainingBalance());
        assertEquals("1111", r.getBogusAccountNum());
        assertEquals("01", r.getCardType());
        assertEquals("3", r.getRefNum());
        assertEquals("20261216", r.getTimestamp());
        assertEquals("Y", r.getAvsResponse());
        for (String tag : new String[]{"<HostTraceNum>44</HostTraceNum>", "<TipAmount>200</TipAmount>",
                "<ECRRefNum>17</ECRRefNum>", "<InvNum>INV1</InvNum>", "<PLPONumber>PO7</PLPONumber>", "<TableNum>4</TableNum>",
                "<PLNameOnCard>José</PLNameOnCard>"}) {
            assertTrue(tag, r.getExtData().contains(tag));
        }
    }

    @Test
    public void anErrorCodeCarriesItsTextAsTheResult() throws Exception {
        String json = new JSONObject().put("code", "100001").put("data", "BUSY").toString();
        TransPaymentResponse r = ResponseUtil.parseResponse(json, new TransPaymentResponse());
        assertEquals("100001", r.getResultCode());
        assertEquals("BUSY", r.getResultTxt());
    }

    @Test
    public void batchRepliesByCommand() throws Exception {
        TransBatchResponse close = unpack(new TransBatchResponse(), "B01",
                "00" + US + "OK" + US + US + US + "12" + US + "5", "2=1=0=0=0", "3000=500=0=0=0",
                "20261216", "TID1", "MID1", "TICKET=9");
        assertEquals("000000", close.getResultCode());
        assertEquals("2", close.getCreditCount());
        assertEquals("1", close.getDebitCount());
        assertEquals("3000", close.getCreditAmount());
        assertEquals("500", close.getDebitAmount());
        assertEquals("5", close.getBatchNum());
        assertEquals("12", close.getHostTraceNum());
        assertEquals("TID1", close.getTID());
        assertEquals("MID1", close.getMID());
        assertTrue(close.getExtData().contains("<TicketNum>9</TicketNum>"));

        TransBatchResponse upload = unpack(new TransBatchResponse(), "B09", "3", "4500", "20261216", "3", "4500", "0", "0");
        assertEquals("3", upload.getSAFTotalCount());
        assertEquals("4500", upload.getSAFTotalAmount());
        assertEquals("3", upload.getSAFUploadedCount());
        assertEquals("4500", upload.getSAFUploadedAmount());
        assertEquals("0", upload.getSAFFailedCount());

        assertEquals("2", unpack(new TransBatchResponse(), "B11", "2").getSAFDeletedCount());

        TransBatchResponse unknown = unpack(new TransBatchResponse(), "B05", "1");
        assertEquals("109901", unknown.getResultCode());
        assertEquals("Unpack Error", unknown.getResultTxt());
    }

    @Test
    public void manageReplies() throws Exception {
        TransManageResponse init = unpack(new TransManageResponse(), "A01", "SN1", "A920", "8.1");
        assertEquals("SN1", init.getSN());
        assertEquals("A920", init.getModelName());
        assertEquals("8.1", init.getOSVersion());
        assertEquals("000000", unpack(new TransManageResponse(), "A55").getResultCode());
        assertEquals("109901", unpack(new TransManageResponse(), "A03").getResultCode());
    }

    @Test
    public void reportRepliesByType() throws Exception {
        TransReportResponse totals = unpack(new TransReportResponse(), "R01", "CREDIT",
                "2=1000=0=0=1=200=1=500=0=0&1=500=0=0&0=0=0=0=0=0");
        assertEquals("4", totals.getCreditCount());
        assertEquals("800", totals.getCreditAmount());
        assertEquals("1", totals.getDebitCount());
        assertEquals("500", totals.getDebitAmount());
        assertTrue(totals.getTransTotal().contains("<CreditReturnAmount>-200</CreditReturnAmount>"));
        assertEquals("109901", unpack(new TransReportResponse(), "R01", "CREDIT", "2=x").getResultCode());

        TransReportResponse detail = unpack(new TransReportResponse(), "R03", "4", "2",
                "00" + US + "APPROVED" + US + "A1", "CREDIT", "SALE", "", "1000", "1111" + US + "0" + US + "1230",
                "3" + US + "17" + US + "20261216" + US + "INV1", "9", "");
        assertEquals("4", detail.getTotalRecord());
        assertEquals("2", detail.getRecordNumber());
        assertEquals("A1", detail.getAuthCode());
        assertEquals("SALE", detail.getPaymentType());
        assertEquals("1000", detail.getApprovedAmount());
        assertEquals("1111", detail.getBogusAccountNum());
        assertEquals("3", detail.getRefNum());
        assertEquals("INV1", detail.getInvNum());
        assertEquals("9", detail.getClerkID());

        TransReportResponse history = unpack(new TransReportResponse(), "R09", "2=1=0", "1000=500=0", "20261216", "5");
        assertEquals("2", history.getCreditCount());
        assertEquals("500", history.getDebitAmount());
        assertEquals("5", history.getBatchNum());

        TransReportResponse saf = unpack(new TransReportResponse(), "R11", "1=2=0=0=0=0=0=0", "100=250=0=0=0=0=0=0");
        assertEquals("1", saf.getVisaCount());
        assertEquals("250", saf.getMasterCardAmount());
        TransReportResponse seven = unpack(new TransReportResponse(), "R11", "1=2=0=0=0=0=3", "100=250=0=0=0=0=40");
        assertEquals("3", seven.getEnRouteCount());
        assertEquals("40", seven.getEnRouteAmount());

        assertEquals("109901", unpack(new TransReportResponse(), "R05").getResultCode());
    }
}
