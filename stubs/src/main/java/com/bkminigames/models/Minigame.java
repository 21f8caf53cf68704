// Stand-in for BKMinigames' Minigame model (stubs/, not BKMinigames): a game that BKMinigames can start
// through its handler.
package com.bkminigames.models;

import org.bukkit.entity.Player;

public class Minigame {
    private final String id;
    private final MinigameHandler handler;

    public interface MinigameHandler {
        void startGame(Player[] players);

        boolean isGameRunning();

        void stopGame();
    }

    public Minigame(String id, String displayName, int minPlayers, int maxPlayers, String description,
            MinigameHandler handler) {
        this.id = id;
        this.handler = handler;
    }

    public String getId() {
        return id;
    }

    public MinigameHandler getHandler() {
        return handler;
    }
}
