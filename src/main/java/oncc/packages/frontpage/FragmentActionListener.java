package oncc.packages.frontpage;

/**
 * Lets a fragment give its host runnables for back presses and full-screen changes.
 */
public interface FragmentActionListener {

    /**
     * Define action when back key is press
     * */
    void setBackClickAction(Runnable runnable);

    /**
     * Define action while device config change to full screen
     *
     * */
    void setConfigChangeOnFullScreen(Runnable runnable);

}
