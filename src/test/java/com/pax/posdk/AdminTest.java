/*
 * Runs manage, report and settings requests end to end through PaxTransLink against the Till
 * fixture and checks the replies. Each helper fills a request and starts it with the fixture's app
 * and a listener of the matching type. It then takes the typed response from till.end(), so every
 * helper call is one full request and reply. JUnit makes a new test instance, and so a new Till,
 * for every test method.
 */
package com.pax.posdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.util.Base64;

import com.pax.posdk.logging.FileLogger;
import com.pax.posdk.logging.RsaCipher;
import com.pax.posdk.request.TransManageRequest;
import com.pax.posdk.request.TransReportRequest;
import com.pax.posdk.request.TransSettingRequest;
import com.pax.posdk.response.TransManageResponse;
import com.pax.posdk.response.TransReportResponse;
import com.pax.posdk.response.TransSettingResponse;
import com.pax.posdk.util.PaxLogSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.security.KeyFactory;
import java.security.interfaces.RSAKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Date;

/** Manage, report and settings jobs, run from PaxTransLink on the payment-app stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdminTest {
    private final Till till = new Till();

    private TransManageResponse manage(String transType) throws Exception {
        TransManageRequest request = new TransManageRequest();
        request.setTransType(transType);
        // till.listener() is generic in its return type, so the listener interface is named at the
        // call.
        PaxTransLink.startManage(till.app, request, till.<ManageListener>listener());
        return till.end();
    }

    private TransReportResponse report(String transType, String recordNum) throws Exception {
        TransReportRequest request = new TransReportRequest();
        request.setTransType(transType);
        request.setRecordNum(recordNum);
        PaxTransLink.startReport(till.app, request, till.<ReportListener>listener());
        return till.end();
    }

    private TransSettingResponse setting(String transType, String userName) throws Exception {
        TransSettingRequest request = new TransSettingRequest();
        request.setTransType(transType);
        request.setUserName(userName);
        // The password, device ID and key are the same on every call, so GET_SETTING can be
        // compared with what the earlier DO_SETTING stored.
        request.setUserPassword("s3cret");
        request.setDeviceID("DEV7");
        request.setTransactionKey("KEY9");
        PaxTransLink.startSetting(till.app, request, till.<SettingListener>listener());
        return till.end();
    }

    @Test
    public void initGivesTheTerminalsIdentity() throws Exception {
        TransManageResponse init = manage(TransType.Manage.INIT);
        assertEquals("000000", init.getResultCode());
        // The reply must carry the device's own Build values, which are read here the same way for
        // comparison.
        assertEquals(Build.SERIAL, init.getSN());
        assertEquals(Build.MODEL, init.getModelName());
        assertEquals(Build.VERSION.RELEASE, init.getOSVersion());
    }

    @Test
    public void anOldPaymentAppGetsNoManageOrReportCommand() throws Exception {
        // Installs the named package with 10070 on the fixture's terminal before any request is
        // made; both a manage request and a report request are then refused with 102700.
        till.install("com.pax.us.pay.std.transit", 10070, till.terminal);
        TransManageResponse manage = manage(TransType.Manage.INIT);
        assertEquals("102700", manage.getResultCode());
        assertEquals("UNSUPPORT COMMAND", manage.getResultTxt());
        assertEquals("102700", report(TransType.Report.HISTORY_REPORT, "").getResultCode());
        // The refusal must come without a connection, so onStartConnect never reaches the
        // listener's call log.
        assertFalse(till.calls.contains("onStartConnect"));
    }

    @Test
    public void reportsComputedFromTheJournal() throws Exception {
        String card = "4111111111111111";
        BatchTest.sale(till, EDCType.CREDIT, TransType.Payment.SALE, "1000", card);
        String returnRef = BatchTest.sale(till, EDCType.CREDIT, TransType.Payment.RETURN, "200", card).getRefNum();
        BatchTest.sale(till, EDCType.DEBIT, TransType.Payment.SALE, "700", card);
        BatchTest.sale(till, EDCType.EBT, TransType.Payment.SALE, "300", card);

        // Credit nets the sale against the return: two transactions, 1000 - 200 = 800. The return
        // also shows as -200 inside the TransTotal XML.
        TransReportResponse totals = report(TransType.Report.LOCAL_TOTAL_REPORT, "");
        assertEquals("2", totals.getCreditCount());
        assertEquals("800", totals.getCreditAmount());
        assertEquals("1", totals.getDebitCount());
        assertEquals("700", totals.getDebitAmount());
        assertEquals("300", totals.getEBTAmount());
        assertTrue(totals.getTransTotal().contains("<CreditReturnAmount>-200</CreditReturnAmount>"));

        // Record numbers start at 0, so record "1" is the second transaction, the return; record
        // "9" lies past the four records and is refused.
        TransReportResponse detail = report(TransType.Report.LOCAL_DETAIL_REPORT, "1");
        assertEquals("4", detail.getTotalRecord());
        assertEquals("RETURN", detail.getPaymentType());
        assertEquals("200", detail.getApprovedAmount());
        assertEquals(returnRef, detail.getRefNum());
        assertEquals("103300", report(TransType.Report.LOCAL_DETAIL_REPORT, "9").getResultCode());

        // The history report must give the same credit totals as the local totals report for these
        // four transactions.
        TransReportResponse history = report(TransType.Report.HISTORY_REPORT, "");
        assertEquals("2", history.getCreditCount());
        assertEquals("800", history.getCreditAmount());
        assertEquals("1", history.getEBTCount());
    }

    @Test
    public void settingsTravelEncryptedAndAreMaskedInTheLog() throws Exception {
        assertEquals("000000", setting(TransType.Setting.DO_SETTING, "ann").getResultCode());
        // DO_SETTING must land in the fixture terminal's settings map under user_password and
        // transactionKey.
        assertEquals("s3cret", till.terminal.settings.get("user_password"));
        assertEquals("KEY9", till.terminal.settings.get("transactionKey"));

        TransSettingResponse got = setting(TransType.Setting.GET_SETTING, null);
        assertEquals("ann", got.getUserName());
        assertEquals("s3cret", got.getUserPassword());
        assertEquals("DEV7", got.getDeviceID());
        // The app's public key from RsaCipher.getKeys()[0] is Base64 X.509 text; it must decode to
        // an RSA key with a 2048-bit modulus.
        byte[] appKey = Base64.decode(RsaCipher.getKeys()[0], Base64.DEFAULT);
        RSAKey key = (RSAKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(appKey));
        assertEquals(2048, key.getModulus().bitLength());

        // An empty user name and a null trans type each get their own refusal code.
        assertEquals("103500", setting(TransType.Setting.DO_SETTING, "").getResultCode());
        TransSettingResponse unset = setting(null, "ann");
        assertEquals("109900", unset.getResultCode());
        assertEquals("TRANS_TYPE_ERROR", unset.getResultTxt());

        File log = new File(PaxLogSetting.getInstance().getPath(), "log_" + FileLogger.DATE_FORMAT.format(new Date()) + ".log");
        // read() waits for this marker, which is written after the settings calls, so the earlier
        // setting lines can be checked in the same text.
        FileLogger.info("AdminTest", "settings done");
        String text = LoggingTest.read(log, "settings done");
        // Every sensitive setting must appear as *** in the logged JSON, and the device ID and key
        // values must appear nowhere in the file.
        assertTrue(text.contains("\"user_name\":\"***\"") && text.contains("\"device_id\":\"***\""));
        assertTrue(text.contains("\"user_password\":\"***\"") && text.contains("\"transactionKey\":\"***\""));
        assertFalse(text.contains("DEV7") || text.contains("KEY9"));
    }
}
