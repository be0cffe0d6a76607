/*
 * Binds online payment attempts to rows showing order id, amount, date and status. Gateway, bank
 * reference and remarks are joined into one text block. Rows are display only and have no click
 * handling.
 */
package com.dalbenia.sreevidyanikethan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbenia.sreevidyanikethan.R;
import com.dalbenia.sreevidyanikethan.model.FeeTransactionStatusModelClass;

import java.util.ArrayList;

/**
 * Online payment attempts: order id, date, amount, status, gateway, bank reference and remarks.
 */
public class FeeTransactionStatusAdapter extends BaseAdapter {
    private ArrayList<FeeTransactionStatusModelClass> statuses;
    private LayoutInflater inflater;

    public FeeTransactionStatusAdapter(Context context, ArrayList<FeeTransactionStatusModelClass> statuses) {
        this.statuses = statuses;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return statuses.size();
    }

    @Override
    public Object getItem(int position) {
        return statuses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.row_fee_transaction_status, parent, false);
        }
        // All fields are re-set on each bind, so a recycled row keeps nothing from its earlier
        // item.
        FeeTransactionStatusModelClass status = statuses.get(position);
        ((TextView) view.findViewById(R.id.status_order_id)).setText("Order ID: " + status.getOrderID());
        ((TextView) view.findViewById(R.id.status_amount)).setText(status.getAmount());
        ((TextView) view.findViewById(R.id.status_date)).setText(status.getTransactionDate());
        ((TextView) view.findViewById(R.id.status_status)).setText(status.getStatus());
        ((TextView) view.findViewById(R.id.status_details)).setText(
                "Gateway: " + status.getPaymentGateway()
                        + "\nBank Reference No: " + status.getBankReferenceNo()
                        + "\nRemarks: " + status.getRemarks());
        return view;
    }
}
