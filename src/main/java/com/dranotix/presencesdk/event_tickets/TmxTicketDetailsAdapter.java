/*
 * A RecyclerView adapter over label/value pairs; each row is a vertical pair of text views built
 * in code, with the label in bold. onBindViewHolder prints a List value as one line per
 * BreakdownPrice, with the default locale's currency symbol and two decimals. It prints any other
 * value through String.valueOf.
 */
package com.dranotix.presencesdk.event_tickets;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Currency;
import java.util.List;
import java.util.Locale;

/**
 * One row per ticket detail: its label over its value. A value is a text, or a price breakdown
 * shown one priced line per part.
 */
final class TmxTicketDetailsAdapter extends RecyclerView.Adapter<TmxTicketDetailsAdapter.ViewHolder> {

    /**
     * Every List value must hold only BreakdownPrice items, because binding casts each one.
     */
    private final List<Pair<String, ?>> mRows;

    TmxTicketDetailsAdapter(List<Pair<String, ?>> rows) {
        mRows = rows;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels: at a density of 2, this is 32 px at the sides and 16 px above
        // and below.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, parent.getResources().getDisplayMetrics());
        row.setPadding(padding, padding / 2, padding, padding / 2);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(row);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Pair<String, ?> row = mRows.get(position);
        holder.mLabel.setText(row.first);
        if (row.second instanceof List) {
            String symbol = "";
            try {
                // The symbol follows the device locale, not anything in the ticket.
                symbol = Currency.getInstance(Locale.getDefault()).getSymbol();
            } catch (IllegalArgumentException e) {
                // The default locale has no supported country, so prices are shown without a symbol.
            }
            StringBuilder lines = new StringBuilder();
            for (Object part : (List<?>) row.second) {
                TmxEventTicketsResponseBody.BreakdownPrice price = (TmxEventTicketsResponseBody.BreakdownPrice) part;
                // A newline goes before every line except the first.
                if (lines.length() > 0) {
                    lines.append('\n');
                }
                // With a US default locale, a part described as Fee with an amount of 3.5 reads
                // "Fee  $3.50".
                lines.append(price.description).append("  ").append(symbol).append(String.format(Locale.getDefault(), "%.2f", price.amount));
            }
            holder.mValue.setText(lines);
        } else {
            // A null value shows as the text "null".
            holder.mValue.setText(String.valueOf(row.second));
        }
    }

    @Override
    public int getItemCount() {
        // A null row list gives an empty list rather than failing.
        return mRows == null ? 0 : mRows.size();
    }

    static final class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mLabel;
        final TextView mValue;

        ViewHolder(LinearLayout row) {
            super(row);
            mLabel = new TextView(row.getContext());
            mLabel.setTypeface(Typeface.DEFAULT_BOLD);
            mValue = new TextView(row.getContext());
            row.addView(mLabel);
            row.addView(mValue);
        }
    }
}
