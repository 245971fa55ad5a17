/*
 * A horizontal row for a soccer box score entry that shows a clock value, a player name and a team
 * logo from a SoccerBoxScoreListDescriptor. The constructor inflates the layout into this row and
 * sets its orientation. init looks each child up by id on every call and binds the descriptor
 * fields with no equality check, so every call rebinds everything, including the logo load.
 */
package elreno.view.described;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.SoccerBoxScoreListDescriptor;

import elreno.util.LocalizedStringUtil;
import elreno.view.SimpleAssetImageView;

//**********************************************************************************************************************
public class YellowCardRowView extends SoccerBoxScoreRow
{
   //******************************************************************************************************************
   public YellowCardRowView(Context context)
   {
      this(context, null);
   }

   //******************************************************************************************************************
   public YellowCardRowView(Context context, AttributeSet attrs)
   {
      this(context, attrs, 0);
   }

   //******************************************************************************************************************
   public YellowCardRowView(Context context, AttributeSet attrs, int defStyle)
   {
      super(context, attrs, defStyle);

      // Inflates with this view as the parent, so the ids looked up in init resolve to this row's
      // own children.
      LayoutInflater.from(context).inflate(R.layout.soccer_box_score_yellow_card, this);
      setOrientation(HORIZONTAL);
   }

   @Override
   public void init(SoccerBoxScoreListDescriptor descriptor)
   {
      ((TextView) findViewById(R.id.timer)).setText(descriptor.clock);//TODO flatten the data models and corresponding view models
      ((TextView) findViewById(R.id.playersName)).setText(LocalizedStringUtil.getString(descriptor.name));
      // Looked up on each init rather than stored in a field.
      SimpleAssetImageView teamLogo = findViewById(R.id.teamLogo);
      teamLogo.setRetainImage(true);
      teamLogo.loadAsset(descriptor.logo);
   }
}
