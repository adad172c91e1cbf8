/*
 * Wraps a single FtbFocus, which is read through getFtbFocus; the class has no setter, so the
 * field is assigned from outside it.
 */
package oncc.packages.jsondata.football_livescore;

public class FtbFocusResult
{
    FtbFocus ftbFoucs;

    public FtbFocus getFtbFocus()
    {
        return ftbFoucs;
    }
}
