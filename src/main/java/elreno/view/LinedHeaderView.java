/*
 * Header view that inflates its layout and shows text from either the text attribute or setText.
 * The text is always converted to upper case through LocalizedStringUtil.
 */
package elreno.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrera.elreno.core.R;

import elreno.util.LocalizedStringUtil;

public class LinedHeaderView extends LinearLayout {
    private TextView text;

    public LinedHeaderView(Context context) {
        this(context, null);
    }

    public LinedHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinedHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.lined_header_view, this);

        text = findViewById(R.id.text);

        // The attribute is read after inflation so the TextView already exists when setText
        // applies it. The TypedArray is recycled once the string is copied out.
        final TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.LinedHeaderView, defStyleAttr, 0);
        // This local shadows the field. It is null when the attribute is absent, and setText then
        // ignores it.
        final String text = a.getString(R.styleable.LinedHeaderView_text);
        a.recycle();

        setText(text);
    }

    public void setText(int resId) {
        if (text != null) {
            text.setText(LocalizedStringUtil.getStringResourceAllCaps(resId));
        }
    }

    public void setText(CharSequence text) {
        // A null text leaves the current label unchanged rather than clearing it.
        if (this.text != null && text != null) {
            this.text.setText(LocalizedStringUtil.toUpperCase(text.toString()));
        }
    }
}
