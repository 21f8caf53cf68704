/*
 * Checks the /spleef subcommands typed by alice, the op: create, delete, list, info, start and
 * stop, and the replies to bad input, a missing permission and the console. A fresh server is
 * started before each test. Most tests then build the arena grid with makeArena and read either
 * the replies printed under the sender's name or the block counts that a count line prints for the
 * grid's box.
 */
package org.example.bkspleef;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SpleefCommandTest extends PluginTest {

    @BeforeEach
    void startServer() {
        start();
    }

    /**
     * The quoted part is split on literally, and the limit of -1 keeps trailing empty pieces, so
     * the number of pieces minus one is the number of matches: "ab ab" split on "ab" gives "", " "
     * and "", so the count is 2.
     */
    private static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    void createMakesAGridFromTheSelectionAndRefusesBadInput() throws Exception {
        assertTrue(makeArena().contains("[alice] Successfully created spleef grid: arena"));
        assertTrue(Files.readString(dataFile("grids.yml").toPath()).contains("arena:"));

        // The first create fails because making arena used up the selection; then new corners are
        // clicked, GLASS is refused, a shovel item is not a block, and ARENA clashes with arena,
        // so names are compared without case.
        String out = run("cmd alice /spleef create other", "click alice 10 63 10", "click alice 12 63 12",
                "cmd alice /spleef create other GLASS", "cmd alice /spleef create other wooden_shovel",
                "cmd alice /spleef create ARENA", "cmd alice /spleef create other white_wool");
        assertTrue(out.contains("[alice] You must select two positions first!"));
        assertTrue(out.contains("[alice] Invalid block type: GLASS"));
        assertTrue(out.contains("[alice] wooden_shovel is not a valid block type!"));
        assertTrue(out.contains("[alice] A grid with that name already exists!"));
        // The material was typed in lower case and is reported in upper case.
        assertTrue(out.contains("[alice] Grid material: WHITE_WOOL"));
    }

    @Test
    void deleteRemovesTheGridAndPutsBackTheBlocksItsBoxHeld() throws Exception {
        makeArena();
        // Starting fills the box with snow, 25 blocks for 5 by 5; deleting puts back what the box
        // held when the grid was made, which is air plus the stone makeArena placed at 2 63 2.
        String out = run("cmd alice /spleef start arena bob carol", "count 0 63 0 4 63 4", "cmd alice /spleef delete arena",
                "count 0 63 0 4 63 4", "cmd alice /spleef remove arena");
        assertTrue(out.contains("count 0 63 0 4 63 4: {SNOW_BLOCK=25}"));
        assertTrue(out.contains("[alice] Successfully deleted spleef grid: arena"));
        assertTrue(out.contains("count 0 63 0 4 63 4: {AIR=24, STONE=1}"));
        // After the delete, the remove line finds no grid named arena.
        assertTrue(out.contains("[alice] Grid not found: arena"));
        assertFalse(Files.readString(dataFile("grids.yml").toPath()).contains("arena"));
    }

    @Test
    void listAndInfoDescribeTheGrids() {
        assertTrue(run("join alice op", "cmd alice /spleef list").contains("No spleef grids exist yet."));
        makeArena("STONE");
        // info ARENA finds arena, so lookup ignores case; the size is 5x1x5 because both corners
        // lie at y 63.
        String out = run("cmd alice /spleef list", "cmd alice /spleef info ARENA", "cmd alice /spleef info nowhere");
        assertTrue(out.contains("[alice] • arena (STONE)"));
        assertTrue(out.contains("[alice] World: world\n[alice] Position 1: 0, 63, 0\n[alice] Position 2: 4, 63, 4\n"
                + "[alice] Size: 5x1x5 blocks"));
        assertTrue(out.contains("[alice] Grid not found: nowhere"));
    }

    @Test
    void startNeedsAKnownIdleGridAndTwoPlayersNamedOrNearby() {
        makeArena();
        // An unknown name is reported and leaves no players; bob alone is one player, too few.
        // With no names, the start takes alice and bob, who stand near the grid at 0 64 0, but not
        // carol, who was moved to 60 64 60. The last start then finds the game already running.
        String out = run("cmd alice /spleef start nowhere", "cmd alice /spleef start arena nobody",
                "cmd alice /spleef start arena bob", "move carol 60 64 60", "cmd alice /spleef start arena",
                "count 0 63 0 4 63 4", "cmd alice /spleef start arena bob carol");
        assertTrue(out.contains("[alice] Grid not found: nowhere"));
        assertTrue(out.contains("[alice] Player not found: nobody\n[alice] No players found to start the game!"));
        assertTrue(out.contains("[alice] Need at least 2 players to start a spleef game!"));
        assertTrue(out.contains("[alice] Started spleef game on arena with 2 players!"));
        assertTrue(out.contains("[bob] SPLEEF GAME STARTED!"));
        assertFalse(out.contains("[carol] SPLEEF GAME STARTED!"));
        assertTrue(out.contains("{SNOW_BLOCK=25}"));
        assertTrue(out.contains("[alice] A game is already running on this grid!"));
    }

    @Test
    void stopEndsTheGameWithNoWinnerAndTheGridCanStartAgain() {
        makeArena();
        // end arena finds no active game, so the stop left the grid idle; the second start
        // succeeds, which the count of two Started lines confirms.
        String out = run("cmd alice /spleef start arena bob carol", "cmd alice /spleef stop arena",
                "cmd alice /spleef end arena", "cmd alice /spleef start arena bob carol");
        assertTrue(out.contains("[bob] Spleef game ended (no winner)"));
        assertTrue(out.contains("[alice] Stopped spleef game on arena"));
        assertTrue(out.contains("[alice] No active game on grid: arena"));
        assertEquals(2, count(out, "[alice] Started spleef game on arena"));
    }

    @Test
    void onlyPlayersWithThePermissionGetTheSubcommands() {
        // The console is not a player, and bob is not an op, so he lacks the admin permission. For
        // alice, both the bare /spleef and the unknown jump print the help, so it appears twice.
        String out = run("join alice op", "join bob", "cmd console /spleef list", "cmd bob /spleef list",
                "cmd alice /spleef", "cmd alice /spleef jump");
        assertTrue(out.contains("[console] Only players can use this command!"));
        assertTrue(out.contains("[bob] You must have the bkspleef.admin permission!"));
        assertEquals(2, count(out, "[alice] === BKSpleef Commands ==="));
    }
}
