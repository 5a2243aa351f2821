package me.frep.vulcan.spigot;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import standin.StandInServer;

/** The stand-in server of the test run, with the plugin loaded from the class path, and what the plugin logs. */
public final class TestServer {

    public static final StandInServer SERVER;
    /**
     * A copy-on-write list keeps a publish during run's copy from throwing
     * ConcurrentModificationException.
     */
    private static final List<String> LOG = new CopyOnWriteArrayList<>();

    static {
        try {
            SERVER = new StandInServer(TestServer.class.getClassLoader());
        } catch (Exception exception) {
            // A static initializer cannot throw a checked exception. After this error, later uses
            // of the class throw NoClassDefFoundError.
            throw new ExceptionInInitializerError(exception);
        }
        VulcanPlugin.INSTANCE.getLogger().addHandler(new Handler() {
            @Override
            public void publish(final LogRecord record) {
                // Only the message text is kept, and the tests compare it exactly.
                LOG.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    private TestServer() {
    }

    /** Runs the script lines and gives what the plugin logged since the last run. */
    public static List<String> run(final String... lines) {
        SERVER.run(List.of(lines));
        // The log is copied and then cleared, so each run returns only its own lines.
        final List<String> log = new ArrayList<>(LOG);
        LOG.clear();
        return log;
    }

    public static PlayerData data(final String name) {
        // The result is null once the player has quit.
        return VulcanPlugin.INSTANCE.getPlayerDataManager().getPlayerData(new Object[]{SERVER.getPlayer(name)});
    }
}
