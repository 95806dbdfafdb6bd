/*
 * Generic contract for getting and setting a single object of type T.
 */
package lu.fenvedex.wiges.app.interfaces;

public interface HasObject<T> {

    public void setObject(final T obj);

    public T getObject();

}
