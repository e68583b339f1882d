package com.pax.posdk;

import com.pax.posdk.response.TransBatchResponse;

import java.util.List;

/**
 * Batch callbacks, with onTransEnd receiving a TransBatchResponse. Counts and amounts in
 * onBatchCloseStart and onUploadingTrans arrive as strings, not numbers.
 */
public interface BatchListener extends BaseTransactionListener<TransBatchResponse> {
    /**
     * 交易参数AID选择
     */
    void onSelectAID(List<String> AIDNames);

    /**
     * 交易参数是否继续批次结算
     */
    void onIsContinueBatchClose();

    /**
     * 交易参数edcType不是ALL
     */
    void onWarnUntipped();

    /**
     * 交易参数在批次结算成功
     * @param totalNum - 交易总笔数
     * @param totalAmount - 交易总金额
     */
    void onBatchCloseStart(String totalNum, String totalAmount);

    /**
     * 交易参数批次结算: 有SAF的交易没上送
     */
    void onWarnUploadTrans();

    /**
     * 交易参数批次结算: 有SAF的交易失败
     */
    void onWarnUploadFailTrans();

    /**
     * 交易参数批次结算: 正在上传的交易
     */
    void onUploadingTrans(String uploadFailedNum, String totalNum);
}
