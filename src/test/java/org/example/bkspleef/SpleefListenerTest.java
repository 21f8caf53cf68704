/*
 * Checks the plug-in's event handling through input lines: wooden-shovel clicks that pick grid
 * corners, signs that reset a grid, messages on entering and leaving a grid's box, and the
 * elimination of players who fall during a game. A fresh server is started before each test, and
 * the assertions read what each player is sent.
 */
package org.example.bkspleef;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SpleefListenerTest extends PluginTest {

    @BeforeEach
    void startServer() {
        start();
    }

    @Test
    void shovelClicksAlternateTheCornersForAdminsOnly() {
        // The clicks alternate between position 1 and position 2. The third click sets position 1
        // again and clears position 2, so create fails until the fourth click sets position 2.
        String out = run("join alice op", "hold alice WOODEN_SHOVEL", "click alice 0 63 0", "click alice 4 63 4",
                "click alice 1 63 1", "cmd alice /spleef create arena", "click alice 2 63 2");
        assertTrue(out.contains("[alice] Position 1 set! (0, 63, 0)"));
        assertTrue(out.contains("[alice] Position 2 set! (4, 63, 4)"));
        assertTrue(out.contains("[alice] Position 1 set! (1, 63, 1)"));
        assertTrue(out.contains("[alice] You must select two positions first!"));
        assertTrue(out.contains("[alice] Position 2 set! (2, 63, 2)"));

        // bob is not an op, so his shovel click sends him nothing, and the whole output is just
        // his join line.
        assertEquals("bob joined at 0 64 0\n", run("join bob", "hold bob WOODEN_SHOVEL", "click bob 0 63 0"));
    }

    @Test
    void spleefSignsAreMadeByAdminsForKnownGridsAndResetTheirGrid() {
        makeArena();
        // Each sign's lines are split at "|". The lower-case [spleef] is accepted and rewritten as
        // [SPLEEF]; an empty second line, an unknown grid or a sender who is not an admin cancels
        // the sign.
        String out = run("sign alice 6 64 6 [spleef]|arena", "sign alice 6 64 7 [SPLEEF]|", "sign alice 6 64 8 [SPLEEF]|nowhere",
                "sign bob 6 64 9 [SPLEEF]|arena");
        assertTrue(out.contains("[alice] Spleef sign created successfully!\n[world] sign at 6 64 6: [SPLEEF] | arena | Right Click | To Reset"));
        assertTrue(out.contains("[alice] You must specify a grid name on the second line!\n[world] sign at 6 64 7 cancelled"));
        assertTrue(out.contains("[alice] Grid not found: nowhere"));
        assertTrue(out.contains("[world] sign at 6 64 8 cancelled"));
        assertTrue(out.contains("[bob] You need the bkspleef.admin permission to create spleef signs!\n[world] sign at 6 64 9 cancelled"));

        // bob is not an admin, yet clicking the sign still resets the grid, refilling all 25
        // blocks with snow.
        out = run("click bob 6 64 6", "count 0 63 0 4 63 4");
        assertTrue(out.contains("[bob] Spleef grid arena has been reset!"));
        assertTrue(out.contains("{SNOW_BLOCK=25}"));
    }

    @Test
    void enteringAndLeavingAGridsBoxIsAnnouncedOnce() {
        makeArena();
        // Both the first and second moves count as inside, even at y 64 above the one-layer box,
        // yet only one entry message is sent; leaving to 10 64 10 sends one exit message.
        String out = run("move bob 2 64 2", "move bob 3 64 3", "move bob 10 64 10");
        assertEquals("[bob] Entered Spleef Region: arena\n[bob] Left Spleef Region: arena\n", out);
    }

    @Test
    void playersWhoFallBelowTheGridAreOutAndTheLastOneStandingWins() {
        makeArena();
        // No one is out yet: carol was already at y 55 before the start, and bob at y 61 is still
        // above the limit that y 60 crosses in the next run.
        String out = run("move carol 3 55 3", "cmd alice /spleef start arena alice bob carol", "move bob 2 64 2",
                "move bob 2 61 2");
        assertFalse(out.contains("eliminated"));

        // bob falls inside the box; carol, already below it, leaves the box.
        out = run("move bob 2 60 2", "move carol 9 55 9");
        assertTrue(out.contains("[bob] You've been eliminated!"));
        assertTrue(out.contains("[alice] bob was eliminated! 2 players remaining."));
        assertTrue(out.contains("[carol] You've been eliminated!"));
        // With bob and carol out, alice is the last one standing and wins, and every player is
        // told, bob included.
        assertTrue(out.contains("[bob] alice won the spleef game!"));

        // A new start on the grid succeeds, so the won game freed it.
        assertTrue(run("cmd alice /spleef start arena bob carol").contains("[alice] Started spleef game on arena with 2 players!"));
    }
}
