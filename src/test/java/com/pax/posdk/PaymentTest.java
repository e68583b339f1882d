package com.pax.posdk;

import static com.pax.posdk.Till.STEP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.pax.posdk.broadpos.BroadPosConnection;
import com.pax.posdk.broadpos.ServiceConstants;
import com.pax.posdk.request.TransPaymentRequest;
import com.pax.posdk.response.TransPaymentResponse;
import com.pax.posdk.util.PaxLogSetting;
import com.pax.us.pay.std.PaymentAppStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Payments run from PaxTransLink, as an app runs them, on the payment-app stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * JUnit builds a new test instance per method, so every test starts with its own Till.
     */
    private final Till till = new Till();

    /**
     * Tests that answer the AMOUNT prompt pass an empty amount here, so the amount comes from the
     * prompt instead.
     */
    private TransPaymentResponse pay(String tender, String transType, String amount) throws InterruptedException {
        TransPaymentRequest request = new TransPaymentRequest();
        request.setTenderType(tender);
        request.setTransType(transType);
        request.setAmount(amount);
        return pay(request);
    }

    /**
     * till.end() returns the response that closes the run started here.
     */
    private TransPaymentResponse pay(TransPaymentRequest request) throws InterruptedException {
        PaxTransLink.startPayment(till.app, request, till.<PaymentListener>listener());
        return till.end();
    }

    /**
     * A plain substring check on the ExtData XML; a failure message carries the whole ExtData so
     * the missing tag can be found.
     */
    private static void assertShows(TransPaymentResponse response, String... tags) {
        for (String tag : tags) {
            assertTrue(tag + " in " + response.getExtData(), response.getExtData().contains(tag));
        }
    }

    @Test
    public void initChoosesTheHostAndSetsUpTheLog() throws Exception {
        PaymentAppStandIn vantiv = new PaymentAppStandIn();
        vantiv.version = "7";
        till.install("com.pax.us.pay.std.vantiv", 10014, vantiv);
        PaxTransLink.init(till.app, PaxTransLink.HOST_VANTIV, false);
        Till.idle();
        assertEquals("7", BroadPosConnection.getVersion());

        // With no host named, more than the vantiv package is found, and the sale ends with the
        // multiple-found error asserted next.
        PaxTransLink.init(till.app);
        TransPaymentResponse response = pay(EDCType.CREDIT, TransType.Payment.SALE, "100");
        assertEquals("109900", response.getResultCode());
        assertEquals("ERROR:Multiple BroadPOS Found. Please specify host.", response.getResultTxt());

        // No omaha package is installed in this test, so the payment reports that none was found.
        PaxTransLink.init(till.app, PaxTransLink.HOST_OMAHA, false);
        assertEquals("ERROR:BroadPOS Not Found", pay(EDCType.CREDIT, TransType.Payment.SALE, "100").getResultTxt());

        PaxLogSetting log = PaxLogSetting.getInstance();
        assertTrue(log.isInit() && log.isEnable() && log.getPath().endsWith("/Logs"));
        File folder = new File(log.getPath());
        // Waits until the log folder lists a file, for at most 200 tries of 10 ms, about two
        // seconds; File.list returns null while the folder does not exist yet.
        for (int i = 0; i < 200 && (folder.list() == null || folder.list().length == 0); i++) {
            Thread.sleep(10);
        }
        assertTrue(folder.list()[0].startsWith("log_"));
    }

    @Test
    public void valuePromptsEachShowInTheResponse() throws Exception {
        // Every state is queued, so one sale walks through all the value prompts in this order.
        for (String state : new String[]{"AMOUNT", "TIP", "CASH_BACK", "INVOICE", "CLERK_ID", "TABLE_NUM", "GUEST_NUM", "EXP_DATE",
                "ADDRESS", "ZIP_CODE", "ADDRESS_AND_ZIP", "VOUCHER", "CARD_NUM_LAST_4_DIGIT", "CARD_NUM_ALL_DIGIT",
                "CUSTOMER_CODE_AND_TAX", "TAX", "AUTH_CODE", "VCODE"}) {
            till.terminal.prompt(state);
        }
        // Clerk ID is answered twice: the empty first ID is refused with 105200 and the callback
        // fires again, and then "7" is accepted. The second value, "Ann", shows up as CLERK_ID2.
        till.answer("onEnterAmount", "handleInputAmount", 1000L, STEP)
                .answer("onEnterTip", "handleInputTip", 200L, STEP)
                .answer("onEnterCashBack", "handleInputCashBack", 100L, STEP)
                .answer("onEnterInvoice", "handleInputInvoice", "INV9", STEP)
                .answer("onEnterClerkID", "handleInputClerkID", "", "Ann", STEP)
                .answer("onEnterClerkID", "handleInputClerkID", "7", "Ann", STEP)
                .answer("onEnterTableNum", "handleInputTableNum", "5", STEP)
                .answer("onEnterGuestNumber", "handleInputGuestNumber", 3L, STEP)
                .answer("onEnterExpiryDate", "handleInputExpiryDate", "1129", STEP)
                .answer("onEnterAddress", "handleInputAddress", "1 Main St", STEP)
                .answer("onEnterZipCode", "handleInputZipCode", "12345", STEP)
                .answer("onEnterAddressAndZipCode", "handleInputAddressAndZipCode", "2 Side St", "54321", STEP)
                .answer("onEnterVoucherNum", "handleInputVoucherNum", "V1", STEP)
                .answer("onEnterCardNumLast4digits", "handleInputCardNumLast4Digits", "1111", STEP)
                .answer("onEnterCardNumAllDigits", "handleInputCardNumAllDigits", "5454545454545454", STEP)
                .answer("onEnterCustomerCodeAndTaxAmount", "handleInputCustomerCodeAndTaxAmount", "C1", 50L, STEP)
                .answer("onEnterTaxAmount", "handleInputTaxAmount", 75L, STEP)
                .answer("onEnterAuthCode", "handleInputAuthCode", "OK123", STEP)
                .answer("onEnterVCode", "handleInputVCode", "999", STEP);

        TransPaymentResponse response = pay(EDCType.CREDIT, TransType.Payment.SALE, "");

        assertEquals("000000", response.getResultCode());
        // 1300 is the 1000 amount plus the 200 tip and the 100 cash back.
        assertEquals("1300", response.getApprovedAmount());
        assertEquals("OK123", response.getAuthCode());
        assertEquals("5454", response.getBogusAccountNum());
        assertEquals("MASTERCARD", response.getCardType());
        assertEquals("M", response.getCVVResponse());
        assertEquals("Y", response.getAvsResponse());
        assertShows(response, "<TipAmount>200</TipAmount>", "<CashBackAmount>100</CashBackAmount>", "<InvNum>INV9</InvNum>",
                "<CLERK_ID>7</CLERK_ID>", "<CLERK_ID2>Ann</CLERK_ID2>", "<TABLE_NUM>5</TABLE_NUM>", "<GUEST_NUM>3</GUEST_NUM>",
                "<ExpDate>1129</ExpDate>", "<ADDRESS>1 Main St</ADDRESS>", "<ZIP_CODE>12345</ZIP_CODE>",
                "<ADDRESS_AND_ZIP>2 Side St</ADDRESS_AND_ZIP>", "<ADDRESS_AND_ZIP2>54321</ADDRESS_AND_ZIP2>",
                "<VoucherNum>V1</VoucherNum>", "<CARD_NUM_LAST_4_DIGIT>1111</CARD_NUM_LAST_4_DIGIT>",
                "<CUSTOMER_CODE_AND_TAX>C1</CUSTOMER_CODE_AND_TAX>", "<TaxAmount>75</TaxAmount>");
        // The refusal is not the first recorded call, and the entry right after it is the repeated
        // onEnterClerkID callback, which is the retry.
        int refused = till.calls.indexOf("onEnterClerkID:fail:105200");
        assertTrue(refused > 0);
        assertEquals("onEnterClerkID", till.calls.get(refused + 1));
        assertTrue(till.calls.contains("onEnterClerkID:ok") && till.calls.contains("onEnterVCode:ok"));
    }

    @Test
    public void choicePromptsTakeTheChosenItem() throws Exception {
        till.terminal.prompt("AID", "A0001 VISA", "A0002 DEBIT").prompt("CHOOSE_EBT_TYPE", "FOOD", "CASH")
                .prompt("TAX_REASON", "EXEMPT", "OTHER").prompt("SELECT_BY_PASS", "NO PIN", "PAD BROKEN")
                .prompt("CHOOSE_EMV_APP", "VISA", "MC").prompt("SELECT_SUB_TRANS_TYPE", "S", "R").prompt("REF_NUM");
        // Choices are given by index. Index 5 against a two-item AID list is refused with 105500,
        // and the retry with 1 picks "A0002 DEBIT". The other choices pick FOOD, OTHER, NO PIN and
        // MC.
        till.answer("onSelectAID", "handleInputSelectAID", 5, STEP)
                .answer("onSelectAID", "handleInputSelectAID", 1, STEP)
                .answer("onSelectEBTType", "handleSelectEbtType", 0, STEP)
                .answer("onSelectTaxReason", "handleSelectTaxReasons", 1, STEP)
                .answer("onSelectBypassReason", "handleSelectBypassReason", 0, STEP)
                .answer("onEMVChooseApp", "handleChooseEMVApp", 1, STEP);

        TransPaymentResponse response = pay(EDCType.CREDIT, TransType.Payment.SALE, "500");

        assertEquals("000000", response.getResultCode());
        // seen keeps each callback's arguments; for onSelectAID the first is the list offered to
        // the app.
        assertEquals(Arrays.asList("A0001 VISA", "A0002 DEBIT"), till.seen.get("onSelectAID")[0]);
        assertTrue(till.calls.contains("onSelectAID:fail:105500"));
        assertShows(response, "<AID>A0002 DEBIT</AID>", "<CHOOSE_EBT_TYPE>FOOD</CHOOSE_EBT_TYPE>", "<TAX_REASON>OTHER</TAX_REASON>",
                "<SELECT_BY_PASS>NO PIN</SELECT_BY_PASS>", "<CHOOSE_EMV_APP>MC</CHOOSE_EMV_APP>",
                "<SELECT_SUB_TRANS_TYPE>R</SELECT_SUB_TRANS_TYPE>");
        assertTrue(till.terminal.heard.contains("REF_NUM 0"));
    }

    @Test
    public void cardReadFromTheReaderOrKeyed() throws Exception {
        till.terminal.prompt("CARD_INFO", "2").prompt("CHECK_CARD_PRECENT");
        // Two answers for the same callback are used in order across runs: the first payment reads
        // the card, and the second keys the number.
        till.answer("onInputAccountStart", "handleInputAccount", STEP)
                .answer("onInputAccountStart", "handleInputCardNum", "6011000990139424", STEP)
                .answer("onCheckCardPresent", "handleCardPresent", true, STEP);
        TransPaymentResponse read = pay(EDCType.CREDIT, TransType.Payment.SALE, "500");
        // The prompt's "2" arrives as the byte 2.
        assertEquals((byte) 2, till.seen.get("onInputAccountStart")[0]);
        assertTrue(till.calls.contains("onInputAccountStart:ok"));
        assertEquals("1111", read.getBogusAccountNum());
        assertShows(read, "<PLEntryMode>4</PLEntryMode>", "<CHECK_CARD_PRECENT>true</CHECK_CARD_PRECENT>");

        // CARD_INFO is still queued from the first run, so this payment prompts again and uses the
        // keyed answer.
        TransPaymentResponse keyed = pay(EDCType.CREDIT, TransType.Payment.SALE, "500");
        // Keyed 6011000990139424 gives the last four digits 9424 and is typed DISCOVER.
        assertEquals("9424", keyed.getBogusAccountNum());
        assertEquals("DISCOVER", keyed.getCardType());
    }

    @Test
    public void fallbackIsAnsweredBySdkUnlessTheAppListens() throws Exception {
        till.terminal.cardStatus = "FALLBACK_INSERT";
        till.terminal.prompt("CARD_INFO", "2");
        till.answer("onInputAccountStart", "handleInputAccount", STEP);
        assertEquals("000000", pay(EDCType.CREDIT, TransType.Payment.SALE, "500").getResultCode());
        assertTrue(till.terminal.heard + " " + till.calls, till.terminal.heard.contains("CARD_INFO -48"));

        // Cleared so that the assertFalse below sees only the second run.
        till.terminal.heard.clear();
        // The extra till.cardEvents() argument lets the app hear the fallback itself, and then -48
        // is no longer sent.
        till.answer("onInputAccountStart", "handleInputAccount", STEP, till.cardEvents());
        assertEquals("1111", pay(EDCType.CREDIT, TransType.Payment.SALE, "500").getBogusAccountNum());
        assertTrue(till.terminal.heard + " " + till.calls, till.calls.contains("card event FALLBACK_INSERT"));
        assertFalse(till.terminal.heard.contains("CARD_INFO -48"));
    }

    @Test
    public void pinEmvAndOnlineStepsReachTheirCallbacks() throws Exception {
        till.terminal.pin = "12C34";
        till.terminal.prompt("ENTER_PIN").prompt("START_EMV", "105700", "PROCESSING")
                .prompt("WARN_REMOVE_CARD", "REMOVE CARD", "5.00").prompt("TRANS_ONLINE", "SALE", "1");
        till.answer("onEnterPinStart", "handleInputPinStart", till.pinPad(), STEP)
                .answer("onEMVStart", "handleEMVStart", till.messages(), STEP)
                .answer("onWarnRemoveCard", "handleWarnRemoveCard", STEP)
                .answer("onTransOnlineStart", "handleTransOnline", STEP);

        assertEquals("000000", pay(EDCType.DEBIT, TransType.Payment.SALE, "500").getResultCode());

        // The first and last "pin+" entries are four positions apart, and "pin clear" comes after
        // the first one.
        assertEquals(4, till.calls.lastIndexOf("pin+") - till.calls.indexOf("pin+"));
        assertTrue(till.calls.indexOf("pin clear") > till.calls.indexOf("pin+"));
        // START_EMV's two values reach the messages listener as one entry.
        assertTrue(till.calls.contains("message 105700 PROCESSING"));
        // seen keeps both of onWarnRemoveCard's arguments, in order.
        assertEquals(Arrays.asList("REMOVE CARD", "5.00"), Arrays.asList(till.seen.get("onWarnRemoveCard")));
        for (String step : new String[]{"onEnterPinStart:ok", "onEMVStart:ok", "onWarnRemoveCard:ok", "onTransOnlineStart:ok"}) {
            assertTrue(step, till.calls.contains(step));
        }
    }

    @Test
    public void confirmationsAndTheLocalDuplicateCheck() throws Exception {
        till.terminal.prompt("DISPLAY_BALANCE", "4111", "5000").prompt("DISPLAY_TRANS_INFO").prompt("SURCHARGE_FEE", "1.00", "11.00");
        till.answer("onDisplayBalances", "handleDisplayBalances")
                .answer("onDisplayTransInfo", "handleDisplayTransInfo")
                .answer("onConfirmSurchargeFee", "handleConfirmSurchargeFee");

        TransPaymentResponse response = pay(EDCType.EBT, TransType.Payment.SALE, "1000");

        assertEquals("000000", response.getResultCode());
        assertEquals(Arrays.asList("4111", "5000"), Arrays.asList(till.seen.get("onDisplayBalances")));
        // The response shown in the middle of the run already carries the 1000 amount and a
        // success code.
        TransPaymentResponse shown = (TransPaymentResponse) till.seen.get("onDisplayTransInfo")[0];
        assertEquals("1000", shown.getApprovedAmount());
        assertEquals("000000", shown.getResultCode());
        assertEquals(Arrays.asList("1.00", "11.00"), Arrays.asList(till.seen.get("onConfirmSurchargeFee")));

        // Clearing the prompts stops the balance, transaction info and surcharge prompts from
        // running again in the next payment.
        till.terminal.prompts.clear();
        till.terminal.prompt("CHECK_LOCAL_DUP");
        till.answer("onCheckLocalDUP", "handleCheckLocalDUP", false);
        // Declining the duplicate check ends the run with 100200, the same code an abort gives in
        // the next test.
        assertEquals("100200", pay(EDCType.CREDIT, TransType.Payment.SALE, "1000").getResultCode());
    }

    @Test
    public void abortAndAnUnsetRequestEndTheRun() throws Exception {
        till.terminal.prompt("AMOUNT");
        till.answer("onEnterAmount", "abortTrans");
        // Aborting from the amount prompt ends the run with 100200.
        assertEquals("100200", pay(EDCType.CREDIT, TransType.Payment.SALE, "").getResultCode());

        // Cleared so that the assertFalse below covers only the unset request.
        till.calls.clear();
        TransPaymentRequest unset = new TransPaymentRequest();
        unset.setTransType(TransType.Payment.SALE);
        TransPaymentResponse response = pay(unset);
        // With no tender set the request fails to pack, which stops the run before any prompt;
        // RequestPackingTest shows the same status.
        assertEquals("109900", response.getResultCode());
        assertEquals("REQUEST_NOT_SET", response.getResultTxt());
        assertFalse(till.calls.contains("onEnterAmount"));
    }

    @Test
    public void voidNamesItsOriginalByReference() throws Exception {
        TransPaymentResponse sale = pay(EDCType.CREDIT, TransType.Payment.SALE, "1000");
        till.terminal.prompt("TRANS_NO");
        // The sale's reference number, parsed to a long, answers the TRANS_NO prompt of the void.
        till.answer("onEnterTransNum", "handleInputTransNum", Long.parseLong(sale.getRefNum()), STEP);

        TransPaymentResponse voided = pay(EDCType.CREDIT, TransType.Payment.VOID, "");
        assertEquals("000000", voided.getResultCode());
        assertEquals("1000", voided.getApprovedAmount());
        // The journal is empty after the sale and its void.
        assertTrue(till.terminal.journal.isEmpty());

        till.terminal.prompts.clear();
        TransPaymentRequest unknown = new TransPaymentRequest();
        unknown.setTenderType(EDCType.CREDIT);
        unknown.setTransType(TransType.Payment.VOID);
        unknown.setOrigRefNum("99");
        // With prompts cleared, the original is named only by reference "99", which the journal
        // lacks, so the void fails with 103300.
        assertEquals("103300", pay(unknown).getResultCode());
    }

    @Test
    public void aConnectionIsReleasedHoweverItEnds() throws Exception {
        final List<String> heard = new ArrayList<>();
        ServiceConstants.ConnectCallback callback = new ServiceConstants.ConnectCallback() {
            @Override
            public void onReady() {
                heard.add("ready");
            }

            @Override
            public void onError(String msg) {
                heard.add(msg);
            }

            @Override
            public void onConnectionChanged(boolean connected) {
                heard.add("changed " + connected);
            }
        };
        // Robolectric's shadow shows which service connections are bound and unbound.
        ShadowApplication host = shadowOf(till.app);
        BroadPosConnection failed = new BroadPosConnection(till.app);
        failed.connect(callback);
        Till.idle();
        // A message that is not JSON gets the JSON error, and the empty bound list shows that this
        // connection was released.
        assertEquals("ERROR:JSON Error", failed.sendMessageWithResult("not json", null));
        assertTrue(host.getBoundServiceConnections().isEmpty());

        BroadPosConnection died = new BroadPosConnection(till.app);
        died.connect(callback);
        Till.idle();
        // Simulates the service dying. Index 0 is this connection, since the failed one was
        // already unbound.
        host.getBoundServiceConnections().get(0).onServiceDisconnected(null);
        died.connect(callback);
        // One "ready" from each first connect, then "changed true" from the reconnect after the
        // disconnect.
        assertEquals(Arrays.asList("ready", "ready", "changed true"), heard);

        // Baseline count, because connections earlier in this test were already unbound.
        int unbound = host.getUnboundServiceConnections().size();
        BroadPosConnection early = new BroadPosConnection(till.app);
        early.connect(callback);
        early.disconnect();
        // Disconnecting straight after connect unbinds exactly one more connection.
        assertEquals(unbound + 1, host.getUnboundServiceConnections().size());
    }
}
