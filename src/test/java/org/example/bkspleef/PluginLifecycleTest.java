/*
 * Drives whole server runs of the plug-in and checks the printed lines and the files left in the
 * data folder. A run enables the plug-in, sends input lines and commands, then stops it. Each test
 * starts its own server through PluginTest in a fresh temporary folder, so a file written by one
 * stop is read by the next start within the same test. Optional plug-ins named to start are
 * checked through the hook messages they print and through the payment and statistics lines
 * printed during play.
 */
package org.example.bkspleef;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class PluginLifecycleTest extends PluginTest {

    @Test
    void enableJoinsCommandAndListenerAndDisableEndsGamesAndSavesGrids() throws Exception {
        assertTrue(start().contains("BKSpleef has been enabled!"));
        assertTrue(dataFile("config.yml").isFile());

        // makeArena builds a 5x1x5 grid at y 63 with its second corner at 4 63 4, and naming alice
        // and bob gives the two players the start asserts.
        String out = makeArena() + run("cmd alice /spleef start arena alice bob");
        assertTrue(out.contains("[alice] Position 2 set! (4, 63, 4)"));
        assertTrue(out.contains("[alice] Started spleef game on arena with 2 players!"));

        // Stopping the server while a game runs ends that game with no winner and writes the grids
        // to grids.yml, as the two checks below show.
        out = stop();
        assertTrue(out.contains("[bob] Spleef game ended (no winner)"));
        assertTrue(Files.readString(dataFile("grids.yml").toPath()).contains("arena:"));
    }

    @Test
    void vaultPaysWinsAndKillsAndBKMinigamesCountsTheRound() {
        String out = start("Vault", "BKMinigames", "BKPermissions");
        assertTrue(out.contains("Hooked into BKPermissions!"));
        assertTrue(out.contains("Vault economy hooked"));
        assertTrue(out.contains("Registered with BKMinigames as 'spleef'"));

        // The wand line sets both corners at once, from 0 63 0 to 4 64 4, so the box is two layers
        // high: 5 by 2 by 5, which is the size info reports.
        out = run("join alice op", "join bob", "join carol", "wand alice 0 63 0 4 64 4", "cmd alice /spleef create arena",
                "cmd alice /spleef info arena", "minigame spleef bob");
        assertTrue(out.contains("[alice] Size: 5x2x5 blocks"));
        assertTrue(out.contains("[bob] Spleef game starting! Use /spleef join to play!"));

        run("cmd alice /spleef start arena bob carol");
        UUID carol = server.getPlayer("carol").getUniqueId();
        // No input line makes a kill, so the kill is recorded on carol's game directly; the
        // expected output shows 10.00 paid per kill.
        out = capture(() -> plugin.getSpleefManager().getPlayerGame(carol).recordKill(carol));
        assertTrue(out.contains("[Vault] deposited 10.00 to carol, balance 10.00"));
        assertTrue(out.contains("[BKMinigames] carol kills in spleef: 1"));

        // bob drops to y 60, below the box's lowest layer at 63, and is out; carol is left alone
        // and wins, and her balance of 110.00 is 10 for the kill plus 100 for the win.
        out = run("move bob 2 60 2");
        assertTrue(out.contains("[Vault] deposited 100.00 to carol, balance 110.00"));
        assertTrue(out.contains("[BKMinigames] carol wins in spleef: 1"));
        assertTrue(out.contains("[BKMinigames] bob losses in spleef: 1"));
        assertTrue(out.contains("[BKMinigames] bob deaths in spleef: 1"));

        assertTrue(stop().contains("[BKMinigames] unregistered spleef"));
    }

    @Test
    void configDecidesWhatVaultPays() throws Exception {
        start("Vault");
        stop();
        Path config = dataFile("config.yml").toPath();
        // The first start and stop write the default config.yml; replace changes every "amount:
        // 100.0" in it, and the win below then pays 250.00.
        Files.writeString(config, Files.readString(config).replace("amount: 100.0", "amount: 250.0"));
        start("Vault");
        makeArena();
        assertTrue(run("cmd alice /spleef start arena bob carol", "move bob 2 60 2")
                .contains("[Vault] deposited 250.00 to carol"));
        stop();

        // replaceFirst changes only the first "enabled: true" in the file, and the next start
        // reports that economy rewards are off.
        Files.writeString(config, Files.readString(config).replaceFirst("enabled: true", "enabled: false"));
        assertTrue(start("Vault").contains("Economy rewards disabled in config"));
        // The arena grid saved by the earlier stop is loaded again, so only the players need to
        // join again before a game can start.
        String out = run("join alice op", "join bob", "join carol", "cmd alice /spleef start arena bob carol",
                "move bob 2 60 2");
        assertTrue(out.contains("[carol] carol won the spleef game!"));
        assertFalse(out.contains("[Vault]"));
    }

    @Test
    void gridsComeBackAfterARestartAndOnesInAMissingWorldStayOnFile() throws Exception {
        start();
        makeArena("WHITE_WOOL");
        stop();
        // Two entries are appended under the file's top-level section: one in a world the server
        // lacks and one whose material the plug-in rejects at load, as the start output then
        // shows.
        Files.writeString(dataFile("grids.yml").toPath(), "  lost:\n    world: nether\n    material: STONE\n"
                + "  odd:\n    world: world\n    material: GLASS\n", StandardOpenOption.APPEND);

        String out = start();
        assertTrue(out.contains("World nether not found for grid lost"));
        assertTrue(out.contains("Invalid material GLASS for grid odd, using SNOW_BLOCK"));
        out = run("join alice op", "cmd alice /spleef list");
        assertTrue(out.contains("arena (WHITE_WOOL)"));
        assertTrue(out.contains("odd (SNOW_BLOCK)"));
        assertFalse(out.contains("lost"));
        stop();
        // The grid whose world could not be found is still in grids.yml after the save, so an
        // unloadable grid stays on file.
        assertTrue(Files.readString(dataFile("grids.yml").toPath()).contains("lost:\n    world: nether"));
    }
}
