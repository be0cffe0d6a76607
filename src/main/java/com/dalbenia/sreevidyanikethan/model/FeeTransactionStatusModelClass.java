/*
 * Gson target for one online payment attempt: each field is bound to its JSON key by
 * @SerializedName and read through getters only, as there are no setters.
 */
package com.dalbenia.sreevidyanikethan.model;

import com.google.gson.annotations.SerializedName;

/**
 * One online payment attempt of GetViewTransactionsStatus (Gson): {"OrderID", "TransactionDate",
 * "Amount", "Status", "PaymentGateway", "BankReferenceNo", "Remarks"}, all Strings.
 */
public class FeeTransactionStatusModelClass {
    @SerializedName("OrderID")
    private String orderID;
    @SerializedName("TransactionDate")
    private String transactionDate;
    /**
     * The amount arrives as a String, so totals need parsing first.
     */
    @SerializedName("Amount")
    private String amount;
    /**
     * Status is a String, so checks on it compare text rather than a number.
     */
    @SerializedName("Status")
    private String status;
    @SerializedName("PaymentGateway")
    private String paymentGateway;
    @SerializedName("BankReferenceNo")
    private String bankReferenceNo;
    @SerializedName("Remarks")
    private String remarks;

    public String getOrderID() {
        return orderID;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public String getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }

    public String getPaymentGateway() {
        return paymentGateway;
    }

    public String getBankReferenceNo() {
        return bankReferenceNo;
    }

    public String getRemarks() {
        return remarks;
    }
}
