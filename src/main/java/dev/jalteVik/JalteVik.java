/*
 * Runs the plugin's lifecycle: on enable it creates the config holders and managers, loads the
 * configs, reads the saved flag data, then registers the chat and inventory listeners and the two
 * admin commands, and last starts up to three repeating async timers. Every component gets this
 * instance and reaches the others through its getters, so all of them must be constructed before
 * any config is loaded. On a reload the configs are re-read and the two reset timers are
 * restarted. On disable the timers are cancelled and the flag data is saved one final time.
 */
package dev.jalteVik;

import dev.jalteVik.commands.ChatFlagsCommand;
import dev.jalteVik.commands.ChatModerationCommand;
import dev.jalteVik.config.BadWordsConfig;
import dev.jalteVik.config.GuiConfig;
import dev.jalteVik.config.MessageConfig;
import dev.jalteVik.config.PluginConfig;
import dev.jalteVik.listeners.ChatListener;
import dev.jalteVik.listeners.InventoryListener;
import dev.jalteVik.managers.FlagManager;
import dev.jalteVik.managers.MuteManager;
import dev.jalteVik.managers.NotificationManager;
import dev.jalteVik.util.PlaceholderAPIHook;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public final class JalteVik extends JavaPlugin {

    /**
     * Set at the start of onEnable, so anything that calls getInstance before that point gets
     * null.
     */
    private static JalteVik instance;

    private PluginConfig pluginConfig;
    private MessageConfig messageConfig;
    private GuiConfig guiConfig;
    private BadWordsConfig badWordsConfig;
    private FlagManager flagManager;
    private NotificationManager notificationManager;
    private MuteManager muteManager;

    /**
     * These stay null when their feature is off, which is why onDisable and the restart methods
     * check for null before cancelling.
     */
    private BukkitTask autoResetTask;
    private BukkitTask historyResetTask;
    private BukkitTask saveTask;

    public static JalteVik getInstance() {
        return instance;
    }

    @Override
    public void onEnable() {
        // This is assigned first so that any component built below can already call getInstance.
        instance = this;

        // This writes the bundled config.yml only when no copy exists yet, so PluginConfig.load
        // below always finds a file to read.
        saveDefaultConfig();

        // Every holder is constructed before any of them loads, because a loader may reach another
        // component through this plugin's getters.
        pluginConfig = new PluginConfig(this);
        messageConfig = new MessageConfig(this);
        guiConfig = new GuiConfig(this);
        badWordsConfig = new BadWordsConfig(this);
        notificationManager = new NotificationManager(this);
        muteManager = new MuteManager(this);
        flagManager = new FlagManager(this);

        // PluginConfig has to load before BadWordsConfig, because rebuilding the word set reads
        // its normalization switches from PluginConfig.
        pluginConfig.load();
        messageConfig.load();
        guiConfig.load();
        badWordsConfig.load();

        // This runs after PluginConfig has loaded so that the hook sees the configured on or off
        // setting.
        PlaceholderAPIHook.init(this, pluginConfig.isPapiEnabled());

        // Flag data is read only after the configs are loaded, and before the listeners are
        // registered, so chat handling starts with the stored flags already in place.
        flagManager.getDataManager().load();

        Bukkit.getPluginManager().registerEvents(new ChatListener(this), this);
        Bukkit.getPluginManager().registerEvents(new InventoryListener(), this);

        var moderation = new ChatModerationCommand(this);
        getCommand("chatmoderation").setExecutor(moderation);
        getCommand("chatmoderation").setTabCompleter(moderation);

        var flags = new ChatFlagsCommand(this);
        getCommand("chatflags").setExecutor(flags);
        getCommand("chatflags").setTabCompleter(flags);

        // The timers start last because they depend on both the config and the loaded flag data.
        startAutoReset();
        startHistoryReset();
        startPeriodicSave();

        getLogger().info("GbnaGuard enabled.");
    }

    @Override
    public void onDisable() {
        // The timers are stopped before the final save so that none of them is scheduled to fire
        // after it.
        if (autoResetTask != null) autoResetTask.cancel();
        if (historyResetTask != null) historyResetTask.cancel();
        if (saveTask != null) saveTask.cancel();
        flagManager.getDataManager().save();
        getLogger().info("GbnaGuard disabled.");
    }

    public void reloadAll() {
        // PluginConfig is reloaded first so that the reload of BadWordsConfig and the hook's init
        // use the new settings.
        pluginConfig.reload();
        messageConfig.reload();
        guiConfig.reload();
        badWordsConfig.reload();
        PlaceholderAPIHook.init(this, pluginConfig.isPapiEnabled());

        // The two reset timers are restarted so that a changed interval or on/off switch takes
        // effect at once; the periodic save timer is left unchanged here.
        restartAutoReset();
        restartHistoryReset();
        getLogger().info("GbnaGuard configuration reloaded.");
    }

    private void startAutoReset() {
        if (!pluginConfig.isAutoResetEnabled()) return;
        // Both the delay and the period equal ticks, so the first reset comes one full interval
        // after start; for example, the default of 3 hours gives 216000 ticks.
        long ticks = Math.max(1L, pluginConfig.getAutoResetTicks());
        autoResetTask = Bukkit.getScheduler().runTaskTimerAsynchronously(this,
                () -> flagManager.autoResetAll(), ticks, ticks);
    }

    private void restartAutoReset() {
        // The field is cleared as well as cancelled because startAutoReset returns early when the
        // feature is off, and the field must then stay null.
        if (autoResetTask != null) {
            autoResetTask.cancel();
            autoResetTask = null;
        }
        startAutoReset();
    }

    private void startPeriodicSave() {
        if (!pluginConfig.isSaveData()) return;
        long ticks = 6000L; // 5 minutes
        saveTask = Bukkit.getScheduler().runTaskTimerAsynchronously(this,
                () -> flagManager.getDataManager().save(), ticks, ticks);
    }

    private void startHistoryReset() {
        if (!pluginConfig.isHistoryAutoResetEnabled()) return;
        // PluginConfig already floors this value at 1, and with the default of 1 HOURS it is 72000
        // ticks.
        long ticks = pluginConfig.getHistoryAutoResetTicks();
        historyResetTask = Bukkit.getScheduler().runTaskTimerAsynchronously(this,
                () -> flagManager.clearAllHistory(), ticks, ticks);
    }

    private void restartHistoryReset() {
        if (historyResetTask != null) {
            historyResetTask.cancel();
            historyResetTask = null;
        }
        startHistoryReset();
    }

    public PluginConfig getPluginConfig() {
        return pluginConfig;
    }

    public MessageConfig getMessageConfig() {
        return messageConfig;
    }

    public GuiConfig getGuiConfig() {
        return guiConfig;
    }

    public BadWordsConfig getBadWordsConfig() {
        return badWordsConfig;
    }

    public FlagManager getFlagManager() {
        return flagManager;
    }

    public MuteManager getMuteManager() {
        return muteManager;
    }

    public NotificationManager getNotificationManager() {
        return notificationManager;
    }
}
