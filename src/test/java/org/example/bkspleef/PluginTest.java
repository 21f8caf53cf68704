package org.example.bkspleef;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.bukkit.ChatColor;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * BKSpleef from target/classes, enabled by the stand-in server in a fresh folder and driven by the
 * server's input lines.
 */
abstract class PluginTest {
    @TempDir
    Path dir;
    StandInServer server;
    BKSpleef plugin;

    interface Step {
        void run() throws Exception;
    }

    /** Enables BKSpleef beside the named stand-in plug-ins; returns what was printed. */
    String start(String... others) {
        return capture(() -> {
            server = new StandInServer(dir.toFile());
            plugin = (BKSpleef) server.start(new File("target/classes"), others);
        });
    }

    /**
     * The op alice, bob and carol join at 0 64 0, a stone block lies at 2 63 2, and alice makes the
     * 5x1x5 grid arena at y 63 with the shovel, of the block given or the default.
     */
    String makeArena(String... block) {
        return run("join alice op", "join bob", "join carol", "set 2 63 2 STONE", "hold alice WOODEN_SHOVEL",
                "click alice 0 63 0", "click alice 4 63 4", "cmd alice /spleef create arena " + String.join(" ", block));
    }

    /** Carries out input lines; returns what was printed, without colour codes. */
    String run(String... lines) {
        return capture(() -> {
            for (String line : lines) {
                server.handle(line);
            }
        });
    }

    String stop() {
        return capture(() -> server.stop());
    }

    File dataFile(String name) {
        return dir.resolve("plugins/BKSpleef/" + name).toFile();
    }

    /** Runs a step; returns what it printed, without colour codes. */
    static String capture(Step step) {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            step.run();
        } catch (Exception e) {
            throw new AssertionError(e);
        } finally {
            System.setOut(console);
        }
        return ChatColor.stripColor(printed.toString(StandardCharsets.UTF_8));
    }
}
