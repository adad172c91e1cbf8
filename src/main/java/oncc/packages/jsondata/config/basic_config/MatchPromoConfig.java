/*
 * Holds a tour name and a match end value, both strings, so any numeric use of the end value needs
 * parsing.
 */
package oncc.packages.jsondata.config.basic_config;

import java.io.Serializable;

public class MatchPromoConfig implements Serializable{
    String matchEndMs;
    String tourName;

    public String getMatchEndMs() {
        return matchEndMs;
    }

    public String getTourName() {
        return tourName;
    }

}
