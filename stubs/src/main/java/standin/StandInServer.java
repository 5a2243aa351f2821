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
import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientPlayerFlying;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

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
 * event NAME BLOCK_PLACE X Y Z MATERIAL | BLOCK_BREAK X Y Z | PROJECTILE_LAUNCH TYPE | RESPAWN | DAMAGE CAUSE
 *                                   a server event; a trailing "cancelled" has another plugin cancel it
 * repeat N COMMAND                  run the command N times
 * sleep MS                          wait that many milliseconds
 * fill X1 Y1 Z1 X2 Y2 Z2 MATERIAL   set a box of blocks
 * send NAME TYPE [FIELD=VALUE]...   the server sends the player a packet (PacketType.Play.Server name)
 * effect NAME TYPE AMPLIFIER|clear  give the player a potion effect, or take it away
 * attribute NAME ATTRIBUTE VALUE    set an attribute of the player
 * set NAME STATE VALUE              set the player's sleeping, riptiding, swimming, flying or walkSpeed
 * boots NAME MATERIAL ENCHANTMENT LEVEL   put enchanted boots on the player
 * cancelmoves NAME N                another plugin cancels the player's next N moves
 * </pre>
 * Blank lines and lines starting with # are skipped.
 */
public class StandInServer {

    private final World world = new World("world");
    private final Map<String, Player> players = new HashMap<>();
    private final JavaPlugin plugin;
    private final Map<Player, Integer> cancelledMoves = new HashMap<>();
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
            case "fill":
                for (int x = integer(words[1]); x <= integer(words[4]); x++) {
                    for (int y = integer(words[2]); y <= integer(words[5]); y++) {
                        for (int z = integer(words[3]); z <= integer(words[6]); z++) world.setTypeAt(x, y, z, Material.valueOf(words[7]));
                    }
                }
                break;
            case "send":
                PacketEvents.getAPI().getEventManager().callEvent(new PacketSendEvent(players.get(words[1]),
                        PacketType.Play.Server.valueOf(words[2]), fields(words, 3)));
                break;
            case "effect":
                if (words[3].equals("clear")) players.get(words[1]).removePotionEffect(PotionEffectType.valueOf(words[2]));
                else players.get(words[1]).addPotionEffect(new PotionEffect(PotionEffectType.valueOf(words[2]), integer(words[3])));
                break;
            case "attribute":
                players.get(words[1]).getAttribute(Attribute.valueOf(words[2])).setBaseValue(Double.parseDouble(words[3]));
                break;
            case "set":
                set(players.get(words[1]), words[2], words[3]);
                break;
            case "boots": {
                final ItemStack boots = new ItemStack(Material.valueOf(words[2]));
                boots.addEnchantment(Enchantment.valueOf(words[3]), integer(words[4]));
                players.get(words[1]).getInventory().setBoots(boots);
                break;
            }
            case "cancelmoves":
                cancelledMoves.put(players.get(words[1]), integer(words[2]));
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
            // each move goes through the move event; a cancelled move leaves the player where it was
            final PlayerMoveEvent move = new PlayerMoveEvent(player);
            final int cancelled = cancelledMoves.getOrDefault(player, 0);
            cancelledMoves.put(player, Math.max(0, cancelled - 1));
            move.setCancelled(cancelled > 0);
            Bukkit.getPluginManager().callEvent(move);
            if (move.isCancelled()) return;
            final double fall = location.getY() - flying.getLocation().getY();
            player.setFallDistance(flying.isOnGround() ? 0F : player.getFallDistance() + (float) Math.max(0.0, fall));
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
            case "RESPAWN":
                event = new PlayerRespawnEvent(player);
                break;
            case "DAMAGE":
                event = new EntityDamageEvent(player, EntityDamageEvent.DamageCause.valueOf(words[3]));
                break;
            default:
                throw new IllegalArgumentException("unknown event: " + words[2]);
        }
        final boolean cancelled = words[words.length - 1].equals("cancelled");
        if (event instanceof Cancellable) ((Cancellable) event).setCancelled(cancelled);
        Bukkit.getPluginManager().callEvent(event);
        if (event instanceof BlockBreakEvent && !cancelled) ((BlockBreakEvent) event).getBlock().setType(Material.AIR);
        if (event instanceof BlockPlaceEvent && cancelled) ((BlockPlaceEvent) event).getBlock().setType(Material.AIR);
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

    private static void set(final Player player, final String state, final String value) {
        switch (state) {
            case "sleeping":
                player.setSleeping(Boolean.parseBoolean(value));
                break;
            case "riptiding":
                player.setRiptiding(Boolean.parseBoolean(value));
                break;
            case "swimming":
                player.setSwimming(Boolean.parseBoolean(value));
                break;
            case "flying": // owned by issue 7
                player.setFlying(Boolean.parseBoolean(value));
                break;
            case "walkSpeed":
                player.setWalkSpeed(Float.parseFloat(value));
                break;
            default:
                throw new IllegalArgumentException("unknown player state: " + state);
        }
    }
}
