/*
 * Wraps one card view, whose class is chosen at runtime, inside a described view. The card is
 * created reflectively through its single-argument Context constructor, and each descriptor passed
 * to init is forwarded to that card's setData. Only the constructor that takes a class builds and
 * adds the card; the other constructors leave it unset.
 */
package elreno.view.described;

import android.content.Context;
import android.util.AttributeSet;

import com.melrera.elreno.fan360.config.viewDescriptor.NonStatEventCardDescriptor;

import java.lang.reflect.Constructor;

public class EventCard<T extends NonStatEventCardDescriptor, V extends BaseEventCardView<T>> extends DescribedView<T> {

    private V mCardView;
    private Class<V> mCardViewClazz;

    public EventCard(Context context, Class<V> cardViewClazz) {
        this(context);
        mCardViewClazz = cardViewClazz;
        // This must run after mCardViewClazz is assigned, because getNewCardView reads that field.
        mCardView = getNewCardView();
        if (mCardView != null) {
            addView(mCardView);
        }
    }

    public EventCard(Context context) {
        super(context);
    }

    public EventCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressWarnings("unchecked")
    private V getNewCardView() {
        if (mCardViewClazz != null) {
            try {
                // Any exception from the lookup or the instantiation is swallowed and yields null,
                // so no child is added. Examples are a class with no public Context constructor,
                // an abstract class, or a constructor that throws.
                Constructor<V> constructor = mCardViewClazz.getConstructor(Context.class);
                return constructor.newInstance(getContext());
            } catch (Exception e) {
                // no usable card view; fall through to null
            }
        }
        return null;
    }

    @Override
    public void init(T object) {
        mCardView.setData(object);
    }
}
