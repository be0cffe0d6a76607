package com.dalbenia.sreevidyanikethan;

import com.dalbenia.sreevidyanikethan.model.FeeTransactionDetailsModelClass;

/** Called by FeeTransactionAdapter when a transaction row is tapped, to open its receipt. */
public interface GetFeeReceipt {
    void sendFeeReceipt(FeeTransactionDetailsModelClass feeTransactionDetailsModelClass);
}
