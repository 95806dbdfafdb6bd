package lu.fenvedex.wiges.app.interfaces;

/**
 * Marker Interface for secured pages
 */
public interface SecuredPage {
}
