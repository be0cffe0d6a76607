/*
 * Binds each fee transaction to a row showing receipt number, paid date, amount and payment mode.
 * A tap hands that row's transaction to the GetFeeReceipt callback given at construction.
 */
package com.dalbenia.sreevidyanikethan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbenia.sreevidyanikethan.GetFeeReceipt;
import com.dalbenia.sreevidyanikethan.R;
import com.dalbenia.sreevidyanikethan.model.FeeTransactionDetailsModelClass;

import java.util.ArrayList;

/**
 * Paid fee transactions: receipt number, paid date, amount and payment mode. A row tap asks the
 * caller for that transaction's receipt.
 */
public class FeeTransactionAdapter extends BaseAdapter {
    private ArrayList<FeeTransactionDetailsModelClass> transactions;
    private GetFeeReceipt getFeeReceipt;
    private LayoutInflater inflater;

    public FeeTransactionAdapter(Context context, ArrayList<FeeTransactionDetailsModelClass> transactions, GetFeeReceipt getFeeReceipt) {
        this.transactions = transactions;
        this.getFeeReceipt = getFeeReceipt;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return transactions.size();
    }

    @Override
    public Object getItem(int position) {
        return transactions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.row_fee_transaction, parent, false);
            // One listener is attached when the view is inflated and reused on recycling. It reads
            // the transaction from the view's tag, not from a captured position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getFeeReceipt.sendFeeReceipt((FeeTransactionDetailsModelClass) v.getTag());
                }
            });
        }
        FeeTransactionDetailsModelClass transaction = transactions.get(position);
        // The tag must be reset on every bind, before any tap, so a recycled row reports its
        // current transaction instead of the one it showed earlier.
        view.setTag(transaction);
        ((TextView) view.findViewById(R.id.fee_receipt_no)).setText("Receipt No: " + transaction.getReceiptNo());
        ((TextView) view.findViewById(R.id.fee_paid_date)).setText(transaction.getPaidDate());
        ((TextView) view.findViewById(R.id.fee_paid_amount)).setText(transaction.getPaidAmount());
        ((TextView) view.findViewById(R.id.fee_payment_mode)).setText(transaction.getPaymentMode());
        return view;
    }
}
