package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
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
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.protocol.player.ClientVersion;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientClientStatus;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientHeldItemChange;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientPlayerFlying;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.GameRule;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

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
 * event NAME BLOCK_PLACE X Y Z MATERIAL | BLOCK_BREAK X Y Z | PROJECTILE_LAUNCH TYPE | BUCKET_EMPTY X Y Z LIQUID
 * repeat N COMMAND                  run the command N times
 * sleep MS                          wait that many milliseconds
 * version VERSION                   the server runs that version (a ClientVersion name, V_1_8 at start)
 * client NAME VERSION               the player's client speaks that version (else the server's)
 * teleport NAME X Y Z [WORLD]       the server teleports the player (to another world: it changes world)
 * health NAME HEALTH                set the player's health (0: dead; a dead player's respawn request respawns it)
 * gamerule RULE VALUE               set a game rule of the world
 * item NAME SLOT|offhand MATERIAL   put an item in the player's inventory
 * ride NAME ENTITY_ID               the player rides that entity (0: none)
 * </pre>
 * Blank lines and lines starting with # are skipped.
 */
public class StandInServer {

    private final World world = new World("world");
    private final Map<String, Player> players = new HashMap<>();
    private final JavaPlugin plugin;
    private int nextEntityId = 1;
    private final Map<String, World> worlds = new HashMap<>(Map.of(world.getName(), world));
    private ClientVersion version = ClientVersion.V_1_8;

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
                Bukkit.getOnlinePlayers().add(player);
                PacketEvents.getAPI().getPlayerManager().setClientVersion(player, version);
                Bukkit.getPluginManager().callEvent(new PlayerJoinEvent(player));
                break;
            }
            case "quit": {
                final Player player = players.remove(words[1]);
                Bukkit.getPluginManager().callEvent(new PlayerQuitEvent(player));
                Bukkit.getOnlinePlayers().remove(player);
                player.getWorld().getEntities().remove(player);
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
            case "version":
                version = ClientVersion.valueOf(words[1]);
                Bukkit.setBukkitVersion(version.getReleaseName() + "-R0.1-SNAPSHOT");
                break;
            case "client":
                PacketEvents.getAPI().getPlayerManager().setClientVersion(players.get(words[1]), ClientVersion.valueOf(words[2]));
                break;
            case "teleport":
                teleport(players.get(words[1]), words);
                break;
            case "health":
                players.get(words[1]).setHealth(Double.parseDouble(words[2]));
                break;
            case "gamerule": {
                @SuppressWarnings("unchecked")
                final GameRule<Boolean> rule = (GameRule<Boolean>) GameRule.getByName(words[1]);
                world.setGameRule(rule, Boolean.valueOf(words[2]));
                break;
            }
            case "item":
                players.get(words[1]).getInventory().setItem(words[2].equals("offhand") ? 40 : integer(words[2]), new ItemStack(Material.valueOf(words[3])));
                break;
            case "ride": {
                final Player player = players.get(words[1]);
                player.setVehicle(player.getWorld().getEntities().stream().filter(entity -> entity.getEntityId() == integer(words[2])).findFirst().orElse(null));
                break;
            }
            default:
                throw new IllegalArgumentException("unknown command: " + String.join(" ", words));
        }
    }

    private void receive(final Player player, final PacketType.Play.Client type, final Map<String, String> fields) {
        final PacketReceiveEvent event = new PacketReceiveEvent(player, type, fields);
        PacketEvents.getAPI().getEventManager().callEvent(event);
        if (type == PacketType.Play.Client.HELD_ITEM_CHANGE) player.getInventory().setHeldItemSlot(new WrapperPlayClientHeldItemChange(event).getSlot());
        if (type == PacketType.Play.Client.CLIENT_STATUS && player.getHealth() <= 0.0
                && new WrapperPlayClientClientStatus(event).getAction() == WrapperPlayClientClientStatus.Action.PERFORM_RESPAWN) {
            // the server respawns a dead player whose client asks
            player.setHealth(20.0);
            Bukkit.getPluginManager().callEvent(new PlayerRespawnEvent(player));
        }
        if (!WrapperPlayClientPlayerFlying.isFlying(type)) return;
        // the server moves the player as the client says
        final WrapperPlayClientPlayerFlying flying = new WrapperPlayClientPlayerFlying(event);
        final Location location = player.getLocation();
        if (flying.hasPositionChanged()) {
            location.setX(flying.getLocation().getX());
            location.setY(flying.getLocation().getY());
            location.setZ(flying.getLocation().getZ());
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
                final Entity projectile = new Entity(nextEntityId++, words[3], player.getLocation());
                world.getEntities().add(projectile);
                event = new ProjectileLaunchEvent(projectile, player);
                break;
            }
            case "BUCKET_EMPTY":
                world.setTypeAt(integer(words[3]), integer(words[4]), integer(words[5]), Material.valueOf(words[6]));
                event = new PlayerBucketEmptyEvent(player);
                break;
            default:
                throw new IllegalArgumentException("unknown event: " + words[2]);
        }
        Bukkit.getPluginManager().callEvent(event);
        if (event instanceof BlockBreakEvent) ((BlockBreakEvent) event).getBlock().setType(Material.AIR);
    }

    private void teleport(final Player player, final String[] words) {
        final World from = player.getWorld();
        final World target = words.length > 5 ? worlds.computeIfAbsent(words[5], World::new) : from;
        final double[] to = {Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4])};
        Bukkit.getPluginManager().callEvent(new PlayerTeleportEvent(player, new Location(target, to[0], to[1], to[2])));
        from.getEntities().remove(player);
        target.getEntities().add(player);
        // the player's own location, which its flying packets move
        player.teleport(new Location(target, to[0], to[1], to[2]));
        if (target != from) Bukkit.getPluginManager().callEvent(new PlayerChangedWorldEvent(player));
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
