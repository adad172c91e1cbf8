/*
 * Single-method callback whose reset() takes no arguments and returns nothing.
 */
package oncc.packages.frontpage;

public interface BehaviorResetListener {
    void reset();
}
