/*
 * Has no fields, so only its type carries meaning to a receiver.
 */
package lu.fenvedex.wiges.app.events;

public class CollapseSearchView {
    public CollapseSearchView() {
        // Empty constructor
    }
}
