/*
 * Query options sent as JSON through Gson: a where filter, a list of field names, an offset and
 * size pair, and an order. Where and OrderBy are marker interfaces, so the concrete filter and
 * order classes supply those keys.
 */
package lu.fenvedex.wisol.api.calloptions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Search {
    @SuppressWarnings("unused")
    @Expose
    @SerializedName("where")
    private Where where;

    @SuppressWarnings("unused")
    @Expose
    @SerializedName("fields")
    private List<String> fields;

    @SuppressWarnings("unused")
    @Expose
    @SerializedName("limit")
    private List<String> limit;

    @SuppressWarnings("unused")
    @Expose
    @SerializedName("order")
    private OrderBy orderBy;

    public Where getWhere() {
        return where;
    }

    public void setWhere(Where where) {
        this.where = where;
    }

    public List<String> getFields() {
        return fields;
    }

    /**
     * Collects the SerializedName value of each field declared directly on c, so the list matches
     * the JSON names that class maps. Unannotated and inherited fields are left out, and any
     * earlier list is replaced.
     */
    public void setFields(Class c) {
        this.fields = new ArrayList<>();
        Field[] allFields = c.getDeclaredFields();
        for (Field field : allFields) {
            com.google.gson.annotations.SerializedName annotGson = field.getAnnotation(com.google.gson.annotations.SerializedName.class);
            if (annotGson != null){
                this.fields.add(annotGson.value());
            }
        }
    }

    public void setFields(List<String> fields) {
        this.fields = fields;
    }

    public List<String> getLimit() {
        return limit;
    }

    public void setLimit(List<String> limit) {
        this.limit = limit;
    }

    /**
     * Stores offset and size as strings: (20, 10) gives ["20", "10"]. A negative fetchSize leaves
     * the previous limit unchanged, and a null fetchSize throws when it is unboxed.
     */
    public void setLimit(Integer offset, Integer fetchSize) {
        if (fetchSize >= 0)
            this.limit = Arrays.asList(String.valueOf(offset), String.valueOf(fetchSize));
    }

    /**
     * Creates the list on first use. After setFields(List) it appends into the caller's own list
     * object.
     */
    public void addField(String field) {
        if (fields == null) {
            fields = new ArrayList<String>();
        }
        fields.add(field);
    }

    public OrderBy getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(OrderBy orderBy) {
        this.orderBy = orderBy;
    }
}
