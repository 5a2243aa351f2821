package me.frep.vulcan.spigot;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/** The settings the checks read: each public static field is read from the config.yml line of its name. */
public final class Config {

    public static double maxBuffer = 3.0;
    /** Simple names of the checks that are turned off, comma-separated. */
    public static String disabledChecks = "";
    /** Whether Boat Fly makes the player leave its boat when it fails. */
    public static boolean ejectFromVehicle = true;
    /** Whether No Saddle makes the player leave the horse when it fails. */
    public static boolean dismountOnNoSaddle = true;
    /** Whether GhostHandA cancels the block break that it fails. */
    public static boolean cancelGhostHand;
    /** How many scaffold violations ImprobableF lets a player have before it fails. */
    public static int improbableScaffoldThreshold = 10;
    /** The widest angle (degrees) between the look and the direction to an attacked player. */
    public static double MAX_HITBOX_ANGLE = 45.0;
    /** Whether a player that the client puts on the ground three ticks in a row is left alone by ground-state checks. */
    public static boolean ignoreGroundStates;
    /** Whether vertical motions of less than 5 blocks a tick are left alone. */
    public static boolean ignoreSmallMotion;

    private Config() {
    }

    /**
     * {plugin}: every public static field takes the config value at its exact field name, e.g.
     * MAX_HITBOX_ANGLE. A key that is missing leaves the field's default as it is.
     */
    public static void load(final Object[] args) {
        final FileConfiguration config = ((JavaPlugin) args[0]).getConfig();
        try {
            for (final Field field : Config.class.getFields()) {
                final String value = config.getString(field.getName());
                // Config.class.getFields() returns only public fields.
                if (value == null || !Modifier.isStatic(field.getModifiers())) continue;
                // A value that does not parse as a number throws NumberFormatException out of
                // load. For booleans, any text but "true" (in any case) reads as false.
                if (field.getType() == double.class) field.setDouble(null, Double.parseDouble(value));
                else if (field.getType() == int.class) field.setInt(null, Integer.parseInt(value));
                else if (field.getType() == boolean.class) field.setBoolean(null, Boolean.parseBoolean(value));
                else field.set(null, value);
            }
        } catch (IllegalAccessException exception) {
            throw new IllegalStateException(exception);
        }
    }
}
