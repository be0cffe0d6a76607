package com.dalbenia.sreevidyanikethan.model;

/** One fee line (period, type, amount) of a fee transaction. */
public class FeeChequeModelClass {
    private String feePeriod;
    private String feeType;
    private String installmentAmount;

    public void setFeePeriod(String feePeriod) {
        this.feePeriod = feePeriod;
    }

    public void setFeeType(String feeType) {
        this.feeType = feeType;
    }

    public void setInstallmentAmount(String installmentAmount) {
        this.installmentAmount = installmentAmount;
    }
}
