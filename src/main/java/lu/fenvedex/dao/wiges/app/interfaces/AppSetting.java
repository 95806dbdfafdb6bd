/*
 * Contract for a named setting whose name and value are both plain strings that can be read and
 * replaced.
 */
package lu.fenvedex.dao.wiges.app.interfaces;

public interface AppSetting {
    String getName();

    String getValue();

    void setName(String name);

    void setValue(String value);
}
