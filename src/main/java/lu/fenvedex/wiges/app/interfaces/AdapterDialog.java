package lu.fenvedex.wiges.app.interfaces;

import androidx.fragment.app.FragmentManager;

import lu.fenvedex.wiges.app.adapter.BaseHeaderItemArrayListAdapter;

/**
 * Interface a dialog should implement in order to make usage of a BaseHeaderItemArrayListAdapter
 */
public interface AdapterDialog {

    void setAdapter(final BaseHeaderItemArrayListAdapter adapter);
    void show(FragmentManager fm, String tag);

}
