/*
 * Converts objects received from the remote API into local database entities: getDataBaseObject
 * dispatches on the runtime type, and only ApiRemoteSetting is handled, through getRemoteSetting.
 */
package lu.fenvedex.wiges.app.apidao;

import lu.fenvedex.dao.wiges.app.RemoteSetting;
import lu.fenvedex.wisol.api.pojo.ApiRemoteSetting;

public abstract class ParentApiToDao {

    private static final String TAG = ParentApiToDao.class.getCanonicalName();

    public Object getDataBaseObject(Object object) {
        if (object instanceof ApiRemoteSetting) {
            ApiRemoteSetting apiObject = (ApiRemoteSetting) object;
            return getRemoteSetting(apiObject);
        } else {
            // Any other type ends here in an exception, and so does a null argument, because it
            // fails the instanceof test.
            throw new RuntimeException("unimplemented Object Class : " + object.getClass().getName());
        }
    }


    public static RemoteSetting getRemoteSetting(ApiRemoteSetting api) {
        String name = api.getName();
        String value = api.getValue();
        RemoteSetting daoObject = null;
        // Both name and value must be non-null, or the result is null, so callers of either method
        // must handle a null entity; the id passed to the entity is null.
        if (name != null && value != null) {
            daoObject = new RemoteSetting(null, name, value);
        } else {
            daoObject = null;
        }
        return daoObject;
    }


}
