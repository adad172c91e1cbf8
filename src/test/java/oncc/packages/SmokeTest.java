package oncc.packages;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import oncc.packages.util.HttpPathUtils;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void concatJoinsWithSingleSlashes() {
        assertEquals("http://a/b/c.js", HttpPathUtils.concat("http://a/", "/b/", "c.js"));
    }
}
