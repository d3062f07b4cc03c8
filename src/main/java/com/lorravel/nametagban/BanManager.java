/*
 * Keeps temporary bans as a map from player UUID to an expiry time in epoch milliseconds, mirrored
 * to banned-players.yml in the plugin data folder. The constructor loads the file once, and ban
 * and unban change the map and rewrite the whole file at once. getBanExpiry drops expired entries
 * when they are queried, so no timer is needed. isBanned and getRemainingMillis both go through
 * it, and the methods that change the map are synchronized on the instance.
 */
package com.lorravel.nametagban;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class BanManager {

    private final JavaPlugin plugin;
    private final File file;
    /**
     * Expiry instants in milliseconds since the epoch; an entry whose time has passed stays here
     * until getBanExpiry sees it.
     */
    private final Map<UUID, Long> bannedUntil = new HashMap<>();

    public BanManager(JavaPlugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "banned-players.yml");
        load();
    }

    private void load() {
        if (!file.exists()) return;

        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
        // Only top-level keys are read, and a key that is not a valid UUID is logged and skipped,
        // so one bad entry doesn't stop the rest from loading.
        for (String key : yaml.getKeys(false)) {
            try {
                UUID uuid = UUID.fromString(key);
                long until = yaml.getLong(key);
                bannedUntil.put(uuid, until);
            } catch (IllegalArgumentException ex) {
                plugin.getLogger().warning("UUID inválido em banned-players.yml: " + key);
            }
        }
    }

    public synchronized void save() {
        // A fresh document is built from the map, so entries removed since the last save vanish
        // from the file.
        YamlConfiguration yaml = new YamlConfiguration();
        for (Map.Entry<UUID, Long> entry : bannedUntil.entrySet()) {
            yaml.set(entry.getKey().toString(), entry.getValue());
        }
        try {
            if (!plugin.getDataFolder().exists()) {
                plugin.getDataFolder().mkdirs();
            }
            yaml.save(file);
        } catch (IOException e) {
            plugin.getLogger().severe("Não foi possível salvar banned-players.yml: " + e.getMessage());
        }
    }

    public synchronized void ban(UUID uuid, long durationMillis) {
        // put replaces any earlier entry, so banning an already banned player restarts the expiry
        // from now instead of adding to it.
        long until = System.currentTimeMillis() + durationMillis;
        bannedUntil.put(uuid, until);
        save();
    }

    public synchronized boolean unban(UUID uuid) {
        boolean was = bannedUntil.remove(uuid) != null;
        if (was) save();
        return was;
    }

    /**
     * Retorna até quando o jogador está banido (em ms) ou -1 se não estiver.
     */
    public synchronized long getBanExpiry(UUID uuid) {
        Long until = bannedUntil.get(uuid);
        if (until == null) return -1;
        // An expiry equal to now counts as over, and removing it here also rewrites the file.
        if (until <= System.currentTimeMillis()) {
            bannedUntil.remove(uuid);
            save();
            return -1;
        }
        return until;
    }

    public boolean isBanned(UUID uuid) {
        return getBanExpiry(uuid) != -1;
    }

    public long getRemainingMillis(UUID uuid) {
        long expiry = getBanExpiry(uuid);
        if (expiry == -1) return 0;
        return expiry - System.currentTimeMillis();
    }

    public static String formatDuration(long millis) {
        // Negative input is clamped to zero. For 3,725,000 ms there are 3725 s, giving h=1, m=2,
        // s=5 and "1h 2m 5s"; 65,000 ms gives "1m 5s". Minutes print whenever hours do, so
        // 3,600,000 ms gives "1h 0m 0s".
        if (millis < 0) millis = 0;
        long totalSeconds = millis / 1000;
        long h = totalSeconds / 3600;
        long m = (totalSeconds % 3600) / 60;
        long s = totalSeconds % 60;

        StringBuilder sb = new StringBuilder();
        if (h > 0) sb.append(h).append("h ");
        if (m > 0 || h > 0) sb.append(m).append("m ");
        sb.append(s).append("s");
        return sb.toString();
    }
}
