package com.pax.posdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pax.posdk.request.TransBatchRequest;
import com.pax.posdk.request.TransManageRequest;
import com.pax.posdk.request.TransPaymentRequest;
import com.pax.posdk.request.TransReportRequest;
import com.pax.posdk.request.TransactionRequest;
import com.pax.posdk.util2.TransUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** Request frames: STX, FS-separated fields, ETX, LRC; and the pack error statuses. */
@RunWith(RobolectricTestRunner.class)
public class RequestPackingTest {

    /** Packs the request, checks the frame around the body and returns the body's fields. */
    static List<String> fields(TransactionRequest request) {
        StringBuilder out = new StringBuilder();
        assertEquals("SUCCESS", request.pack(out));
        String frame = out.toString();
        assertEquals('\u0002', frame.charAt(0));
        assertEquals('\u0003', frame.charAt(frame.length() - 2));
        String body = frame.substring(1, frame.length() - 2);
        assertEquals(TransUtil.computeLrc(body + '\u0003'), frame.charAt(frame.length() - 1));
        return Arrays.asList(body.split("\u001c", -1));
    }

    static String status(TransactionRequest request) {
        StringBuilder out = new StringBuilder();
        String status = request.pack(out);
        assertEquals("", out.toString());
        return status;
    }

    @Test
    public void paymentFrameHoldsEachGroupInItsPlace() {
        TransPaymentRequest sale = new TransPaymentRequest();
        sale.setTenderType(EDCType.CREDIT);
        sale.setTransType(TransType.Payment.SALE);
        sale.setAmount("1000");
        sale.setTipAmt("200");
        sale.setECRRefNum("17");
        sale.setOrigRefNum("5");
        sale.setZip("12345");
        sale.setClerkID("9");
        sale.setExtData("<TableNum>4</TableNum><POSEchoData>echo</POSEchoData>");
        assertEquals(Arrays.asList("T00", "1.38", "1", "1000\u001f200", "", "17\u001f\u001f\u001f5", "12345", "9", "", "",
                "TABLE=4", "echo"), fields(sale));
        sale.setExtData("<TableNum>4</TableNum><POSEchoData>Café José</POSEchoData>");
        assertEquals("Café José", fields(sale).get(11));

        TransPaymentRequest cash = new TransPaymentRequest();
        cash.setTenderType(EDCType.CASH);
        cash.setTransType(TransType.Payment.RETURN);
        cash.setAmount("300");
        assertEquals(Arrays.asList("T10", "1.38", "2", "300", "", "", ""), fields(cash));
    }

    @Test
    public void paymentErrorsStopBeforeAnythingIsWritten() {
        TransPaymentRequest request = new TransPaymentRequest();
        request.setTransType(TransType.Payment.SALE);
        assertEquals("REQUEST_NOT_SET", status(request));
        request.setTenderType("CHECKBOOK");
        assertEquals("TENDER_TYPE_ERROR", status(request));
        request.setTenderType(EDCType.DEBIT);
        request.setTransType("REFILL");
        assertEquals("TRANS_TYPE_ERROR", status(request));
    }

    @Test
    public void batchFramesByCommand() {
        TransBatchRequest close = new TransBatchRequest();
        close.setTransType(TransType.Batch.BATCHCLOSE);
        close.setExtData("<MM_ID>7</MM_ID><MM_Name>Shop</MM_Name>");
        assertEquals(Arrays.asList("B00", "1.38", "", "MM_ID=7\u001fMM_NAME=Shop"), fields(close));

        TransBatchRequest upload = new TransBatchRequest();
        upload.setTransType(TransType.Batch.SAFUPLOAD);
        upload.setSAFIndicator("1");
        assertEquals(Arrays.asList("B08", "1.38", "1"), fields(upload));

        TransBatchRequest delete = new TransBatchRequest();
        delete.setTransType(TransType.Batch.DELETESAFFILE);
        assertEquals(Arrays.asList("B10", "1.38", "0"), fields(delete));

        TransBatchRequest bad = new TransBatchRequest();
        assertEquals("REQUEST_NOT_SET", status(bad));
        bad.setTransType("BATCHOPEN");
        assertEquals("TENDER_TYPE_ERROR", status(bad));
    }

    @Test
    public void manageFrames() {
        TransManageRequest init = new TransManageRequest();
        init.setTransType(TransType.Manage.INIT);
        assertEquals(Arrays.asList("A00", "1.38"), fields(init));

        TransManageRequest saf = new TransManageRequest();
        saf.setTransType(TransType.Manage.SET_SAF_PARAMETERS);
        saf.setSAFMode("1");
        saf.setDurationInDays("3");
        assertEquals(Arrays.asList("A54", "1.38", "1", "", "", "3", "9999", "", "", "", "", "", ""), fields(saf));

        assertEquals("REQUEST_NOT_SET", status(new TransManageRequest()));
    }

    @Test
    public void reportFramesByType() {
        TransReportRequest totals = new TransReportRequest();
        totals.setTransType(TransType.Report.LOCAL_TOTAL_REPORT);
        totals.setEdcType(EDCType.DEBIT);
        assertEquals(Arrays.asList("R00", "1.38", "2", "0"), fields(totals));

        TransReportRequest detail = new TransReportRequest();
        detail.setTransType(TransType.Report.LOCAL_DETAIL_REPORT);
        detail.setPaymentType(TransType.Payment.RETURN);
        detail.setRecordNum("3");
        detail.setExtData("<MM_ID>7</MM_ID>");
        assertEquals(Arrays.asList("R02", "1.38", "0", "2", "0", "3", "", "", "", "MM_ID=7"), fields(detail));

        TransReportRequest history = new TransReportRequest();
        history.setTransType(TransType.Report.HISTORY_REPORT);
        assertEquals(Arrays.asList("R08", "1.38"), fields(history));

        TransReportRequest saf = new TransReportRequest();
        saf.setTransType(TransType.Report.SAF_SUMMARY_REPORT);
        saf.setSAFIndicator("2");
        assertEquals(Arrays.asList("R10", "1.38", "2"), fields(saf));

        TransReportRequest unknown = new TransReportRequest();
        unknown.setTransType("AUDITREPORT");
        assertEquals("TENDER_TYPE_ERROR", status(unknown));
        unknown.setTransType(TransType.Manage.INIT);
        assertEquals("TENDER_TYPE_ERROR", status(unknown));
        assertTrue(status(new TransReportRequest()).equals("REQUEST_NOT_SET"));
    }
}
