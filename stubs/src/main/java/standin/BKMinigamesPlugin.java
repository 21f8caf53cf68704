// Stand-in for the BKMinigames plug-in (stubs/, not BKMinigames): what other plug-ins reach by
// reflection, an API that registers games and counts each player's stats, and a wand selection.
package standin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.bkminigames.models.Minigame;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class BKMinigamesPlugin implements Plugin {
    private final API api = new API();
    private final WandManager wandManager = new WandManager();

    @Override
    public boolean isEnabled() {
        return true;
    }

    public API getAPI() {
        return api;
    }

    public WandManager getWandManager() {
        return wandManager;
    }

    public static class API {
        private final Map<String, Minigame> minigames = new HashMap<>();
        private final Map<String, Integer> counts = new HashMap<>();

        public boolean registerMinigame(Minigame minigame) {
            boolean added = minigames.putIfAbsent(minigame.getId(), minigame) == null;
            System.out.println("[BKMinigames] " + (added ? "registered " : "already registered: ") + minigame.getId());
            return added;
        }

        public void unregisterMinigame(String id) {
            minigames.remove(id);
            System.out.println("[BKMinigames] unregistered " + id);
        }

        public void recordWin(UUID uuid, String gameId) {
            count("wins", uuid, gameId);
        }

        public void recordLoss(UUID uuid, String gameId) {
            count("losses", uuid, gameId);
        }

        public void recordKill(UUID uuid, String gameId) {
            count("kills", uuid, gameId);
        }

        public void recordDeath(UUID uuid, String gameId) {
            count("deaths", uuid, gameId);
        }

        private void count(String stat, UUID uuid, String gameId) {
            int count = counts.merge(stat + " " + uuid + " " + gameId, 1, Integer::sum);
            Player player = Bukkit.getPlayer(uuid);
            System.out.println("[BKMinigames] " + (player != null ? player.getName() : uuid) + " " + stat + " in " + gameId + ": " + count);
        }

        /** Starts a registered game for these players through its handler; false for an unknown id. */
        public boolean startGame(String id, Player[] players) {
            Minigame minigame = minigames.get(id);
            if (minigame == null) {
                return false;
            }
            minigame.getHandler().startGame(players);
            return true;
        }
    }

    public static class WandManager {
        private final Map<UUID, Location[]> selections = new HashMap<>();

        public void select(Player player, Location pos1, Location pos2) {
            selections.put(player.getUniqueId(), new Location[] {pos1, pos2});
        }

        public boolean hasCompleteSelection(Player player) {
            return selections.containsKey(player.getUniqueId());
        }

        public Location getPos1(Player player) {
            return selections.get(player.getUniqueId())[0];
        }

        public Location getPos2(Player player) {
            return selections.get(player.getUniqueId())[1];
        }
    }
}
