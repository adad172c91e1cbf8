/*
 * Holds five string arrays, with separate first and second MiddleScore arrays alongside Hi, Lo and
 * OddsUpdateTime, each kept by reference through its own accessor pair.
 */
package oncc.packages.jsondata.football_livescore;

public class Fhlch {
    private String[] Hi;
    private String[] SecondMiddleScore;
    private String[] FirstMiddleScore;
    private String[] Lo;
    /**
     * Set independently of the other arrays, so nothing guarantees matching lengths or aligned
     * indexes.
     */
    private String[] OddsUpdateTime;

    public String[] getHi() {
        return Hi;
    }

    /**
     * Stores the caller's array itself, so later writes to it change what the getters return.
     */
    public void setHi(String[] Hi) {
        this.Hi = Hi;
    }

    public String[] getSecondMiddleScore() {
        return SecondMiddleScore;
    }

    public void setSecondMiddleScore(String[] SecondMiddleScore) {
        this.SecondMiddleScore = SecondMiddleScore;
    }

    public String[] getFirstMiddleScore() {
        return FirstMiddleScore;
    }

    public void setFirstMiddleScore(String[] FirstMiddleScore) {
        this.FirstMiddleScore = FirstMiddleScore;
    }

    public String[] getLo() {
        return Lo;
    }

    public void setLo(String[] Lo) {
        this.Lo = Lo;
    }

    public String[] getOddsUpdateTime() {
        return OddsUpdateTime;
    }

    public void setOddsUpdateTime(String[] OddsUpdateTime) {
        this.OddsUpdateTime = OddsUpdateTime;
    }

    @Override
    public String toString() {
        return "ClassPojo [Hi = " + Hi + ", SecondMiddleScore = " + SecondMiddleScore + ", FirstMiddleScore = " + FirstMiddleScore + ", Lo = " + Lo + ", OddsUpdateTime = " + OddsUpdateTime + "]";
    }
}
