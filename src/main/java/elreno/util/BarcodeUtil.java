/*
 * Draws barcode values into Android bitmaps using ZXing writers. Most one-dimensional types encode
 * to a boolean bar array, drawn at a whole-pixel bar width clamped between the pitch limits. UPC-A
 * and the 2D types encode to a BitMatrix, which is either copied one module per pixel or scaled
 * into a square. The last successful bitmap is kept in static fields and returned again when the
 * same descriptor and size arguments come back. A deprecated overload draws QR and Data Matrix
 * codes from a loyalty card display object.
 */
package elreno.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.aztec.AztecWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.DataMatrixWriter;
import com.google.zxing.oned.CodaBarWriter;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.oned.Code39Writer;
import com.google.zxing.oned.Code93Writer;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.oned.EAN8Writer;
import com.google.zxing.oned.ITFWriter;
import com.google.zxing.oned.UPCAWriter;
import com.google.zxing.oned.UPCEWriter;
import com.google.zxing.pdf417.PDF417Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melrera.elreno.fan360.account.LoyaltyCardDisplay;
import com.melrera.elreno.fan360.config.viewDescriptor.BarcodeDescriptor;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import elreno.ElrenoProxy;
import elreno.module.main.ElrenoLogger;

public class BarcodeUtil {

    /**
     * Single-entry cache shared by all callers. The descriptor, width, height and pitch limits are
     * all compared on lookup.
     */
    private static Bitmap cachedBitmap;
    private static BarcodeDescriptor cachedBarcode;
    /**
     * Holds the four-element array built on each call, ordered width, height, minPitch, maxPitch.
     */
    private static int[] cachedSize;

    /**
     * Opaque ARGB black and white; the RGB_565 bitmaps below drop the alpha byte.
     */
    private static final int BLACK = 0xFF000000;
    private static final int WHITE = 0xFFFFFFFF;

    /**
     * Returns false for a null descriptor or type, so callers need no null check first.
     */
    public static boolean is2d(BarcodeDescriptor barcode) {
        return (barcode != null && barcode.type != null && barcode.type.is2d());
    }

    /**
     * Square size with no effective pitch limits: minPitch 0 is skipped because only positive
     * limits apply, and Integer.MAX_VALUE never lowers the pitch.
     */
    public static Bitmap generateBitmapFromBarcode(BarcodeDescriptor barcode, int dimension) {
        return generateBitmapFromBarcode(barcode, dimension, dimension, 0, Integer.MAX_VALUE);
    }

    /**
     * Generates a bitmap from a value that should be represented by a barcode
     *
     * @param barcode    the barcode to produce
     * @param width      the max width
     * @param height     the max height
     * @param minPitch   the minimum width of a drawn 'bar' in a 1d image
     * @param maxPitch   the maximum width of a drawn 'bar' in a 1d image
     *
     * @return           the barcode
     */
    public static Bitmap generateBitmapFromBarcode(BarcodeDescriptor barcode, int width, int height, int minPitch, int maxPitch) {

        /* Check if we have a good barcode */
        if (barcode == null || barcode.type == null) {
            return null;
        }

        /* Check if the barcode or its size has changed since last retrieval */
        int[] size = {width, height, minPitch, maxPitch};
        // A hit needs descriptor equality by its equals method plus all four numeric arguments. A
        // failed call never clears this cache.
        if (barcode.equals(cachedBarcode) && Arrays.equals(size, cachedSize) && cachedBitmap != null) {
            return cachedBitmap;
        }

        /* Init */
        Bitmap result = null;
        // Starts empty so that types which fill result directly, and the default case, skip the 1D
        // drawing step below.
        boolean[] encoded = new boolean[0];

        try {

            switch (barcode.type) {
                case ITF:
                    encoded = new ITFWriter().encode(barcode.value);
                    break;
                case CODABAR:
                    encoded = new CodaBarWriter().encode(barcode.value);
                    break;
                case CODE_39:
                    encoded = new Code39Writer().encode(barcode.value);
                    break;
                case CODE_93:
                    encoded = new Code93Writer().encode(barcode.value);
                    break;
                case CODE_128:
                    encoded = new Code128Writer().encode(barcode.value);
                    break;
                case EAN_8:
                    encoded = new EAN8Writer().encode(barcode.value);
                    break;
                case EAN_13:
                    encoded = new EAN13Writer().encode(barcode.value);
                    break;
                case UPC_A:
                    // UPC-A goes through ZXing's matrix path at the requested size, so the pitch
                    // limits do not apply to it.
                    BitMatrix bitMatrix = new UPCAWriter().encode(barcode.value, BarcodeFormat.UPC_A, width, height);
                    result = toBitmap(bitMatrix);
                    break;
                case UPC_E:
                    encoded = new UPCEWriter().encode(barcode.value);
                    break;
                case QR_CODE:
                    Map<EncodeHintType, Integer> hintsQR = new HashMap<>();
                    // The MARGIN hint of 0 asks ZXing for no quiet zone around the symbol.
                    hintsQR.put(EncodeHintType.MARGIN, 0);
                    bitMatrix = new QRCodeWriter().encode(barcode.value,BarcodeFormat.QR_CODE, width, height, hintsQR);
                    result = toBitmap(bitMatrix);
                    break;
                case DATA_MATRIX:
                    bitMatrix = new DataMatrixWriter().encode(barcode.value, BarcodeFormat.DATA_MATRIX, width, height);
                    // Scaled into a width-by-width square; height reaches only the writer.
                    result = createBitmapFromMatrix(bitMatrix, width);
                    break;
                case PDF417:
                    Map<EncodeHintType, Integer> hintsPDF = new HashMap<>();
                    hintsPDF.put(EncodeHintType.MARGIN, 0);
                    bitMatrix = new PDF417Writer().encode(barcode.value, BarcodeFormat.PDF_417, width, height, hintsPDF);
                    result = toBitmap(bitMatrix);
                    break;
                case AZTEC:
                    bitMatrix = new AztecWriter().encode(barcode.value,BarcodeFormat.AZTEC, width, height);
                    result = toBitmap(bitMatrix);
                    break;
                // Unlisted types leave result null, and null is returned without caching.
                default:
                    break;
            }

        } catch (Exception e) {
            // Any writer exception, such as content invalid for the format, gives null and leaves
            // the cache as it was.
            return null;
        }

        /* Draw the 1D encodings */
        if (encoded.length > 0 && !barcode.type.is2d()) {
            result = create1DBitmapFromBooleans(encoded, width, height, minPitch, maxPitch);
        }

        /* Cache stuff */
        if (result != null) {
            cachedBitmap = result;
            cachedBarcode = barcode;
            cachedSize = size;
        }

        return result;
    }


    /**
     * Draw a 1D code from its encoded bars, keeping the bar width within the given pitch limits
     *
     * @return  the bitmap
     */
    private static Bitmap create1DBitmapFromBooleans(boolean[] booleans, int maxWidth, int height, int minPitch, int maxPitch) {

        final int length = booleans.length;
        // Example: maxWidth 300 with 95 bars gives floor(300 / 95) = 3. With no positive limits
        // the pitch stays 3, and the bitmap is 285 pixels wide.
        int pitch = (int) Math.floor((float) maxWidth / (float) length);

        if (minPitch > 0) {
            pitch = Math.max(pitch, minPitch);
        }

        if (maxPitch > 0) {
            pitch = Math.min(pitch, maxPitch);
        }

        // Happens when there are more bars than maxWidth pixels and no positive minPitch lifts the
        // pitch.
        if (pitch <= 0) {
            return null;
        }

        // May be narrower than maxWidth because of rounding down, or wider when minPitch raised
        // the pitch.
        final int totalwidth = pitch * length;

        int[] bitmapPixels = new int[totalwidth * height];

        for (int i = 0; i < booleans.length; i++) {
            int color = booleans[i] ? BLACK : WHITE;
            for (int xp = i * pitch; xp < (i * pitch) + pitch; xp++) {
                for (int yp = 0; yp < height; yp++) {
                    // Row-major index: column xp of row yp.
                    bitmapPixels[xp + (yp * totalwidth)] = color;
                }
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(totalwidth, height, Bitmap.Config.RGB_565);
        bitmap.setPixels(bitmapPixels, 0, totalwidth, 0, 0, totalwidth, height);

        return bitmap;
    }


    /**
     * Generate a fixed version of a 2D code from a loyalty card display object
     */
    @Deprecated
    public static Bitmap generateBitmapFromBarcode(LoyaltyCardDisplay barcode, int dimension) {

        BitMatrix bitMatrix;

        // A null type, or any type other than QR_CODE and DATA_MATRIX, returns null.
        if (barcode.barcodeType != null) {
            switch (barcode.barcodeType) {
                case QR_CODE:
                    try {
                        bitMatrix = new QRCodeWriter().encode(barcode.barcodeValue, BarcodeFormat.QR_CODE, dimension, dimension);
                    } catch (WriterException e) {
                        // Reports the failure through the application context, then returns null.
                        ElrenoLogger.showGenericError(ElrenoProxy.getInstance().getApplicationContext(), e);
                        return null;
                    }
                    return createBitmapFromMatrix(bitMatrix, dimension);
                case DATA_MATRIX:
                    // Data Matrix is encoded at a fixed 100 by 100 request, then scaled to
                    // dimension.
                    bitMatrix = new DataMatrixWriter().encode(barcode.barcodeValue, BarcodeFormat.DATA_MATRIX, 100, 100);
                    return createBitmapFromMatrix(bitMatrix, dimension);
            }
        }

        return null;
    }


    /**
     * transfer bitmatrix to bitmap
     */
    private static Bitmap toBitmap(BitMatrix matrix) {
        // The bitmap has exactly the matrix size, one pixel per module.
        int width=matrix.getWidth();
        int height=matrix.getHeight();
        Bitmap bmp=Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bmp.setPixel(x, y, matrix.get(x, y)?BLACK:WHITE );
            }
        }
        return bmp;
    }

    /**
     * Generate a bitmap from a square bitMatrix created by ZXing
     */
    private static Bitmap createBitmapFromMatrix(BitMatrix bitMatrix, int dim) {

        int matrixDim = bitMatrix.getWidth();
        int pixCount = bitMatrix.getHeight();
        // Integer scale factor. Example: dim 210 with a 25-module matrix gives 8, so 200 by 200
        // pixels are drawn and the remaining pixels stay 0, which is transparent in ARGB_8888.
        int pixMag = dim / matrixDim;
        int bitmapWidth = dim;
        int bitmapHeight = dim;

        int[] pixels = new int[bitmapWidth * bitmapHeight];
        for (int yindex = 0; yindex < pixCount; yindex++) {
            // First pixel of the block of rows for this module row.
            int yoffset = yindex * bitmapWidth * pixMag;
            for (int mag = 0; mag < pixMag; mag++) {
                for (int xindex = 0; xindex < matrixDim; xindex++) {
                    int c = bitMatrix.get(xindex, yindex) ? BLACK : WHITE;
                    for (int xmag = 0; xmag < pixMag; xmag++) {
                        pixels[yoffset + (xindex * pixMag) + xmag] = c;
                    }
                }
                // Each repeat of a module row fills the next bitmap row.
                yoffset += bitmapWidth;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
        return bitmap;
    }
}
