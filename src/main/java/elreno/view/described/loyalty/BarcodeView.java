/*
 * Renders a loyalty barcode descriptor as a bitmap inside a single image child, which stays hidden
 * until a bitmap exists. loadBarcode either builds the bitmap on the calling thread or hands the
 * same generation step to a background task, then shows or hides the image based on the result.
 * Pixel bounds for 1D and 2D codes are read from dimension resources once in the constructor and
 * reused by every generation.
 */
package elreno.view.described.loyalty;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.BarcodeDescriptor;

import elreno.module.main.ElrenoLogger;
import elreno.util.BarcodeUtil;
import elreno.view.SimpleAssetImageView;

public class BarcodeView extends FrameLayout {
    /**
     * Created in code rather than inflated. It is anchored bottom-centre with a rounded white
     * background and padding, and stays GONE until a bitmap is set.
     */
    private SimpleAssetImageView mBarcode;
    private int mBarcodeMinBarWidth;
    private int mBarcodeMaxBarWidth;
    private int m1dBarcodeWidth;
    private int m1dBarcodeHeight;
    private int m2dBarcodeSize;

    public BarcodeView(Context context) {
        this(context, null);
    }

    public BarcodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarcodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mBarcode = new SimpleAssetImageView(context);
        final LayoutParams barcodeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER);
        mBarcode.setBackgroundResource(R.drawable.rounded_white_background);
        int margins = context.getResources().getDimensionPixelOffset(R.dimen.normal_view_margin);
        mBarcode.setPadding(margins, margins, margins, margins);
        mBarcode.setVisibility(GONE);
        mBarcode.setAdjustViewBounds(true);
        mBarcode.setContentDescription(getResources().getString(R.string.loyalty_barcode_acc));
        addView(mBarcode, barcodeParams);

        // Bounds are resolved to pixels once here, so the generation step, which may run off the
        // UI thread, only reads these ints.
        mBarcodeMinBarWidth = getResources().getDimensionPixelSize(R.dimen.loyalty_barcode_min_bar_width);
        mBarcodeMaxBarWidth = getResources().getDimensionPixelSize(R.dimen.loyalty_barcode_max_bar_width);
        m1dBarcodeWidth = getResources().getDimensionPixelSize(R.dimen.loyalty_1d_barcode_width);
        m1dBarcodeHeight = getResources().getDimensionPixelSize(R.dimen.loyalty_1d_barcode_height);
        m2dBarcodeSize = getResources().getDimensionPixelSize(R.dimen.loyalty_2d_barcode_size);
    }

    /**
     * With useAsync false, the bitmap is built on the caller's thread and a null result just hides
     * the image. With true, the work runs in the background and a null result also shows an error.
     */
    public void loadBarcode(BarcodeDescriptor barcode, boolean useAsync) {
        if(useAsync){
            generateBarcodeAsyncWithBounds(barcode);
        }else{
            Bitmap bitmap = generateBarcodeWithBounds(barcode);
            if(bitmap != null){
                mBarcode.setVisibility(VISIBLE);
                mBarcode.setImageBitmap(bitmap);
                mBarcode.setRetainImage(true);
            }else {
                mBarcode.setVisibility(GONE);
            }
        }


    }

    /**
     * Runs on the shared thread pool, so several loads can be in flight at once and whichever
     * finishes last decides what is shown. onPostExecute runs on the UI thread, which is where
     * visibility and the bitmap are changed.
     */
    private void generateBarcodeAsyncWithBounds(BarcodeDescriptor barcode){
        new AsyncTask<BarcodeDescriptor, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(BarcodeDescriptor... barcodeDescriptors) {
                BarcodeDescriptor barcode = barcodeDescriptors[0];
                return generateBarcodeWithBounds(barcode);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap == null) {
                    mBarcode.setVisibility(GONE);
                    ElrenoLogger.showOopsError(getContext());
                } else {
                    mBarcode.setVisibility(VISIBLE);
                    mBarcode.setBitmapWithTransition(bitmap);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, barcode);
    }

    /**
     * 2D codes get one square size. 1D codes get a width and a height, plus the min and max bar
     * width, all passed through to BarcodeUtil.
     */
    private Bitmap generateBarcodeWithBounds(BarcodeDescriptor barcode) {
        Bitmap bitmap;
        if (BarcodeUtil.is2d(barcode)) {
            bitmap = BarcodeUtil.generateBitmapFromBarcode(barcode, m2dBarcodeSize);
        } else {
            bitmap = BarcodeUtil.generateBitmapFromBarcode(barcode, m1dBarcodeWidth, m1dBarcodeHeight, mBarcodeMinBarWidth, mBarcodeMaxBarWidth);
        }
        return bitmap;
    }
}
