/*
 * A fragment that renders one ticket taken from its arguments. It shows the seat line, then one
 * message, chosen in this order: a delivery date still ahead, a barcode drawn as a PDF417 image
 * with its text, or the delivery service type. A button below opens the ticket details dialog. For
 * PDF delivery it can also show a details dialog, governed by a shared preference. barcodeBitmap
 * is static, so the drawing needs no fragment state.
 */
package com.dranotix.presencesdk.event_tickets;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.util.CommonUtils;
import com.dranotix.presencesdk.util.DateUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * One page of the barcode pager: the seat, the scannable barcode and its number, or when the
 * barcode is not out yet, when it will be or how the ticket is delivered; and the ticket details.
 */
public final class TmxTicketBarcodeView extends Fragment {

    /**
     * Preference key read with a default of true, so the PDF dialog keeps showing until false is
     * stored under it.
     */
    static final String PDF_DIALOG_PREFERENCE = "psdk_shared_preferences_pdf_dialog_need_to_show";

    public static Fragment newInstance(Bundle args) {
        TmxTicketBarcodeView view = new TmxTicketBarcodeView();
        view.setArguments(args);
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The ticket travels serialized in the arguments; without arguments or that key, the page
        // is left empty.
        final TmxEventTicketsResponseBody.EventTicket ticket = getArguments() == null ? null
                : (TmxEventTicketsResponseBody.EventTicket) getArguments().getSerializable("ticket_info_object_key");
        LinearLayout page = new LinearLayout(inflater.getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER_HORIZONTAL);
        if (ticket == null) {
            return page;
        }
        TextView seat = new TextView(inflater.getContext());
        seat.setText(getString(R.string.presence_sdk_seat_location, ticket.mSectionLabel, ticket.mRowLabel, ticket.mSeatLabel));
        page.addView(seat);

        TextView message = new TextView(inflater.getContext());
        // A future delivery date hides the barcode even if one is already present; the date text
        // comes from the raw delivery string.
        if (ticket.getDurationToDeliveryDate() > 0) {
            message.setText(getString(R.string.presence_sdk_barcode_available_on, DateUtil.getFormattedDate(ticket.getDeliveryDate(), getContext())));
        } else if (!TextUtils.isEmpty(ticket.getBarcode())) {
            ImageView barcode = new ImageView(inflater.getContext());
            // When encoding fails, barcodeBitmap returns null and the image stays blank, while the
            // text below still shows the number.
            barcode.setImageBitmap(barcodeBitmap(ticket.getBarcode()));
            page.addView(barcode);
            message.setText(ticket.getBarcode());
        } else if (!TextUtils.isEmpty(ticket.mDeliveryServiceType)) {
            message.setText(getString(R.string.presence_sdk_delivery_type, ticket.mDeliveryServiceType));
            // Only on first creation and not after a restore, so recreating the fragment, for
            // example on rotation, does not reopen the dialog.
            if ("PDF".equalsIgnoreCase(ticket.mDeliveryServiceType) && savedInstanceState == null
                    && CommonUtils.getPreference(getContext(), PDF_DIALOG_PREFERENCE, true)) {
                new TmxPdfDetailsDialog().show(getChildFragmentManager(), "pdf_details");
            }
        }
        // Added even when no branch set a text, leaving an empty line.
        page.addView(message);

        Button details = new Button(inflater.getContext());
        details.setText(R.string.presence_sdk_ticket_details);
        details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TmxTicketDetailsView.newInstance(1, ticket).show(getChildFragmentManager(), "ticket_details");
            }
        });
        page.addView(details);
        return page;
    }

    /** The barcode as a PDF417 symbol, black on white; null when the text cannot be encoded. */
    static Bitmap barcodeBitmap(String text) {
        try {
            // 600 by 200 is the requested pixel size; the matrix's own width and height, which
            // need not match the request, drive the loops.
            BitMatrix matrix = new MultiFormatWriter().encode(text, BarcodeFormat.PDF_417, 600, 200);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major layout: with a width of 600, the cell at x 3, y 2 lands at index 2
                    // * 600 + 3 = 1203.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The stride equals the width because the array has no padding between rows.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }
}
