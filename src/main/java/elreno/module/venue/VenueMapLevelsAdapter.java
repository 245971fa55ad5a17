/*
 * Supplies level-name rows for the fragment's levels list, inflating the given row layout and
 * setting the name in white in its venueLevelName text view.
 */
package elreno.module.venue;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melrera.elreno.core.R;

import java.util.List;

public class VenueMapLevelsAdapter extends ArrayAdapter<String> {
	
	private int mLayout = 0;

	public VenueMapLevelsAdapter(Context context, int layout, final List<String> objects) {
		super(context, layout, objects);
		mLayout = layout;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		View rowView = convertView;
		// A recycled row is reused and only its text is reset; the layout must contain
		// venueLevelName.
		if (rowView == null) {
			rowView = LayoutInflater.from(getContext()).inflate(mLayout, parent, false);
		}
		String level = getItem(position);
		TextView levelName = rowView.findViewById(R.id.venueLevelName);
		levelName.setTextColor(Color.WHITE);
		levelName.setText(level);
		return rowView;
	}

}
