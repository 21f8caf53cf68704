package org.example.bkspleef;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class PluginLifecycleTest extends PluginTest {

    @Test
    void enableJoinsCommandAndListenerAndDisableEndsGamesAndSavesGrids() throws Exception {
        assertTrue(start().contains("BKSpleef has been enabled!"));
        assertTrue(dataFile("config.yml").isFile());

        String out = run("join alice op", "join bob", "hold alice WOODEN_SHOVEL", "click alice 0 63 0",
                "click alice 4 63 4", "cmd alice /spleef create arena", "cmd alice /spleef start arena alice bob");
        assertTrue(out.contains("[alice] Position 2 set! (4, 63, 4)"));
        assertTrue(out.contains("[alice] Started spleef game on arena with 2 players!"));

        out = stop();
        assertTrue(out.contains("[bob] Spleef game ended (no winner)"));
        assertTrue(Files.readString(dataFile("grids.yml").toPath()).contains("arena:"));
    }
}
