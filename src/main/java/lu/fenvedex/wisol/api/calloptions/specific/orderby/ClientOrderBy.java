/*
 * Order option with one client key, set in the constructor and replaceable through setClient so
 * the same instance can be reused.
 */
package lu.fenvedex.wisol.api.calloptions.specific.orderby;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lu.fenvedex.wisol.api.calloptions.OrderBy;

public class ClientOrderBy implements OrderBy {
    @Expose
    @SerializedName("client")
    private String client;

    public ClientOrderBy(String client) {
        this.client = client;
    }

    public void setClient(String client) {
        this.client = client;
    }
}
