package com.ixdanix.wrapper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest extends AppTest {
    @Test
    public void startLoadsTheBundledConfig() throws Exception {
        start();
        assertEquals("[https://games.example.com/endless-lake/live/index.html]", activity.getXWalkView().urls.toString());
    }
}
