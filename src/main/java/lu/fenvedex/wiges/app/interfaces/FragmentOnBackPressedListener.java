package lu.fenvedex.wiges.app.interfaces;

/**
 * This interface should be implemented by the fragments that want to control the back button
 */
public interface FragmentOnBackPressedListener {

    /**
     * This action will be fired when a user presses the back arrow
     */
    void onBackPressed();
}
