/*
 * One row of a headered list, holding either a header or an item; each factory sets one side and
 * leaves the other null.
 */
package lu.fenvedex.wiges.app.pojo;

public class ListObject<H, I> {

    private H header;
    private I item;

    private ListObject(final H header, final I item) {
        this.header = header;
        this.item = item;
    }

    public static <H> ListObject createHeader(final H header) {
        return new ListObject(header, null);
    }

    public static <I> ListObject createItem(final I item) {
        return new ListObject(null, item);
    }

    /**
     * A row created with a null argument is neither a header nor an item, since both checks test
     * for non-null.
     */
    public boolean isHeader() {
        return header != null;
    }

    public boolean isItem() {
        return item != null;
    }

    public H getHeader() {
        return header;
    }

    public I getItem() {
        return item;
    }

}
