/*
 * Matches and highlights user search text and tracks a set of selected article families and
 * designations. Search text is split into lower-case words. containsAll requires every word to
 * appear in a value, and highlightSearchText colours each occurrence of the words in the stored
 * FilteringFinishedEvent's text. The family-to-designation map is rebuilt from list headers by
 * setList, edited by the add and remove methods, and queried by checkHeaderNames and the two
 * contains checks.
 */
package lu.fenvedex.wiges.app.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import lu.fenvedex.dao.wiges.app.interfaces.HasArticle;
import lu.fenvedex.wiges.app.events.FilteringFinishedEvent;
import lu.fenvedex.wiges.app.pojo.ArticleHeader;
import lu.fenvedex.wiges.app.pojo.ListObject;

public class SearchHelper {
    private final String TAG = SearchHelper.class.getCanonicalName();

    private FilteringFinishedEvent filteringFinishedEvent;

    /**
     * Keys are families and values are their designations; a TreeMap with natural ordering rejects
     * null keys, so family must not be null.
     */
    private TreeMap<String, List<String>> headerNamesMap = new TreeMap<>();

    public boolean containsAll(String value, String searchText) {
        // A null or empty value never matches, while a non-empty value matches when there are no
        // search words because the loop is skipped. Example: "Red Apple" with "apple red" gives
        // true.
        if (value != null && value.length() > 0) {
            value = value.toLowerCase().trim();
            List<String> searchWords = getSearchWords(searchText);
            for (String word : searchWords) {
                if (!value.contains(word)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public boolean checkHeaderNames(HasArticle item) {
        // An empty map means nothing is selected, so every item fails this check.
        return headerNamesMap.size() > 0
                && containsFamilyArticleDesignation(item.getFamily(), item.getArticleDesignation());
    }

    public Spannable highlightSearchText(int color, String string) {
        String searchText = filteringFinishedEvent != null ? filteringFinishedEvent.getSearchText() : null;
        if (string == null) {
            string = "";
        }
        Spannable wordToSpan = new SpannableString(string);
        if (searchText != null && searchText.length() > 0) {
            // Lower-casing this copy makes matching case-insensitive, while the span keeps the
            // original letters.
            string = string.toLowerCase();
            List<String> searchWords = getSearchWords(searchText);
            for (String searchWord : searchWords) {
                int startIndex = string.indexOf(searchWord);
                while (startIndex >= 0) {
                    wordToSpan.setSpan(new ForegroundColorSpan(color), startIndex, startIndex + searchWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Advancing by one rather than by the word length also marks overlapping hits:
                    // "aa" in "aaa" colours the ranges 0-2 and 1-3.
                    startIndex = string.indexOf(searchWord, startIndex + 1);
                }
            }
        }
        return wordToSpan;
    }

    public List<String> getSearchWords(String searchText) {
        List<String> returnList = new ArrayList<>();
        if (searchText != null && searchText.length() > 0) {
            searchText = searchText.trim();
            // Splits on single spaces; the empty pieces left by runs of spaces are dropped below,
            // so "  Foo  bar " gives [foo, bar].
            String[] split = searchText.split(" ");
            for (String string : split) {
                string = string.trim().toLowerCase();
                if (string.length() > 0) {
                    returnList.add(string);
                }
            }
        }
        return returnList;
    }

    public void addArticleDesignation(String family, String articleDesignation) {
        if (headerNamesMap.get(family) == null) {
            headerNamesMap.put(family, new ArrayList<String>());
        }
        // Duplicates are kept, so the same designation can be listed twice.
        headerNamesMap.get(family).add(articleDesignation);
    }

    public void removeArticleDesignation(String family, String articleDesignation) {
        if (headerNamesMap.get(family) != null) {
            // Removes only one occurrence, and a family whose list becomes empty is dropped so the
            // map size counts real selections.
            headerNamesMap.get(family).remove(articleDesignation);
            if (headerNamesMap.get(family).size() == 0) {
                headerNamesMap.remove(family);
            }
        }
    }

    public void clearAllArticleDesignations() {
        headerNamesMap.clear();
    }

    public boolean isCurrentlySelectedArticleDesignation(String family, String articleDesignation) {
        final List<String> familyList = headerNamesMap.get(family);
        if (familyList != null) {
            for (String designation : familyList) {
                // Null entries are skipped, so a null designation never counts as selected here,
                // unlike in containsFamilyArticleDesignation.
                if (designation != null && designation.equals(articleDesignation)) {
                    return true;
                }
            }
        }
        return false;
    }

    public <I extends HasArticle> boolean containsFamilyArticleDesignation(String family, String articleDesignation) {
        final List<String> familyList = headerNamesMap.get(family);
        return familyList != null && familyList.contains(articleDesignation);
    }

    public <H extends ArticleHeader, I extends HasArticle> void setList(List<ListObject<H, I>> completeList) {
        // Starts over, so afterwards only the headers in the given list are selected.
        headerNamesMap.clear();
        for (ListObject<H, I> item : completeList) {
            if (item.isHeader()) {
                addArticleDesignation(item.getHeader().getFamily(), item.getHeader().getArticleDesignation());
            }
        }
    }

    public FilteringFinishedEvent getFilteringFinishedEvent() {
        return filteringFinishedEvent;
    }

    public void setFilteringFinishedEvent(FilteringFinishedEvent filteringFinishedEvent) {
        this.filteringFinishedEvent = filteringFinishedEvent;
    }
}
