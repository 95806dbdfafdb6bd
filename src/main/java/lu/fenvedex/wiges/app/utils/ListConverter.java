package lu.fenvedex.wiges.app.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import lu.fenvedex.dao.wiges.app.interfaces.HasArticle;
import lu.fenvedex.wiges.app.pojo.ArticleHeader;
import lu.fenvedex.wiges.app.pojo.ListObject;

/**
 * With ListConverter you can convert Articles to a list
 */
public class ListConverter {

    /**
     * This list is grouped first by Family, then by Designation
     * If you want to add an ArticleList and header together, you can do it with this method.
     * Just create an iteration and add first the header and beyond the iteration all items of this header
     */
    public static <T extends HasArticle> List<ListObject<ArticleHeader, T>> getSortedHeaderedArticleList(List<T> articleList) {
        List<HasArticle> objectList = new ArrayList<>();
        objectList.addAll(articleList);

        return createSortedTreeMap(objectList);
    }

    private static List createSortedTreeMap(List<HasArticle> articleList) {
        Collections.sort(articleList, new Comparator<HasArticle>() {
            public int compare(HasArticle a, HasArticle b) {
                return a.getFullName().compareTo(b.getFullName());
            }
        });

        Map<String, Map<String, List<HasArticle>>> familyMap = new TreeMap<>();

        for (HasArticle article : articleList) {
            String family = article.getFamily();
            String designation = article.getArticleDesignation();

            if (familyMap.get(family) == null) {
                familyMap.put(family, new TreeMap<String, List<HasArticle>>(new Comparator<String>() {
                    public int compare(String s1, String s2) {
                        return s1.compareTo(s2);
                    }
                }));
            }

            if (familyMap.get(family).get(designation) == null) {
                familyMap.get(family).put(designation, new ArrayList<HasArticle>());
            }

            familyMap.get(family).get(designation).add(article);
        }

        List list = new ArrayList<>();

        for (Map.Entry<String, Map<String, List<HasArticle>>> articleHeaderList : familyMap.entrySet()) {
            for (Map.Entry<String, List<HasArticle>> articleArrayList : articleHeaderList.getValue().entrySet()) {
                ArticleHeader header = new ArticleHeader(articleHeaderList.getKey(), articleArrayList.getKey());
                list.add(ListObject.createHeader(header));

                for (Object article : articleArrayList.getValue()) {
                    list.add(ListObject.createItem(article));
                }
            }
        }

        return list;
    }

    /**
     * Convert a sorted list of listObjects into a sorted list of objects
     */
    public static <T> List<T> convertToFlatList(List<ListObject<ArticleHeader, T>> listObjects) {
        List<T> objects = new ArrayList<>();

        for (ListObject<ArticleHeader, T> object : listObjects) {
            T item = object.getItem();
            if (item != null) {
                objects.add(item);
            }
        }

        return objects;
    }

    /**
     * This list is grouped first by Family, then by Designation
     * If you want to add an ArticleList and header together, you can do it with this method.
     * Just create an iteration and add first the header and beyond the iteration all items of this header
     *
     * @param filterArgument can be null, if so the objects are sorted by full name
     *                       can be set to "designation", so the objects are sorted by designation
     */
    public static <T extends HasArticle> List<ListObject<ArticleHeader, T>> getSortedHeaderedArticleList(List<T> articleList, final String filterArgument) {
        List<HasArticle> objectList = new ArrayList<>();
        objectList.addAll(articleList);

        return createSortedTreeMap(objectList, filterArgument);
    }

    private static List createSortedTreeMap(List<HasArticle> articleList, final String filterArgument) {
        Collections.sort(articleList, new Comparator<HasArticle>() {
            public int compare(HasArticle a, HasArticle b) {
                if(filterArgument != null) {
                    switch(filterArgument) {
                        case "designation":
                            return a.getDesignation().compareTo(b.getDesignation());
                    }
                }

                return a.getFullName().compareTo(b.getFullName());
            }
        });

        Map<String, Map<String, List<HasArticle>>> familyMap = new TreeMap<>();

        for (HasArticle article : articleList) {
            String family = article.getFamily();
            String designation = article.getArticleDesignation();

            if (familyMap.get(family) == null) {
                familyMap.put(family, new TreeMap<String, List<HasArticle>>(new Comparator<String>() {
                    public int compare(String s1, String s2) {
                        return s1.compareTo(s2);
                    }
                }));
            }

            if (familyMap.get(family).get(designation) == null) {
                familyMap.get(family).put(designation, new ArrayList<HasArticle>());
            }

            familyMap.get(family).get(designation).add(article);
        }

        List list = new ArrayList<>();

        for (Map.Entry<String, Map<String, List<HasArticle>>> articleHeaderList : familyMap.entrySet()) {
            for (Map.Entry<String, List<HasArticle>> articleArrayList : articleHeaderList.getValue().entrySet()) {
                ArticleHeader header = new ArticleHeader(articleHeaderList.getKey(), articleArrayList.getKey());
                list.add(ListObject.createHeader(header));

                for (Object article : articleArrayList.getValue()) {
                    list.add(ListObject.createItem(article));
                }
            }
        }

        return list;
    }
}
