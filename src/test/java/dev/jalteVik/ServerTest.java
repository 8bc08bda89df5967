package dev.jalteVik;

import dev.jalteVik.model.PlayerData;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInPlayer;
import standin.StandInServer;

/**
 * Starts the real plugin, with its shipped files, in the stand-in server in a fresh folder.
 */
abstract class ServerTest {

    @TempDir
    Path folder;
    StandInServer server;

    /** Starts the server; with pairs of config path and value, config.yml is changed first. */
    StandInServer start(Object... config) throws IOException {
        if (config.length > 0) configure(config);
        server = new StandInServer(folder.toFile());
        return server;
    }

    /** Stops the server and starts it again in the same folder. */
    StandInServer restart(Object... config) throws IOException {
        server.stop();
        return start(config);
    }

    @AfterEach
    void stop() {
        if (server != null) server.stop();
    }

    File dataFile(String name) {
        return folder.resolve("plugins/GbnaGuard/" + name).toFile();
    }

    /** Changes config.yml on disk, starting from the shipped one when there is none yet. */
    void configure(Object... pathsAndValues) throws IOException {
        File file = dataFile("config.yml");
        YamlConfiguration yaml = file.exists() ? YamlConfiguration.loadConfiguration(file)
                : YamlConfiguration.loadConfiguration(new InputStreamReader(
                        getClass().getResourceAsStream("/config.yml"), StandardCharsets.UTF_8));
        for (int i = 0; i < pathsAndValues.length; i += 2) yaml.set((String) pathsAndValues[i], pathsAndValues[i + 1]);
        yaml.save(file);
    }

    /** The plugin's record of the player, null when it has none. */
    PlayerData data(StandInPlayer player) {
        return JalteVik.getInstance().getFlagManager().get(player.getUniqueId());
    }

    static String last(StandInPlayer player) {
        List<String> messages = player.messages();
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1);
    }
}
