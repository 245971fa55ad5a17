/*
 * ArrayAdapter that shows players in its own private row view. getView reuses the recycled row
 * when there is one and rebinds it only when the row's tag, the id of the player last bound,
 * differs from the current player's id.
 */
package elreno.module.stats.core.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrera.fan360.Player;
import com.melrera.elreno.core.R;

import java.util.List;

import elreno.util.StatsUtil;

public class SimplePlayerAdapter extends ArrayAdapter<Player> {
	public SimplePlayerAdapter(Context context, int resource, List<Player> objects) {
		super(context, resource, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Player player = getItem(position);
		ListRow listRow;

		if (convertView == null) {
			listRow = new ListRow(getContext());
		} else {
			// The cast expects recycled views to be rows created by this adapter.
			listRow = (ListRow) convertView;
		}

		// For example, a row tagged with id 42 that is asked for player 42 again is returned
		// without rebinding.
		if (listRow.getTag() == null || !listRow.getTag().equals(player.id)) {
			listRow.setPlayer(player);
		}

		return listRow;
	}

	private static class ListRow extends RelativeLayout {
		private TextView playerName;
		private TextView playerNumber;

		public ListRow(Context context) {
			super(context, null);

			LayoutInflater layoutInflater = LayoutInflater.from(context);
			layoutInflater.inflate(R.layout.stats_core_simple_player_list_row, this);

			playerName = findViewById(R.id.playerName);
			playerNumber = findViewById(R.id.playerNumber);
		}

		public void setPlayer(Player player) {
			// String concatenation turns a null name part into the text "null".
			playerName.setText(player.firstName + " " + player.lastName);
			if (player.number != null) {
				playerNumber.setText(StatsUtil.formatIntegerObject(player.number));
			} else {
				// The number is cleared so a reused row does not keep the previous player's
				// number.
				playerNumber.setText("");
			}

			// This tag is what getView compares against to skip rebinding.
			setTag(player.id);
		}
	}
}
