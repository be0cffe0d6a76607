/*
 * Holds one paid fee transaction: receipt number, paid date, amount and payment mode, further
 * payment detail strings, and the list of fee lines it covered. Every field is set by the code
 * that reads GetFeePaidDetails; getters exist for the two transaction ids' first, the mode, date,
 * receipt number, amount and mode id.
 */
package com.dalbenia.sreevidyanikethan.model;

import java.util.ArrayList;

/** One paid fee transaction (filled by hand from GetFeePaidDetails). */
public class FeeTransactionDetailsModelClass {
    private String mcbTransactionID;
    private String paymentMode;
    private String paidDate;
    private String receiptNo;
    /**
     * The amount is kept as the reply's text, so formatting or summing needs parsing first.
     */
    private String paidAmount;
    private int pType;
    /**
     * The numeric mode id sits beside the paymentMode text; both are set separately and nothing
     * here keeps them in step.
     */
    private int paymentModeID;
    private String bankName;
    private String ddNo;
    private String chequeDate;
    private String SWBankName;
    private String MID;
    private String aCode;
    private String SWDate;
    private String netDate;
    private String netRemarks;
    private String transactionID;
    private ArrayList<FeeChequeModelClass> chequeModelClasses;

    public String getMcbTransactionID() {
        return mcbTransactionID;
    }

    public void setMcbTransactionID(String mcbTransactionID) {
        this.mcbTransactionID = mcbTransactionID;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public String getPaidDate() {
        return paidDate;
    }

    public void setPaidDate(String paidDate) {
        this.paidDate = paidDate;
    }

    public String getReceiptNo() {
        return receiptNo;
    }

    public void setReceiptNo(String receiptNo) {
        this.receiptNo = receiptNo;
    }

    public String getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(String paidAmount) {
        this.paidAmount = paidAmount;
    }

    /**
     * The setter is named setpType, following bean naming for a field whose second letter is upper
     * case.
     */
    public void setpType(int pType) {
        this.pType = pType;
    }

    public int getPaymentModeID() {
        return paymentModeID;
    }

    public void setPaymentModeID(int paymentModeID) {
        this.paymentModeID = paymentModeID;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setDdNo(String ddNo) {
        this.ddNo = ddNo;
    }

    public void setChequeDate(String chequeDate) {
        this.chequeDate = chequeDate;
    }

    public void setSWBankName(String SWBankName) {
        this.SWBankName = SWBankName;
    }

    public void setMID(String MID) {
        this.MID = MID;
    }

    public void setaCode(String aCode) {
        this.aCode = aCode;
    }

    public void setSWDate(String SWDate) {
        this.SWDate = SWDate;
    }

    public void setNetDate(String netDate) {
        this.netDate = netDate;
    }

    public void setNetRemarks(String netRemarks) {
        this.netRemarks = netRemarks;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    /**
     * The list is stored as given, not copied, so later changes by the caller show through.
     */
    public void setChequeModelClasses(ArrayList<FeeChequeModelClass> chequeModelClasses) {
        this.chequeModelClasses = chequeModelClasses;
    }
}
