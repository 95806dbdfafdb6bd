/*
 * Builds a multi-choice filter dialog from the adapter's header rows: row 0 selects everything,
 * each distinct family gets a row, and each distinct article designation gets an indented row,
 * grouped by family in map. Initial check marks come from the adapter's search helper, each click
 * updates that helper through updateAdapter, and the positive button asks the adapter to filter.
 * setAdapter must be called before the dialog is created, and the items, checkedItems, map and
 * alertDialog fields set there are shared by every later handler.
 */
package lu.fenvedex.wiges.app.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lu.fenvedex.dao.wiges.app.interfaces.HasArticle;
import lu.fenvedex.wiges.app.R;
import lu.fenvedex.wiges.app.adapter.BaseHeaderItemArrayListAdapter;
import lu.fenvedex.wiges.app.interfaces.AdapterDialog;
import lu.fenvedex.wiges.app.pojo.ArticleHeader;
import lu.fenvedex.wiges.app.pojo.ListObject;

public class ArticleFilterDialogFragment<H extends ArticleHeader, I extends HasArticle> extends DialogFragment implements AdapterDialog {

    protected static final String TAG = ArticleFilterDialogFragment.class.getCanonicalName();
    /**
     * Indent that marks designation rows; getArticleDesignation strips exactly this many
     * characters.
     */
    protected static final String PREFIX = "              ";
    protected String[] items;
    protected boolean[] checkedItems;
    protected BaseHeaderItemArrayListAdapter<H, I> adapter;
    /**
     * Maps each family row index to the row indexes of its designations.
     */
    protected Map<Integer, List<Integer>> map;
    /**
     * Count of fixed rows before the generated ones; row 0 is the All entry.
     */
    protected int manuallyAddedItems = 1;
    protected AlertDialog alertDialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        List<String> items = new ArrayList<>();
        List<String> families = new ArrayList<>();
        List<String> designations = new ArrayList<>();
        map = new HashMap<>();
        // i is the next free row and f the row of the latest family. Example: headers (A,x),
        // (A,y), (B,x) give rows 1 A, 2 x, 3 y, 4 B and map {1:[2,3], 4:[]}, because x already
        // appeared.
        int i = manuallyAddedItems;
        int f = manuallyAddedItems;
        for (ListObject listObject : adapter.getCompleteList()) {
            if (listObject.isHeader()) {
                String family = ((ArticleHeader) listObject.getHeader()).getFamily();
                if (!families.contains(family)) {
                    items.add(family);
                    families.add(family);
                    f = i;
                    map.put(f, new ArrayList<Integer>());
                    i++;
                }
                String designation = ((ArticleHeader) listObject.getHeader()).getArticleDesignation();
                if (!designations.contains(designation)) {
                    items.add(PREFIX + designation);
                    designations.add(designation);
                    // designations are attached to the most recently added family
                    map.get(f).add(i);
                    i++;
                }
            }
        }
        // Both arrays share one index space with the dialog rows, so the positions the dialog
        // reports index them directly.
        this.items = new String[items.size() + manuallyAddedItems];
        this.checkedItems = new boolean[items.size() + manuallyAddedItems];

        this.items[0] = getString(R.string.all_menu);
        for (i = 0; i < items.size(); i++) {
            this.items[i + manuallyAddedItems] = items.get(i);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        boolean all = true;
        boolean allFamilyChecked;
        // A designation is checked when the search helper holds its family and designation pair; a
        // family is checked only if all its designations are, so a family with none starts
        // checked, and All is checked only if every designation is.
        for (Map.Entry<Integer, List<Integer>> entry : map.entrySet()) {
            allFamilyChecked = true;
            String family = getFamily(entry.getKey());
            for (Integer id : entry.getValue()) {
                String articleDesignation = getArticleDesignation(id);
                checkedItems[id] = adapter.getSearchHelper().containsFamilyArticleDesignation(family, articleDesignation);
                if (!checkedItems[id]) {
                    all = false;
                    allFamilyChecked = false;
                }
            }
            checkedItems[entry.getKey()] = allFamilyChecked;
        }
        checkedItems[0] = all;

        builder.setTitle(R.string.filter_options)
                .setMultiChoiceItems(this.items, this.checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        List<Integer> designationRows;
                        // All row: every family and its designations take the new state.
                        if (which == 0) {
                            for (Map.Entry<Integer, List<Integer>> entry : map.entrySet()) {
                                checkAllFamilyItems(entry.getKey(), entry.getValue(), isChecked);
                            }
                        } else {
                            // check if the selected item is a family
                            designationRows = map.get(which);
                            if (designationRows != null) {
                                checkAllFamilyItems(which, designationRows, isChecked);
                            } else {
                                // A designation row: its designation is added to or removed from
                                // the helper under every family, not just its own.
                                for (Map.Entry<Integer, List<Integer>> entry : map.entrySet()) {
                                    String family = getFamily(entry.getKey());
                                    String articleDesignation = getArticleDesignation(which);
                                    updateAdapter(isChecked, family, articleDesignation);
                                }
                            }
                            // Recomputes the All row after a family or designation click.
                            setAllCheckedStatus();
                        }

                    }
                })
                        // Set the action buttons
                .setPositiveButton(R.string.filter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Asks the adapter to filter; the choices were already written to its
                        // search helper on each click.
                        adapter.filterByHeader();
                    }
                });

        // Create the AlertDialog object and return it
        this.alertDialog = builder.create();
        return alertDialog;
    }

    protected void setAllCheckedStatus() {
        boolean allChecked = true;
        // Family rows count too, so All is set only when every generated row is checked; both the
        // array and the visible list are kept in step.
        for (int i = manuallyAddedItems; i < checkedItems.length; i++) {
            if (!checkedItems[i]) {
                allChecked = false;
                break;
            }
        }
        checkedItems[0] = allChecked;
        alertDialog.getListView().setItemChecked(0, allChecked);
    }

    @Override
    public void setAdapter(BaseHeaderItemArrayListAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Sets a family row and all its designation rows to isChecked in the array, the list view and
     * the search helper; alertDialog must already exist.
     */
    protected void checkAllFamilyItems(int index, List<Integer> articleDesignations, boolean isChecked) {
        String family = getFamily(index);
        checkedItems[index] = isChecked;
        alertDialog.getListView().setItemChecked(index, isChecked);

        for (Integer articleDesignationItem : articleDesignations) {
            checkedItems[articleDesignationItem] = isChecked;
            alertDialog.getListView().setItemChecked(articleDesignationItem, isChecked);
            updateAdapter(isChecked, family, getArticleDesignation(articleDesignationItem));
        }
    }

    protected void updateAdapter(boolean isChecked, String family, String articleDesignation) {
        if (isChecked) {
            adapter.getSearchHelper().addArticleDesignation(family, articleDesignation);
        } else {
            adapter.getSearchHelper().removeArticleDesignation(family, articleDesignation);
        }
    }

    /**
     * Returns the row text unchanged, which is meaningful only for family rows.
     */
    protected String getFamily(int i) {
        return items[i];
    }

    /**
     * Meant for designation rows: it drops the first PREFIX.length() characters of the row text.
     */
    protected String getArticleDesignation(int i) {
        String item = items[i];
        return item.substring(PREFIX.length(), item.length());
    }
}
