package elreno.domain;

import android.content.Intent;
import android.content.pm.ResolveInfo;

/**
 * An app offered as an image source: the intent that opens it, its resolve info and the permission
 * it needs first (null when none).
 */
public class ElrenoResolveInfo {
    public Intent resolvedIntent;
    public ResolveInfo resolveInfo;
    public String requiredPermission;
}
