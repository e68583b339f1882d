package com.pax.posdk;

import com.pax.posdk.response.TransPaymentResponse;

import java.util.List;

/**
 * Payment callbacks, where onTransEnd and onDisplayTransInfo both receive a TransPaymentResponse.
 * Most callbacks are documented by the transaction parameter that triggers them, such as amount
 * being null for onEnterAmount. onInputAccountStart gets one of the SearchCardMode bytes: 1, 2, 3,
 * 4 or 8. Amounts, balances and counts arrive as strings. onSelectAID has the same signature here
 * as in BatchListener, so one class implementing both listeners has a single onSelectAID serving
 * both. The transNum given to onEMVStart may be empty.
 */
public interface PaymentListener extends BaseTransactionListener<TransPaymentResponse> {
    /**
     * 交易参数AID选择
     */
    void onSelectAID(List<String> AIDNames);

    /**
     * 交易参数amount为null
     */
    void onEnterAmount();

    /**
     * 交易参数tipsEnter为允许
     */
    void onEnterTip();

    /**
     * 刷卡/插卡/挥卡/手输卡号
     * @param searchCardMode - see {@link SearchCardMode}
     */
    void onInputAccountStart(byte searchCardMode);

    /**
     * 交易参数isWaiting为打开
     */
    void onTransOnlineStart(String transName, String transNum);

    /**
     * 交易参数sureOfCommand为允许: 找不到原始凭证需要二次确认 EnterTransNum
     */
    void onEnterTransNum();

    /**
     * 交易参数checkCardPresent为允许
     */
    void onCheckCardPresent();

    /**
     * 交易参数transAuthCode为打开
     */
    void onEnterAuthCode();

    /**
     * 交易参数edcType为ALL:选择EBT类型
     */
    void onSelectEBTType(List<String> EBTNames);

    /**
     * 交易参数isTaxExist为打开: 选择豁免选项
     * @param reasonNames - 原因
     */
    void onSelectTaxReason(List<String> reasonNames);

    /**
     * 交易参数cashBackEnter为允许
     */
    void onEnterCashBack();

    /**
     * 交易参数invoiceNumOn为打开
     */
    void onEnterInvoice();

    /**
     * AVS交易: 交易参数需要验证码
     */
    void onEnterVCode();

    /**
     * 交易参数needClerk为打开且needClerk为手动
     */
    void onEnterClerkID();

    /**
     * 交易参数isTabelExist为打开
     */
    void onEnterTableNum();

    /**
     * 交易参数isGuestNumExist为打开
     */
    void onEnterGuestNumber();

    /**
     * 交易参数swipeInsert为锁定或者插卡: Enter Exp Date
     */
    void onEnterExpiryDate();

    /**
     * AVS交易: 交易参数是否需要地址
     */
    void onEnterAddress();

    /**
     * AVS交易: 交易参数zipCodeNeeded为打开
     */
    void onEnterZipCode();

    /**
     * AVS交易: 交易参数是否需要地址和ZIPcode
     */
    void onEnterAddressAndZipCode();

    /**
     * 交易参数lastFourDigits为允许或者锁定
     */
    void onEnterCardNumLast4digits();

    /**
     * 交易参数lastFourDigits为不允许且swipeInsert为不允许
     */
    void onEnterCardNumAllDigits();

    /**
     * 输入PIN
     */
    void onEnterPinStart();

    /**
     * 交易参数isBalanceOn为打开且返回balance成功
     */
    void onDisplayBalances(String bin, String balance);

    /**
     * 交易参数needDisplay为打开且交易响应码为00(卡类型:DEBIT, EBT)
     */
    void onDisplayTransInfo(TransPaymentResponse transInfo);

    /**
     * surcharge exist
     */
    void onConfirmSurchargeFee(String surchargeFee, String newTotalAmount);

    /**
     * 只有Level 2, 3才回调
     */
    void onEnterCustomerCodeAndTaxAmount();

    /**
     * 只有Level 2才回调
     */
    void onEnterTaxAmount();

    /**
     * 只有Level 3才回调
     */
    void onEnterVoucherNum();

    /**
     * 交易响应码为DUP且message为空
     */
    void onCheckLocalDUP();

    /**
     * 交易参数是否允许Bypass原因
     */
    void onSelectBypassReason(List<String> reasonNames);

    /**
     * EMV流程下的选择应用
     */
    void onEMVChooseApp(List<String> AIDs);

    /**
     * EMV 在线开始，eg. 正在提交交易, 连接支付服务器中
     * @param transName - 交易名称
     * @param transNum - 交易参考号(可能为空)
     */
    void onEMVStart(String transName, String transNum);

    /**
     * warn to remove the card
     */
    void onWarnRemoveCard(String message, String amount);
}
