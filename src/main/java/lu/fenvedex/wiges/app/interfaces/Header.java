package lu.fenvedex.wiges.app.interfaces;

/**
 * Marker Interface
 */
public interface Header {
}
