/*
 * Draws one horizontal row of data cells, each a DataRowCellView holding an optional image and
 * optional single-line text. init reuses existing cell children by index, adds missing ones,
 * removes surplus ones, and sizes each cell's width by its span. It then builds the background
 * from the optional hex color. Only when the link is a valid navigation does the row get a pressed
 * highlight and a click listener. The background is finally passed through the border descriptor
 * before being set.
 */
package elreno.view.described;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.graphics.ColorUtils;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.SimpleDataCellDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.SimpleDataRowDescriptor;

import elreno.util.ColorUtil;
import elreno.util.ViewDescriptorUtils;
import elreno.view.GenericCircleAssetImageView;
import elreno.view.SimpleAssetImageView;

/**
 * View to represent an individual row of data.
 * See {@link com.melrera.elreno.fan360.config.viewDescriptor.SimpleDataRowDescriptor}
 * for layout and configuration details.
 */
public class SimpleDataRowView extends DescribedView<SimpleDataRowDescriptor> {

    /**
     * Pixel height of every cell, also used as the width and height of cell images.
     */
    private final int mContentSize;
    /**
     * Pressed-state color, used alone on transparent rows or blended with the row color otherwise.
     */
    private final int mDefaultTouchHighlight;
    /**
     * Last descriptor bound; an equal one makes init return early.
     */
    private SimpleDataRowDescriptor mDescriptor;

    public SimpleDataRowView(Context context) {
        this(context, null);
    }

    public SimpleDataRowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleDataRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.HORIZONTAL);
        mContentSize = getResources().getDimensionPixelSize(R.dimen.simple_data_row_content_height);
        int padding = getResources().getDimensionPixelOffset(R.dimen.normal_view_margin);
        setPadding(padding, padding, padding, padding);
        mDefaultTouchHighlight = getResources().getColor(R.color.default_touch_highlight);
    }

    @Override
    public void init(SimpleDataRowDescriptor descriptor) {
        if (mDescriptor != null && mDescriptor.equals(descriptor)) return;
        mDescriptor = descriptor;

        // The descriptor must be non-null here, because hasValidData is called on it directly.
        if (mDescriptor.hasValidData()) {
            showDescribedView();
            for (int i = 0; i < mDescriptor.cells.size(); i++) {
                SimpleDataCellDescriptor cellDescriptor = mDescriptor.cells.get(i);
                // Every child is a DataRowCellView added by this loop, so the cast holds, and an
                // index past the current child count returns null, which triggers creation.
                DataRowCellView cellView = (DataRowCellView) getChildAt(i);

                if (cellView == null) {
                    cellView = new DataRowCellView(getContext());
                    addView(cellView);
                }
                // A zero width with span as the weight splits the row by ratio; for example, spans
                // 1 and 2 give one third and two thirds of the width.
                cellView.setLayoutParams(new LinearLayout.LayoutParams(0, mContentSize,
                        cellDescriptor.span));
                cellView.update(cellDescriptor);
            }

            // Remove all views that aren't in the current descriptor
            while (getChildCount() > mDescriptor.cells.size()) {
                removeViewAt(getChildCount() - 1);
            }

            // Setup background drawable
            int backgroundColor = Color.TRANSPARENT;
            if (!TextUtils.isEmpty(mDescriptor.backgroundHexColor)) {
                backgroundColor = ColorUtil.getColorFromHexString(mDescriptor.backgroundHexColor);
            }

            Drawable background;
            if (mDescriptor.link != null && ViewDescriptorUtils.isValidNavigation(mDescriptor.link)) {
                background = generateDynamicTouchBackground(backgroundColor);
                setOnClickListener(ViewDescriptorUtils.generateNavigation(getContext(), mDescriptor.link));
            } else {
                background = new ColorDrawable(backgroundColor);
                // Rows without a valid link get a flat color and are marked non-clickable.
                setClickable(false);
            }

            // Apply border descriptor.
            background = ElrenoBorderDrawable.generateFromBorderDescriptor(getContext(), background, mDescriptor.border);

            setBackground(background);
        } else {
            hideDescribedView();
        }
    }

    /**
     * Pressed color for an opaque row is an even blend of the row color and the highlight. For
     * example, a row color and highlight whose red channels are 200 and 100 give a pressed red of
     * 150; a transparent row uses the highlight unchanged.
     */
    private Drawable generateDynamicTouchBackground(int backgroundColor) {
        // If our desired color is transparent, just use our default highlight color.
        int pressedColor = backgroundColor != Color.TRANSPARENT
                ? ColorUtils.blendARGB(backgroundColor, mDefaultTouchHighlight, .5f)
                : mDefaultTouchHighlight;

        StateListDrawable ripple = new StateListDrawable();

        // Pressed is added before enabled because a state list uses the first matching state, and
        // a pressed view is also enabled.
        ripple.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
        ripple.addState(new int[]{android.R.attr.state_enabled}, new ColorDrawable(backgroundColor));
        // On release, the pressed color fades out over the platform's short animation time.
        ripple.setExitFadeDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));

        return ripple;
    }

    /**
     * Data cell for use within the {@link SimpleDataRowView}
     */
    private class DataRowCellView extends LinearLayout {

        /**
         * These child views are created the first time a cell needs them and then kept, with clear
         * hiding or emptying them between bindings.
         */
        private SimpleAssetImageView mImageView;
        private GenericCircleAssetImageView mCircleImage;
        private TextView mCellText;

        public DataRowCellView(Context context) {
            this(context, null);
        }

        public DataRowCellView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public DataRowCellView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            setOrientation(HORIZONTAL);
        }

        @SuppressLint("RtlHardcoded")
        public void update(SimpleDataCellDescriptor data) {
            // clear runs first so that a reused cell drops the previous image, text and margin
            // before the new data is applied.
            clear();
            if (data.image != null) {
                // Circular and square images use separate views, and only the one matching this
                // cell is made visible again after clear hid both.
                if (data.image.circular) {
                    if (mCircleImage == null) {
                        mCircleImage = new GenericCircleAssetImageView(getContext());
                        mCircleImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        mCircleImage.setRetainImage(true);
                        mCircleImage.setDefaultImage(R.drawable.profile_avatar_large);

                        // The image is inserted at index 0 so it sits before the text even when
                        // the text view was added in an earlier binding.
                        addView(mCircleImage, 0, generateImageLayoutParams());
                    } else {
                        mCircleImage.setVisibility(VISIBLE);
                    }
                    mCircleImage.loadAsset(data.image);
                } else {
                    if (mImageView == null) {
                        mImageView = new SimpleAssetImageView(getContext());
                        mImageView.setRetainImage(true);

                        addView(mImageView, 0, generateImageLayoutParams());
                    } else {
                        mImageView.setVisibility(VISIBLE);
                    }
                    mImageView.loadAsset(data.image);
                }
            }

            // With an empty value the text view stays in place, holding the null text set by
            // clear.
            if (!TextUtils.isEmpty(data.value)) {
                if (mCellText == null) {
                    mCellText = new TextView(getContext());
                    mCellText.setMaxLines(1);
                    mCellText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    mCellText.setEllipsize(TextUtils.TruncateAt.END);
                    addView(mCellText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                }

                mCellText.setText(data.value);
                if (data.bold) {
                    mCellText.setTypeface(Typeface.create("sans-serif-medium", -1));
                } else {
                    // A null typeface restores the default, undoing bold left by a previous
                    // binding.
                    mCellText.setTypeface(null);
                }

                // The left margin separates the text from an image; clear has already reset it to
                // zero for cells without one.
                if (data.image != null) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mCellText.getLayoutParams();
                    params.setMargins(getResources().getDimensionPixelOffset(R.dimen.normal_view_margin), 0, 0, 0);
                    mCellText.setLayoutParams(params);
                }
            }

            int gravity;
            switch (data.align) {
                case RIGHT:
                    gravity = Gravity.RIGHT;
                    break;
                case CENTER:
                    gravity = Gravity.CENTER;
                    break;
                case LEFT:
                    gravity = Gravity.LEFT;
                    break;
                // Any other alignment adds no horizontal gravity, leaving only vertical centering.
                default:
                    gravity = 0;
                    break;
            }
            setGravity(Gravity.CENTER_VERTICAL | gravity);
        }

        private ViewGroup.LayoutParams generateImageLayoutParams() {
            // Images are square, sized to the row's content height.
            return new ViewGroup.LayoutParams(mContentSize, mContentSize);
        }

        /**
         * Clear all views and values from this data row view
         */
        public void clear() {
            if (mCircleImage != null) {
                mCircleImage.setVisibility(GONE);
            }

            if (mImageView != null) {
                mImageView.setVisibility(GONE);
            }

            if (mCellText != null) {
                mCellText.setText(null);
                // The cast holds because the text view was added with LinearLayout.LayoutParams.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mCellText.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                mCellText.setLayoutParams(params);
            }
        }
    }
}
