package elreno.domain;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One activity component and every (intent, resolve info) pair that resolved to it, in the order
 * added.
 */
public class ResolvedComponentInfo {
    public final ComponentName name;
    private final List<Intent> mIntents = new ArrayList<>();
    private final List<ResolveInfo> mResolveInfos = new ArrayList<>();

    public ResolvedComponentInfo(ComponentName name, Intent intent, ResolveInfo info) {
        this.name = name;
        add(intent, info);
    }

    public void add(Intent intent, ResolveInfo info) {
        mIntents.add(intent);
        mResolveInfos.add(info);
    }

    /**
     * Null for an index outside the list.
     */
    public ResolveInfo getResolveInfoAt(int index) {
        return index >= 0 && index < mResolveInfos.size() ? mResolveInfos.get(index) : null;
    }

    public List<ResolveInfo> getResolveInfos() {
        return mResolveInfos;
    }
}
