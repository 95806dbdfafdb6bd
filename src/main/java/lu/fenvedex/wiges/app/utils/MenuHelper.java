/*
 * Adds a single action-bar item to a stored menu. Tapping the item builds a dialog of the given
 * AdapterDialog type, hands it the current list adapter and shows it. setMenu must be called
 * first, because createMenu does nothing while the menu is null. Each createMenu call replaces the
 * adapter and fragment manager that the click listener reads, and rebuilds the item, so calling it
 * again after the list changes keeps one item in step with the data.
 */
package lu.fenvedex.wiges.app.utils;

import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;

import lu.fenvedex.dao.wiges.app.interfaces.HasArticle;
import lu.fenvedex.wiges.app.R;
import lu.fenvedex.wiges.app.adapter.BaseHeaderItemArrayListAdapter;
import lu.fenvedex.wiges.app.fragments.ArticleFilterDialogFragment;
import lu.fenvedex.wiges.app.interfaces.AdapterDialog;
import lu.fenvedex.wiges.app.pojo.ArticleHeader;

/**
 * Utility for adding a menu item that opens an adapter dialog for the current list.
 *
 * @param <H> adapter header
 * @param <I> adapter item
 */
public class MenuHelper<H extends ArticleHeader, I extends HasArticle> {
    private static final String TAG = MenuHelper.class.getCanonicalName();

    private BaseHeaderItemArrayListAdapter<H, I> adapter;
    private FragmentManager fragmentManager;
    /**
     * Group id given to the item so removeGroup can drop it before it is added again.
     */
    private static final int GROUP_ID = 100000;

    private Menu menu;

    public synchronized void createMenu(final BaseHeaderItemArrayListAdapter<H, I> adapter, final FragmentManager fragmentManager, String text) {
        // Uses ArticleFilterDialogFragment as the dialog type.
        createMenu(adapter, fragmentManager, text, ArticleFilterDialogFragment.class);
    }

    public synchronized void createMenu(final BaseHeaderItemArrayListAdapter<H, I> adapter, final FragmentManager fragmentManager, String text, final Class<? extends AdapterDialog> clazz) {
        this.adapter = adapter;
        this.fragmentManager = fragmentManager;
        Log.d(TAG, "MENU " + menu + " SIZE " + adapter.getCompleteList().size());
        if (menu != null) {
            // Removing the old group first keeps repeated calls from stacking duplicate items.
            menu.removeGroup(GROUP_ID);
            // With an empty complete list the item stays removed, so no dialog can open on an
            // empty list.
            if (adapter.getCompleteList().size() > 0) {
                MenuItem item = menu.add(GROUP_ID, 0, 0, text);
                item.setIcon(R.drawable.abc_ic_menu_overflow_material);
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        try {
                            final AdapterDialog adapterDialog;
                            // Needs a no-argument constructor; any reflection or show failure
                            // falls into the catch and returns false, leaving the click unhandled.
                            adapterDialog = clazz.getDeclaredConstructor().newInstance();

                            // Reads the fields rather than the parameters, so the dialog gets the
                            // adapter set by the latest createMenu call.
                            adapterDialog.setAdapter(MenuHelper.this.adapter);
                            adapterDialog.show(MenuHelper.this.fragmentManager, ArticleFilterDialogFragment.class.getCanonicalName());
                            return true;
                        } catch (Exception e) {
                            return false;
                        }
                    }
                });
            }
        }
    }

    public void setMenu(Menu menu) {
        this.menu = menu;
    }
}
