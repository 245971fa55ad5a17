/*
 * Builds the icon drawable for an organization relationship by mapping its icon name through
 * ResourceUtil to a drawable resource and decoding it. When the relationship is null or its icon
 * name is empty, the ms_all_icon resource is used instead. A null context returns null.
 */
package elreno.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.organization.OrganizationRelationship;

public class MultisportUtil
{
	public static Drawable getMultisportDrawable(Context context, OrganizationRelationship organizationRelationship)
	{
		if (context == null)
		{
			return null;
		}
		Resources res = context.getResources();
		BitmapDrawable multisportDrawable = null;
		if (organizationRelationship != null && !TextUtils.isEmpty(organizationRelationship.icon))
		{
			multisportDrawable = new BitmapDrawable(res, BitmapFactory.decodeResource(res, ResourceUtil.getGalleryIconFromStringValue(organizationRelationship.icon)));
		}
		// Only a missing relationship or an empty icon name reaches this fallback, because a
		// constructed BitmapDrawable is never null.
		if (multisportDrawable == null)
		{
			multisportDrawable = new BitmapDrawable(res, BitmapFactory.decodeResource(res, R.drawable.ms_all_icon));
		}
		return multisportDrawable;
	}
}
