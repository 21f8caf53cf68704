// Stand-in for Vault and the economy plug-in behind it (stubs/, not Vault): keeps each player's
// balance and prints every deposit.
package standin;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;
import org.bukkit.entity.Player;

public class VaultEconomy implements Economy {
    private final Map<UUID, Double> balances = new HashMap<>();

    @Override
    public String getName() {
        return "Vault stand-in";
    }

    @Override
    public void depositPlayer(Player player, double amount) {
        double balance = balances.merge(player.getUniqueId(), amount, Double::sum);
        System.out.println("[Vault] deposited " + format(amount) + " to " + player.getName() + ", balance " + format(balance));
    }

    @Override
    public String format(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }
}
