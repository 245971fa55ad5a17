package com.melrera.elreno.fan360.config.viewDescriptor;

import com.google.android.gms.vision.barcode.Barcode;

/**
 * Barcode symbologies a loyalty card can carry, with the matching scanner format.
 */
public enum BarcodeType {
    CODE_128(Barcode.CODE_128, false),
    CODE_39(Barcode.CODE_39, false),
    CODE_93(Barcode.CODE_93, false),
    CODABAR(Barcode.CODABAR, false),
    EAN_13(Barcode.EAN_13, false),
    EAN_8(Barcode.EAN_8, false),
    ITF(Barcode.ITF, false),
    UPC_A(Barcode.UPC_A, false),
    UPC_E(Barcode.UPC_E, false),
    QR_CODE(Barcode.QR_CODE, true),
    DATA_MATRIX(Barcode.DATA_MATRIX, true),
    PDF417(Barcode.PDF417, true),
    AZTEC(Barcode.AZTEC, true);

    private final int mBarcodeType;
    private final boolean mIs2d;

    BarcodeType(int barcodeType, boolean is2d) {
        mBarcodeType = barcodeType;
        mIs2d = is2d;
    }

    /**
     * The format constant of com.google.android.gms.vision.barcode.Barcode.
     */
    public int getBarcodeType() {
        return mBarcodeType;
    }

    /**
     * True for matrix and stacked codes, drawn square rather than as a wide strip.
     */
    public boolean is2d() {
        return mIs2d;
    }
}
