/*
 * Runs batch close and the SAF jobs end to end through PaxTransLink against the Till fixture,
 * after sales made through the shared sale helper that AdminTest also uses. Prompts are queued on
 * the fixture terminal and answers are registered on the fixture. Each answer names the listener
 * callback, the handler method to reply through and the value to reply with, so the test drives
 * the whole prompt exchange of a batch close.
 */
package com.pax.posdk;

import static com.pax.posdk.Till.STEP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pax.posdk.request.TransBatchRequest;
import com.pax.posdk.request.TransManageRequest;
import com.pax.posdk.request.TransPaymentRequest;
import com.pax.posdk.request.TransReportRequest;
import com.pax.posdk.response.TransBatchResponse;
import com.pax.posdk.response.TransManageResponse;
import com.pax.posdk.response.TransPaymentResponse;
import com.pax.posdk.response.TransReportResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Batch close and the SAF jobs, run from PaxTransLink on the payment-app stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BatchTest {
    private final Till till = new Till();

    /** A sale approved by the stand-in, with the card on its reader. */
    static TransPaymentResponse sale(Till till, String tender, String transType, String amount, String card) throws Exception {
        // The helper sets the card on the fixture terminal's reader before every sale, so each
        // sale uses its own card.
        till.terminal.card = new String[]{card, "1230", "4"};
        TransPaymentRequest request = new TransPaymentRequest();
        request.setTenderType(tender);
        request.setTransType(transType);
        request.setAmount(amount);
        PaxTransLink.startPayment(till.app, request, till.<PaymentListener>listener());
        TransPaymentResponse response = till.end();
        // Every sale must be approved, so a test using this helper fails here rather than later at
        // its totals.
        assertEquals("000000", response.getResultCode());
        return response;
    }

    private TransBatchResponse batch(String transType) throws Exception {
        TransBatchRequest request = new TransBatchRequest();
        request.setTransType(transType);
        PaxTransLink.startBatch(till.app, request, till.<BatchListener>listener());
        return till.end();
    }

    @Test
    public void batchCloseAnswersItsPromptsAndTotalsTheSalesBeforeIt() throws Exception {
        sale(till, EDCType.CREDIT, TransType.Payment.SALE, "1000", "4111111111111111");
        sale(till, EDCType.CREDIT, TransType.Payment.SALE, "500", "5454545454545454");
        sale(till, EDCType.DEBIT, TransType.Payment.SALE, "700", "4111111111111111");
        till.terminal.prompt("CONTINUE_BATCH_CLOSE").prompt("AID", "A0001", "A0002").prompt("WARN_UN_TIPPED")
                .prompt("WARN_UPLOAD_TRANS").prompt("WARN_UPLOAD_FAIL_TRANS").prompt("BATCH_UPLOADING", "0", "3")
                .prompt("BATCH_UPLOAD_FINISH").prompt("BATCH_CLOSE_START", "3", "22.00");
        // Each answer ties a listener callback to the handler method used to reply. The
        // upload-fail warning is declined while the other warnings are accepted, and the AID
        // prompt picks choice 1.
        till.answer("onIsContinueBatchClose", "handleIsContinueBatchClose", true)
                .answer("onSelectAID", "handleInputSelectAID", 1, STEP)
                .answer("onWarnUntipped", "handleWarnUntipped", true)
                .answer("onWarnUploadTrans", "handleBatchUploadTrans", true)
                .answer("onWarnUploadFailTrans", "handleBatchUploadFailTrans", false)
                .answer("onUploadingTrans", "handleBatchUploadingTrans", till.messages(), STEP)
                .answer("onBatchCloseStart", "handleBatchClose", STEP);

        TransBatchResponse close = batch(TransType.Batch.BATCHCLOSE);

        assertEquals("000000", close.getResultCode());
        // The two credit sales total 1000 + 500 = 1500 cents, and the debit sale stays separate at
        // 700.
        assertEquals("2", close.getCreditCount());
        assertEquals("1500", close.getCreditAmount());
        assertEquals("1", close.getDebitCount());
        assertEquals("700", close.getDebitAmount());
        assertEquals("0", close.getCashCount());
        assertEquals("TID1", close.getTID());
        assertEquals(Arrays.asList("0", "3"), Arrays.asList(till.seen.get("onUploadingTrans")));
        // The close-start prompt's arguments reach the listener unchanged: 3 for the three sales
        // and 22.00 for 1000 + 500 + 700 = 2200 cents.
        assertEquals(Arrays.asList("3", "22.00"), Arrays.asList(till.seen.get("onBatchCloseStart")));
        for (String heard : new String[]{"onSelectAID:ok", "message 0 3", "onUploadingTrans:ok", "onBatchCloseStart:ok"}) {
            assertTrue(heard, till.calls.contains(heard));
        }
        // The terminal must hear a reply of 0 to each of the four yes/no prompts, whichever way
        // the listener answered.
        assertTrue(till.terminal.heard.containsAll(Arrays.asList("CONTINUE_BATCH_CLOSE 0", "WARN_UN_TIPPED 0",
                "WARN_UPLOAD_TRANS 0", "WARN_UPLOAD_FAIL_TRANS 0")));
        // A completed close leaves the journal empty.
        assertTrue(till.terminal.journal.isEmpty());

        // Clearing the queue drops any prompt left over from the first close before the declined
        // run.
        till.terminal.prompts.clear();
        till.terminal.prompt("CONTINUE_BATCH_CLOSE");
        till.answer("onIsContinueBatchClose", "handleIsContinueBatchClose", false);
        // Declining the continue prompt must end the close with a code of its own rather than
        // success.
        assertEquals("100200", batch(TransType.Batch.BATCHCLOSE).getResultCode());
    }

    @Test
    public void safModeHoldsSalesUntilUploadedOrDeleted() throws Exception {
        TransManageRequest saf = new TransManageRequest();
        saf.setTransType(TransType.Manage.SET_SAF_PARAMETERS);
        // SAF mode is set through a manage request first, so the sales that follow are held.
        saf.setSAFMode("1");
        PaxTransLink.startManage(till.app, saf, till.<ManageListener>listener());
        assertEquals("000000", till.<TransManageResponse>end().getResultCode());

        sale(till, EDCType.CREDIT, TransType.Payment.SALE, "1000", "4111111111111111");
        sale(till, EDCType.CREDIT, TransType.Payment.SALE, "250", "4012888888881881");
        sale(till, EDCType.CREDIT, TransType.Payment.SALE, "500", "5454545454545454");

        TransReportRequest summary = new TransReportRequest();
        summary.setTransType(TransType.Report.SAF_SUMMARY_REPORT);
        PaxTransLink.startReport(till.app, summary, till.<ReportListener>listener());
        TransReportResponse report = till.end();
        // Two of the cards are counted together, 1000 + 250 = 1250, and the third card is counted
        // alone.
        assertEquals("2", report.getVisaCount());
        assertEquals("1250", report.getVisaAmount());
        assertEquals("1", report.getMasterCardCount());
        assertEquals("0", report.getAMEXCount());

        TransBatchResponse upload = batch(TransType.Batch.SAFUPLOAD);
        assertEquals("3", upload.getSAFUploadedCount());
        // All three held sales upload: 1000 + 250 + 500 = 1750.
        assertEquals("1750", upload.getSAFUploadedAmount());

        sale(till, EDCType.CREDIT, TransType.Payment.SALE, "300", "4111111111111111");
        // Only the sale made after the upload is still held, so deleting removes one, and the
        // journal keeps the other three.
        assertEquals("1", batch(TransType.Batch.DELETESAFFILE).getSAFDeletedCount());
        assertEquals(3, till.terminal.journal.size());
    }
}
