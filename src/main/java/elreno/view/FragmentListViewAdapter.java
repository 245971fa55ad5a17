/*
 * Base ArrayAdapter for list rows that need a FragmentManager. Subclasses build every row in
 * getView and reach the manager through getFragmentManager.
 */
package elreno.view;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public abstract class FragmentListViewAdapter<T> extends ArrayAdapter<T> {
    private FragmentManager mFragmentManager;

    public FragmentListViewAdapter(Context context, List<T> items, FragmentManager fragmentManager) {
        // Resource id 0 is passed because subclasses create the rows themselves in getView.
        super(context, 0, items);
        this.mFragmentManager = fragmentManager;
    }

    protected FragmentManager getFragmentManager() {
        return mFragmentManager;
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);
}
