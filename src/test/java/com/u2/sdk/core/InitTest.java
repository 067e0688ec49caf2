package com.u2.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.u2.sdk.GameTestBase;
import com.u2.sdk.fytapi.QyFloatState;

import org.junit.Test;

public class InitTest extends GameTestBase {

    @Test
    public void initReadsTheGameParamsAndAppliesTheServerSettings() {
        app.openTranslation = 1;
        app.ipArea = 2;
        startGame();
        assertEquals("onResult 1 U2 SDK init success", game.results.get(0));
        await(() -> game.results.size() == 2);
        assertEquals("onInitResult false", game.results.get(1));
        assertEquals("1001", U2SDKService.gameId);
        assertEquals("2001", U2SDKService.appId);
        assertTrue(QyFloatState.isFYOPEN);
        assertFalse(U2SDKService.IS_CHINA_MAINLAND);
    }

    @Test
    public void loginThroughTheDelegateLogsThePlayerIn() {
        loginAs("player1");
        assertEquals("player1", U2SDKService.userinfo.username);
        assertTrue(game.results.contains("onResult 3 U2 SDK login success"));
    }
}
