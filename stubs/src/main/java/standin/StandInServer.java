package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.github.retrooper.packetevents.PacketEvents;
import com.github.retrooper.packetevents.event.PacketReceiveEvent;
import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.protocol.player.ClientVersion;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientPlayerFlying;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerWindowConfirmation;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

/**
 * Stand-in server main: loads a plugin through its plugin.yml, enables it, and replays a text script of world
 * set-up, players joining and leaving, client packets and server events, one command a line:
 * <pre>
 * block X Y Z MATERIAL              set a block of the world
 * spawn TYPE X Y Z                  spawn an entity (ids count up from 1 over entities and players)
 * join NAME X Y Z                   a player joins at that position
 * quit NAME                         the player leaves
 * gamemode NAME MODE                set the player's game mode
 * permission NAME PERMISSION        give the player a permission
 * packet NAME TYPE [FIELD=VALUE]... the player's client sends a packet (PacketType.Play.Client name)
 * event NAME BLOCK_PLACE X Y Z MATERIAL | BLOCK_BREAK X Y Z | PROJECTILE_LAUNCH TYPE [SPEED] | DAMAGE CAUSE [DAMAGER_ID]
 * repeat N COMMAND                  run the command N times
 * sleep MS                          wait that many milliseconds
 * client NAME VERSION               the player's client speaks that version (a ClientVersion name)
 * velocity NAME X Y Z               the server sets the player's velocity and sends it (ENTITY_VELOCITY)
 * teleport NAME X Y Z [CAUSE]       the server teleports the player and sends its position (PLAYER_POSITION_AND_LOOK)
 * pong NAME                         the player's client answers the transactions the plugin sent it, in order
 * item NAME SLOT MATERIAL           the player holds or wears an item (an EquipmentSlot name)
 * effect NAME TYPE AMPLIFIER        the player gets a potion effect
 * player NAME PROPERTY VALUE        sets a property of the player (flying, gliding, walkSpeed, freezeTicks...)
 * </pre>
 * Blank lines and lines starting with # are skipped.
 */
public class StandInServer {

    private final World world = new World("world");
    private final Map<String, Player> players = new HashMap<>();
    private final JavaPlugin plugin;
    private int nextEntityId = 1;

    public StandInServer(final ClassLoader loader) throws IOException, ReflectiveOperationException {
        final Map<String, String> description = new HashMap<>();
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IOException("no plugin.yml");
            for (final String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                final int colon = line.indexOf(':');
                if (colon > 0) description.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
        plugin = (JavaPlugin) loader.loadClass(description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(description.get("name"));
        plugin.onEnable();
    }

    public static void main(final String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("usage: StandInServer PLUGIN_JAR SCRIPT");
            System.exit(2);
        }
        final URLClassLoader loader = new URLClassLoader(new URL[]{new File(args[0]).toURI().toURL()}, StandInServer.class.getClassLoader());
        new StandInServer(loader).run(Files.readAllLines(new File(args[1]).toPath()));
    }

    public World getWorld() {
        return world;
    }

    public Player getPlayer(final String name) {
        return players.get(name);
    }

    public void run(final List<String> script) {
        for (final String line : script) {
            if (!line.isBlank() && !line.trim().startsWith("#")) execute(line.trim().split("\\s+"));
        }
    }

    public void execute(final String... words) {
        switch (words[0]) {
            case "block":
                world.setTypeAt(integer(words[1]), integer(words[2]), integer(words[3]), Material.valueOf(words[4]));
                break;
            case "spawn":
                world.getEntities().add(new Entity(nextEntityId++, words[1], location(words, 2)));
                break;
            case "join": {
                final Player player = new Player(nextEntityId++, words[1], location(words, 2));
                players.put(player.getName(), player);
                world.getEntities().add(player);
                world.loadChunksAround(player.getLocation());
                Bukkit.getOnlinePlayers().add(player);
                Bukkit.getPluginManager().callEvent(new PlayerJoinEvent(player));
                break;
            }
            case "quit": {
                final Player player = players.remove(words[1]);
                Bukkit.getPluginManager().callEvent(new PlayerQuitEvent(player));
                Bukkit.getOnlinePlayers().remove(player);
                world.getEntities().remove(player);
                break;
            }
            case "gamemode":
                players.get(words[1]).setGameMode(GameMode.valueOf(words[2]));
                break;
            case "permission":
                players.get(words[1]).addPermission(words[2]);
                break;
            case "packet":
                receive(players.get(words[1]), PacketType.Play.Client.valueOf(words[2]), fields(words, 3));
                break;
            case "event":
                callEvent(players.get(words[1]), words);
                break;
            case "repeat":
                for (int i = 0; i < integer(words[1]); i++) execute(Arrays.copyOfRange(words, 2, words.length));
                break;
            case "sleep":
                try {
                    Thread.sleep(integer(words[1]));
                } catch (InterruptedException exception) {
                    Thread.currentThread().interrupt();
                }
                break;
            case "client":
                PacketEvents.getAPI().getPlayerManager().setClientVersion(players.get(words[1]), ClientVersion.valueOf(words[2]));
                break;
            case "velocity": {
                final Player player = players.get(words[1]);
                player.setVelocity(new Vector(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4])));
                send(player, PacketType.Play.Server.ENTITY_VELOCITY, Map.of("entityId", String.valueOf(player.getEntityId()),
                        "x", words[2], "y", words[3], "z", words[4]));
                break;
            }
            case "teleport": {
                final Player player = players.get(words[1]);
                Bukkit.getPluginManager().callEvent(new PlayerTeleportEvent(player,
                        PlayerTeleportEvent.TeleportCause.valueOf(words.length > 5 ? words[5] : "PLUGIN")));
                player.getLocation().setX(Double.parseDouble(words[2]));
                player.getLocation().setY(Double.parseDouble(words[3]));
                player.getLocation().setZ(Double.parseDouble(words[4]));
                world.loadChunksAround(player.getLocation());
                send(player, PacketType.Play.Server.PLAYER_POSITION_AND_LOOK, Map.of("x", words[2], "y", words[3], "z", words[4]));
                break;
            }
            case "pong": {
                final Player player = players.get(words[1]);
                for (final PacketWrapper packet : PacketEvents.getAPI().getPlayerManager().takeSentPackets(player)) {
                    if (!(packet instanceof WrapperPlayServerWindowConfirmation)) continue;
                    receive(player, PacketType.Play.Client.WINDOW_CONFIRMATION, Map.of("windowId", "0",
                            "actionId", String.valueOf(((WrapperPlayServerWindowConfirmation) packet).getActionId()), "accepted", "true"));
                }
                break;
            }
            case "item":
                players.get(words[1]).getInventory().setItem(EquipmentSlot.valueOf(words[2]), new ItemStack(Material.valueOf(words[3])));
                break;
            case "effect":
                players.get(words[1]).addPotionEffect(new PotionEffect(PotionEffectType.valueOf(words[2]), integer(words[3])));
                break;
            case "player":
                set(players.get(words[1]), words[2], words[3]);
                break;
            default:
                throw new IllegalArgumentException("unknown command: " + String.join(" ", words));
        }
    }

    private void receive(final Player player, final PacketType.Play.Client type, final Map<String, String> fields) {
        final PacketReceiveEvent event = new PacketReceiveEvent(player, type, fields);
        PacketEvents.getAPI().getEventManager().callEvent(event);
        if (!WrapperPlayClientPlayerFlying.isFlying(type)) return;
        // the server moves the player as the client says
        final WrapperPlayClientPlayerFlying flying = new WrapperPlayClientPlayerFlying(event);
        final Location location = player.getLocation();
        if (flying.hasPositionChanged()) {
            location.setX(flying.getLocation().getX());
            location.setY(flying.getLocation().getY());
            location.setZ(flying.getLocation().getZ());
            // after the move, as the server ticks, it loads the chunks around the player
            world.loadChunksAround(location);
        }
        if (flying.hasRotationChanged()) {
            location.setYaw(flying.getLocation().getYaw());
            location.setPitch(flying.getLocation().getPitch());
        }
    }

    private void callEvent(final Player player, final String[] words) {
        final Event event;
        switch (words[2]) {
            case "BLOCK_PLACE":
                world.setTypeAt(integer(words[3]), integer(words[4]), integer(words[5]), Material.valueOf(words[6]));
                event = new BlockPlaceEvent(player, world.getBlockAt(integer(words[3]), integer(words[4]), integer(words[5])));
                break;
            case "BLOCK_BREAK":
                event = new BlockBreakEvent(player, world.getBlockAt(integer(words[3]), integer(words[4]), integer(words[5])));
                break;
            case "PROJECTILE_LAUNCH": {
                final Location at = player.getLocation();
                final Entity projectile = words[3].equals("ARROW") ? new Arrow(nextEntityId++, at) : new Entity(nextEntityId++, words[3], at);
                // shot along the player's look
                final double speed = words.length > 4 ? Double.parseDouble(words[4]) : 0.0;
                final double yaw = Math.toRadians(at.getYaw());
                final double pitch = Math.toRadians(at.getPitch());
                projectile.setVelocity(new Vector(-Math.sin(yaw) * Math.cos(pitch) * speed, -Math.sin(pitch) * speed, Math.cos(yaw) * Math.cos(pitch) * speed));
                world.getEntities().add(projectile);
                event = new ProjectileLaunchEvent(projectile, player);
                break;
            }
            case "DAMAGE": {
                final EntityDamageEvent.DamageCause cause = EntityDamageEvent.DamageCause.valueOf(words[3]);
                event = words.length > 4 ? new EntityDamageByEntityEvent(entity(integer(words[4])), player, cause) : new EntityDamageEvent(player, cause);
                break;
            }
            default:
                throw new IllegalArgumentException("unknown event: " + words[2]);
        }
        Bukkit.getPluginManager().callEvent(event);
        if (event instanceof BlockBreakEvent) ((BlockBreakEvent) event).getBlock().setType(Material.AIR);
    }

    private void send(final Player player, final PacketType.Play.Server type, final Map<String, String> fields) {
        PacketEvents.getAPI().getEventManager().callEvent(new PacketSendEvent(player, type, fields));
    }

    private Entity entity(final int id) {
        return world.getEntities().stream().filter(entity -> entity.getEntityId() == id).findFirst().orElseThrow();
    }

    /** Calls the player's setter of the property with the value, read as the setter's parameter type. */
    private static void set(final Player player, final String property, final String value) {
        final String setter = "set" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
        for (final Method method : Player.class.getMethods()) {
            if (!method.getName().equals(setter) || method.getParameterCount() != 1) continue;
            final Class<?> type = method.getParameterTypes()[0];
            try {
                method.invoke(player, type == boolean.class ? Boolean.valueOf(value) : type == int.class ? Integer.valueOf(value)
                        : type == float.class ? (Object) Float.valueOf(value) : Double.valueOf(value));
            } catch (ReflectiveOperationException exception) {
                throw new IllegalStateException(exception);
            }
            return;
        }
        throw new IllegalArgumentException("no property: " + property);
    }

    private Location location(final String[] words, final int from) {
        return new Location(world, Double.parseDouble(words[from]), Double.parseDouble(words[from + 1]), Double.parseDouble(words[from + 2]));
    }

    private static Map<String, String> fields(final String[] words, final int from) {
        final Map<String, String> fields = new HashMap<>();
        for (int i = from; i < words.length; i++) {
            final int equals = words[i].indexOf('=');
            fields.put(words[i].substring(0, equals), words[i].substring(equals + 1));
        }
        return fields;
    }

    private static int integer(final String word) {
        return Integer.parseInt(word);
    }
}
