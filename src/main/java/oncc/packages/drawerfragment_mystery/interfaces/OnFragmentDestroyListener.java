package oncc.packages.drawerfragment_mystery.interfaces;

/**
 * Single-method callback; implementers receive a no-argument onDestroy call.
 */
public interface OnFragmentDestroyListener {
    public void onDestroy();
}
