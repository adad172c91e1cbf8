/*
 * Declares callbacks to restart marquee text, report visibility and schedule loading.
 */
package oncc.packages.common;

public interface ScrollTextInterface {

    void restartMarqueeText();

    void setVisibleToUser(boolean isVisibleToUser) ;

    void setLoadTimeSchedule(boolean fromManual) ;
}
