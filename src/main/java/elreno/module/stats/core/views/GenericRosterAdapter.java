/*
 * A RecyclerView adapter whose rows are built column by column from RosterMetadata. Each column
 * inflates a layout chosen by its type, is tagged with its id and gets a weighted share of the row
 * width. On bind, each column's field is read from the Player and shown as text. Photo columns
 * also load the player's asset with the crop their type names. Layout ids found by name are cached
 * in a static map, and every adapter instance uses that cache.
 */
package elreno.module.stats.core.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrera.fan360.ImageCropType;
import com.melrera.fan360.Player;
import com.melrera.elreno.core.R;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import elreno.module.main.view.ElrenoViewHolder;
import elreno.module.stats.core.domain.RosterMetadata;
import elreno.module.stats.core.domain.RosterMetadataType;
import elreno.view.AbstractAssetImageView;

public class GenericRosterAdapter extends RecyclerView.Adapter<ElrenoViewHolder<Player>> {

    private final List<Player> mPlayers;
    private final List<RosterMetadata> mMetadata;
    private LayoutInflater mLayoutInflater;
    private AdapterView.OnItemClickListener mItemClickListener;

    /**
     * Static, so every adapter instance uses this cache. A stored 0 means the lookup found
     * nothing, and generateView looks it up again next time.
     */
    private static Map<RosterMetadataType, Integer> mResourceIdMap = new HashMap<>();

    public GenericRosterAdapter(List<Player> players, List<RosterMetadata> metadata) {
        mPlayers = players;
        mMetadata = metadata;
    }

    @Override
    public ElrenoViewHolder<Player> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Created lazily from the first parent's context; generateView needs it, and it is always
        // set before a row is built.
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(parent.getContext());
        }

        // Every row gets the same column structure from mMetadata. Each new holder builds a fresh
        // row that is reused on later binds.
        return new ElrenoViewHolder<>(new GenericRosterRow(parent.getContext(), mMetadata), viewType);
    }

    @Override
    public void onBindViewHolder(ElrenoViewHolder<Player> holder, int position) {
        ((GenericRosterRow) holder.itemView).init(getItem(position), position);
    }

    @Override
    public int getItemCount() {
        return (mPlayers != null) ? mPlayers.size() : 0;
    }

    /**
     * Returns null past the end or with no list; the row's init would then read fields from a null
     * player.
     */
    public Player getItem(int position) {
        if (mPlayers == null || position >= mPlayers.size()) {
            return null;
        }
        return mPlayers.get(position);
    }

    /**
     * The listener is attached when a row is bound, so set it before the adapter is attached or
     * rows bound earlier stay unclickable.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener clickListener) {
        mItemClickListener = clickListener;
    }

    @SuppressLint("ViewConstructor")
    public class GenericRosterRow extends LinearLayout {

        private final List<RosterMetadata> mMetadataList;

        public GenericRosterRow(Context context, List<RosterMetadata> metadataList) {
            super(context);

            // Every row has a fixed height taken from a dimension resource.
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.stats_generic_roster_height)));
            for (RosterMetadata rosterMetadata : metadataList) {
                View row = generateView(context, rosterMetadata);

                // Zero width plus a weight shares the row width by weight. For example, weights 2
                // and 1 give the columns two thirds and one third.
                row.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, rosterMetadata.layoutWeight));
                addView(row);
            }
            setBackgroundResource(R.drawable.default_touch_highlight);
            mMetadataList = metadataList;
        }

        private View generateView(Context context, RosterMetadata rosterMetadata) {
            Integer resourceId = mResourceIdMap.get(rosterMetadata.type);
            // Looks the layout up by name on a cache miss, or when the cached value is 0 from a
            // failed lookup.
            if (resourceId == null || resourceId == 0) {
                // if the view type is one with an image of any kind, we have to ignore the crop type
                // for the layout file name. We use the hardcoded layout, but will allow the image
                // to crop properly.
                RosterMetadataType type = rosterMetadata.type;
                if (rosterMetadata.type == RosterMetadataType.NAME_WITH_PHOTO_TOP_CROP ||
                        rosterMetadata.type == RosterMetadataType.NAME_WITH_PHOTO_NO_CROP) {
                    type = RosterMetadataType.NAME_WITH_PHOTO;
                }
                // For example, NAME_WITH_PHOTO_TOP_CROP becomes
                // "generic_roster_row_name_with_photo" and NORMAL_TEXT becomes
                // "generic_roster_row_normal_text". getIdentifier returns 0 when no such layout
                // exists.
                resourceId = context.getResources().getIdentifier("generic_roster_row_" + type.toString().toLowerCase(Locale.US), "layout", context.getPackageName());
                // Cached under the original type, so each crop variant gets its own entry that
                // points to the shared photo layout.
                mResourceIdMap.put(rosterMetadata.type, resourceId);
            }
            View view = mLayoutInflater.inflate(resourceId, this, false);
            // init finds each column by this tag, so column ids must differ within one metadata
            // list.
            view.setTag(rosterMetadata.id);
            return view;
        }

        public void init(Player player, final int position) {
            // Rebinds every column of a reused row. Every text view is set, to null when there is
            // no value, so old text from another player cannot show through.
            for (RosterMetadata rosterMetadata : mMetadataList) {
                View view = findViewWithTag(rosterMetadata.id);
                TextView textView = getTextViewForType(view, rosterMetadata.type);
                try {
                    // A failed access clears the text, but other exceptions are not caught here.
                    Object o = rosterMetadata.field.get(player);

                    if (textView != null) {
                        if (o != null) {
                            // For a collection field, only its first element is shown.
                            if (o instanceof Collection<?>) {
                                o = ((Collection) o).iterator().next();
                            }

                            textView.setText(o.toString());
                        } else {
                            textView.setText(null);
                        }
                    }

                    // Runs even for columns without a text view, because photo columns need the
                    // image loaded.
                    specialTypeViewHandling(view, rosterMetadata.type, player);
                } catch (IllegalAccessException e) {
                    if (textView != null) {
                        textView.setText(null);
                    }
                }
            }
            // The listener is set again on every bind so it uses this row's current position.
            if (mItemClickListener != null) {
                // Only the position carries meaning; the AdapterView is null and the id is 0, and
                // the fragment reads only the position.
                setOnClickListener(v -> mItemClickListener.onItemClick(null, GenericRosterRow.this, position, 0));
            }
        }

        /**
         * Text-only types need nothing more. Each photo type maps to a crop: NO_CROP gives NONE,
         * plain gives CENTER and TOP_CROP gives TOP. Other types are ignored.
         */
        private void specialTypeViewHandling(View view, RosterMetadataType rosterMetadataType, Player player) {
            if (rosterMetadataType != null) {
                switch (rosterMetadataType) {
                    case NORMAL_TEXT:
                    case NAME:
                        // we're fully handled as a text view here
                        return;
                    case NAME_WITH_PHOTO_NO_CROP:
                        specialLoadImageWithCrop(view, player, ImageCropType.NONE);
                        break;
                    case NAME_WITH_PHOTO:
                        specialLoadImageWithCrop(view, player, ImageCropType.CENTER);
                        break;
                    case NAME_WITH_PHOTO_TOP_CROP:
                        specialLoadImageWithCrop(view, player, ImageCropType.TOP);
                        break;
                    default:
                        break;
                }
            }

        }

        private void specialLoadImageWithCrop(View view, Player player, ImageCropType cropType) {
            // The lookup happens inside the column's layout, so photo layouts must contain a
            // playerImage view. The step is skipped when the layout has none.
            AbstractAssetImageView imageView = view.findViewById(R.id.playerImage);
            if (imageView != null) {
                switch (cropType) {
                    case TOP:
                        imageView.setTopCrop();
                        break;
                    case CENTER:
                        imageView.setCenterCrop();
                        break;
                    case NONE:
                        imageView.setNoCrop();
                        break;
                    default:
                        break;
                }
                imageView.setRetainImage(true);

                imageView.loadAsset(player.getAssetId());
            }
        }

        /**
         * Plain text columns are the TextView themselves, and photo columns hold a playerName
         * child. Other or null types return null, so no text is set for them.
         */
        private TextView getTextViewForType(View view, RosterMetadataType rosterMetadataType) {
            if (rosterMetadataType != null) {
                switch (rosterMetadataType) {
                    case NORMAL_TEXT:
                    case NAME:
                        return (TextView) view;
                    case NAME_WITH_PHOTO_NO_CROP:
                    case NAME_WITH_PHOTO:
                    case NAME_WITH_PHOTO_TOP_CROP:
                        return view.findViewById(R.id.playerName);
                    default:
                        break;
                }
            }
            return null;
        }

        /**
         * Blanks every column by casting each child to a TextView.
         */
        public void clear() {
            for (int i = 0; i < getChildCount(); i++) {
                TextView view = (TextView) getChildAt(i);
                view.setText(null);
            }
        }
    }
}
