/*
 * Hero banner for a person: a background image and optional tint colour, a circular portrait, an
 * optional logo, an attribute line, a name and a byline. init rebuilds only when the descriptor
 * differs from the one held. It clears the images and texts first, then binds the new values.
 */
package elreno.view.described;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.PersonHeroDescriptor;

import elreno.util.ColorUtil;
import elreno.util.LocalizedStringUtil;
import elreno.view.GenericCircleAssetImageView;
import elreno.view.SimpleAssetImageView;
import elreno.view.aspectRatio.AspectRatioImageView;

public class PersonHero extends DescribedView<PersonHeroDescriptor> {
    private AspectRatioImageView mBackgroundImage;
    private GenericCircleAssetImageView mPersonImage;
    private SimpleAssetImageView mLogo;
    private TextView mPersonName;
    private TextView mPersonByline;
    private TextView mAttribute;
    private PersonHeroDescriptor mDescriptor;

    public PersonHero(Context context) {
        this(context, null);
    }

    public PersonHero(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PersonHero(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getLayoutInflater().inflate(R.layout.default_person_hero, this);
        mBackgroundImage = findViewById(R.id.personHeroImage);
        mBackgroundImage.setRetainImage(true);

        mPersonImage = findViewById(R.id.personHeroPlayerImage);
        mPersonImage.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.stats_core_player_image_border));
        mPersonImage.setRetainImage(true);
        mPersonImage.setBackgroundColor(getResources().getColor(R.color.grey));

        mLogo = findViewById(R.id.personHeroLogo);
        mPersonName = findViewById(R.id.personHeroPlayerName);
        mPersonByline = findViewById(R.id.personHeroPlayerByline);
        mAttribute = findViewById(R.id.personHeroAttribute);
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public void init(PersonHeroDescriptor personHeroDescriptor) {
        // Precondition: the descriptor and its person must be non-null, since both are
        // dereferenced below without checks.
        if (mDescriptor == null || !mDescriptor.equals(personHeroDescriptor)) {
            mDescriptor = personHeroDescriptor;
            clear();

            // Integer.MIN_VALUE is the "no colour" marker. It stays when hexColor is empty, and
            // any parsed value equal to it is treated the same way.
            int color = Integer.MIN_VALUE;
            if (!TextUtils.isEmpty(mDescriptor.hexColor)) {
                color = ColorUtil.getColorFromHexString(mDescriptor.hexColor);
            }
            // The background colour is only ever set, never reset by clear, so an earlier colour
            // stays when the new descriptor has none.
            if (color != Integer.MIN_VALUE) {
                mBackgroundImage.setBackgroundColor(color);
            }

            if (mDescriptor.image != null) {
                mBackgroundImage.loadAsset(mDescriptor.image);
            }
            mPersonImage.loadAsset(mDescriptor.person.image);

            // The logo is collapsed with GONE when absent.
            if (mDescriptor.logo != null) {
                mLogo.loadAsset(mDescriptor.logo);
                mLogo.setVisibility(VISIBLE);
            } else {
                mLogo.setVisibility(GONE);
            }
            mAttribute.setText(mDescriptor.attribute);
            // The attribute text takes the descriptor colour except when it is pure white or
            // unset, in which case its existing text colour stays.
            if (color != Color.WHITE && color != Integer.MIN_VALUE) {
                mAttribute.setTextColor(color);
            }
            mPersonName.setText(LocalizedStringUtil.getString(mDescriptor.person.name));
            mPersonByline.setText(LocalizedStringUtil.getString(mDescriptor.person.byline));
        }
    }

    /**
     * Clears the three image drawables and three texts, but leaves the background colour, the text
     * colour and the logo visibility as they were.
     */
    private void clear(){
        mBackgroundImage.clearImageDrawable();
        mPersonImage.clearImageDrawable();
        mLogo.clearImageDrawable();
        mAttribute.setText(null);
        mPersonName.setText(null);
        mPersonByline.setText(null);
    }
}
