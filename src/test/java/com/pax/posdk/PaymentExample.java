package com.pax.posdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.pax.posdk.request.TransPaymentRequest;
import com.pax.posdk.response.TransPaymentResponse;
import com.pax.us.pay.std.PaymentAppStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * A credit sale as a point-of-sale app runs it, on the payment-app stand-in:
 * {@code mvn -B test -Dtest=PaymentExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentExample {
    /**
     * Set only by onTransEnd and stays null until the sale ends; the idle loop at the bottom waits
     * on exactly that change.
     */
    private TransPaymentResponse result;

    @Test
    public void creditSale() {
        // The host's part: the terminal's payment app, installed and bound, with its prompts and card.
        Application context = RuntimeEnvironment.getApplication();
        PaymentAppStandIn terminal = new PaymentAppStandIn();
        terminal.prompt("AMOUNT").prompt("TIP").prompt("CARD_INFO", String.valueOf(SearchCardMode.INSERT));
        terminal.card = new String[]{"5454545454545454", "1229", "4"};
        PackageInfo info = new PackageInfo();
        info.packageName = "com.pax.us.pay.std.transit";
        info.versionCode = 10071;
        shadowOf(context.getPackageManager()).installPackage(info);
        shadowOf(context).setComponentNameAndServiceForBindService(new ComponentName(info.packageName, "Service"), terminal);

        // The app's part.
        PaxTransLink.init(context, PaxTransLink.HOST_TRANS_IT, false);
        TransPaymentRequest sale = new TransPaymentRequest();
        sale.setTenderType(EDCType.CREDIT);
        sale.setTransType(TransType.Payment.SALE);
        // Shared by all three answers: a refused input arrives at onFail with its result code and
        // message, which this example only prints.
        final PaxTransLink.CurrentStepCallback step = new PaxTransLink.CurrentStepCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail(String resultCode, String message) {
                System.out.println("Step refused: " + resultCode + " " + message);
            }
        };
        PaxTransLink.startPayment(context, sale, new PaymentListener() {
            @Override
            public void onEnterAmount() {
                PaxTransLink.getInstance().handleInputAmount(2500, step);
            }

            @Override
            public void onEnterTip() {
                PaxTransLink.getInstance().handleInputTip(375, step);
            }

            @Override
            public void onInputAccountStart(byte searchCardMode) {
                PaxTransLink.getInstance().handleInputAccount(step);
            }

            @Override
            public void onTransEnd(TransPaymentResponse response) {
                // Storing the response is what ends the idle loop below.
                result = response;
            }

            // The remaining callbacks belong to prompts this sale never queues, so they stay
            // empty; the interface still requires each one.
            @Override
            public void onStartConnect() {
            }

            @Override
            public void onConnectService() {
            }

            @Override
            public void onSelectAID(List<String> AIDNames) {
            }

            @Override
            public void onTransOnlineStart(String transName, String transNum) {
            }

            @Override
            public void onEnterTransNum() {
            }

            @Override
            public void onCheckCardPresent() {
            }

            @Override
            public void onEnterAuthCode() {
            }

            @Override
            public void onSelectEBTType(List<String> EBTNames) {
            }

            @Override
            public void onSelectTaxReason(List<String> reasonNames) {
            }

            @Override
            public void onEnterCashBack() {
            }

            @Override
            public void onEnterInvoice() {
            }

            @Override
            public void onEnterVCode() {
            }

            @Override
            public void onEnterClerkID() {
            }

            @Override
            public void onEnterTableNum() {
            }

            @Override
            public void onEnterGuestNumber() {
            }

            @Override
            public void onEnterExpiryDate() {
            }

            @Override
            public void onEnterAddress() {
            }

            @Override
            public void onEnterZipCode() {
            }

            @Override
            public void onEnterAddressAndZipCode() {
            }

            @Override
            public void onEnterCardNumLast4digits() {
            }

            @Override
            public void onEnterCardNumAllDigits() {
            }

            @Override
            public void onEnterPinStart() {
            }

            @Override
            public void onDisplayBalances(String bin, String balance) {
            }

            @Override
            public void onDisplayTransInfo(TransPaymentResponse transInfo) {
            }

            @Override
            public void onConfirmSurchargeFee(String surchargeFee, String newTotalAmount) {
            }

            @Override
            public void onEnterCustomerCodeAndTaxAmount() {
            }

            @Override
            public void onEnterTaxAmount() {
            }

            @Override
            public void onEnterVoucherNum() {
            }

            @Override
            public void onCheckLocalDUP() {
            }

            @Override
            public void onSelectBypassReason(List<String> reasonNames) {
            }

            @Override
            public void onEMVChooseApp(List<String> AIDs) {
            }

            @Override
            public void onEMVStart(String transName, String transNum) {
            }

            @Override
            public void onWarnRemoveCard(String message, String amount) {
            }
        });
        // The app's main looper, run until the sale ends.
        while (result == null) {
            // Work posted to the main looper runs only when it is idled here. Without this the
            // listener callbacks, and onTransEnd with them, would never run and result would stay
            // null.
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Result:   " + result.getResultCode() + " " + result.getResultTxt());
        System.out.println("Approved: " + result.getApprovedAmount());
        // Only the value from getBogusAccountNum follows the asterisks, so the account number
        // prints masked.
        System.out.println("Card:     " + result.getCardType() + " ****" + result.getBogusAccountNum());
        System.out.println("Ref no.:  " + result.getRefNum());
    }
}
