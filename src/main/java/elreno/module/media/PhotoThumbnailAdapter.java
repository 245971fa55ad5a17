/*
 * Binds Photo items to bordered SimpleAssetImageView cells, reusing recycled views and starting
 * image loads only while isScrolling is false.
 */
package elreno.module.media;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.melrera.fan360.Photo;
import com.melrera.elreno.core.R;

import java.util.List;

import elreno.view.SimpleAssetImageView;

public class PhotoThumbnailAdapter extends ArrayAdapter<Photo> {
    /**
     * Set from outside; while true, getView styles cells but starts no loads, so images load when
     * getView runs again after scrolling stops.
     */
    public boolean isScrolling = false;
    private int mLayout;

    public PhotoThumbnailAdapter(Context context, int layout, List<Photo> objects) {
        super(context, layout, objects);
        mLayout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SimpleAssetImageView view;
        Photo photo = getItem(position);
        if (convertView == null) {
            view = (SimpleAssetImageView) LayoutInflater.from(getContext()).inflate(mLayout, parent, false);
            view.setBorderStyle(1);
        } else {
            view = (SimpleAssetImageView) convertView;
            String asset = view.getAssetId();
            // A recycled cell that last showed a different thumbnail (compared ignoring case) is
            // cleared so its old image does not flash in the new position.
            if (!TextUtils.isEmpty(asset) && !asset.equalsIgnoreCase(photo.getThumbnailId())) {
                view.clearImageDrawable();
            }
        }
        view.setBackgroundResource(R.color.card_background);
        view.setBorderColorResource(R.color.card_border);
        view.setBorderWidth(1);
        if (!isScrolling){
            // The thumbnail asset id is preferred over the external URL; when both are empty no
            // image is requested.
            if (!TextUtils.isEmpty(photo.getThumbnailId())) {
                view.loadAsset(photo.getThumbnailId(), false);
            } else if (!TextUtils.isEmpty(photo.getThumbnailAssetUrl())) {
                view.loadExternalAsset(Uri.parse(photo.getThumbnailAssetUrl()));
            }
        }
        return view;
    }
}
