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
import com.github.retrooper.packetevents.util.Vector3d;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientClientStatus;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientHeldItemChange;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientPlayerFlying;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientVehicleMove;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerWindowConfirmation;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.GameRule;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Boat;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Horse;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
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
 * event NAME BLOCK_PLACE X Y Z MATERIAL [AX AY AZ] [cancelled] | BLOCK_BREAK X Y Z [cancelled]
 *                                   | PROJECTILE_LAUNCH TYPE [SPEED] | BUCKET_EMPTY X Y Z LIQUID | DAMAGE CAUSE [DAMAGER_ID]
 *                                   (placed against the block AX AY AZ, by default the one below;
 *                                   cancelled: the host cancels the placement or break)
 * repeat N COMMAND                  run the command N times
 * sleep MS                          wait that many milliseconds; the server's clock, which gives each packet the time
 *                                   it came, moves on by as much
 * version VERSION                   the server runs that version (a ClientVersion name, V_1_8 at start)
 * client NAME VERSION               the player's client speaks that version (else the server's)
 * teleport NAME X Y Z [WORLD [CAUSE]] the server teleports the player (to another world: it changes world)
 * health NAME HEALTH                set the player's health (0: dead; a dead player's respawn request respawns it)
 * gamerule RULE VALUE               set a game rule of the world
 * item NAME SLOT|offhand MATERIAL   put an item in the player's inventory
 * ride NAME ENTITY_ID               the player rides that entity (0: none)
 * fill X1 Y1 Z1 X2 Y2 Z2 MATERIAL    set every block of the box
 * effect NAME TYPE AMPLIFIER|clear  give the player a potion effect, or take it away
 * equip TARGET SLOT MATERIAL [ENCHANTMENT=LEVEL]  put an item in a player's HELMET, CHESTPLATE, LEGGINGS or BOOTS
 *                                   slot or a horse's SADDLE slot
 * attribute TARGET ATTRIBUTE VALUE  set the base value of an attribute of a player or living entity
 * entity TARGET FIELD=VALUE...      set an entity's state through its setter (gravity; a horse's leashed; a player's
 *                                   flying, swimming, riptiding, walkSpeed, freezeTicks, maximumNoDamageTicks)
 * velocity NAME X Y Z               the server sets the player's velocity and sends it (ENTITY_VELOCITY)
 * pong NAME                         the player's client answers the transactions the plugin sent it, in order
 * explosion NAME X Y Z              the server sends the player an explosion that gives it that motion (EXPLOSION)
 * cancelmoves NAME N                another plugin cancels the player's next N moves (each fires a move event)
 * </pre>
 * TARGET is a player name or an entity id. Blank lines and lines starting with # are skipped. After each command
 * the scheduler runs one tick: the tasks that the plugin scheduled run then. The server works out each player's fall
 * distance from its moves.
 */
public class StandInServer {

    /** The armor slots of the equip command, in the inventory's order from slot 36. */
    private static final List<String> ARMOR = List.of("BOOTS", "LEGGINGS", "CHESTPLATE", "HELMET");

    private final World world = new World("world");
    private final Map<String, Player> players = new HashMap<>();
    private final JavaPlugin plugin;
    private int nextEntityId = 1;
    private final Map<String, World> worlds = new HashMap<>(Map.of(world.getName(), world));
    private ClientVersion version = ClientVersion.V_1_8;
    private final Map<Player, Integer> cancelledMoves = new HashMap<>();
    /** The server's clock: starts at the real time and moves on only by the script's sleeps, however fast it runs. */
    private long clock = System.currentTimeMillis();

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
                world.getEntities().add(entity(nextEntityId++, words[1], location(words, 2)));
                break;
            case "join": {
                final Player player = new Player(nextEntityId++, words[1], location(words, 2));
                players.put(player.getName(), player);
                world.getEntities().add(player);
                world.loadChunksAround(player.getLocation());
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
                clock += integer(words[1]);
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
            case "fill":
                for (int x = integer(words[1]); x <= integer(words[4]); x++) {
                    for (int y = integer(words[2]); y <= integer(words[5]); y++) {
                        for (int z = integer(words[3]); z <= integer(words[6]); z++) world.setTypeAt(x, y, z, Material.valueOf(words[7]));
                    }
                }
                break;
            case "effect":
                if (words[3].equals("clear")) players.get(words[1]).removePotionEffect(PotionEffectType.valueOf(words[2]));
                else players.get(words[1]).addPotionEffect(new PotionEffect(PotionEffectType.valueOf(words[2]), integer(words[3])));
                break;
            case "equip": {
                final ItemStack item = new ItemStack(Material.valueOf(words[3]));
                for (final String field : fields(words, 4).keySet()) {
                    item.addEnchantment(Enchantment.valueOf(field), integer(fields(words, 4).get(field)));
                }
                if ("SADDLE".equals(words[2])) ((Horse) target(words[1])).getInventory().setSaddle(item);
                else ((Player) target(words[1])).getInventory().setItem(36 + ARMOR.indexOf(words[2]), item);
                break;
            }
            case "attribute":
                ((LivingEntity) target(words[1])).getAttribute(Attribute.valueOf(words[2])).setBaseValue(Double.parseDouble(words[3]));
                break;
            case "entity":
                fields(words, 2).forEach((field, value) -> set(target(words[1]), field, value));
                break;
            case "velocity": {
                final Player player = players.get(words[1]);
                player.setVelocity(new Vector(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4])));
                PacketEvents.getAPI().getEventManager().callEvent(new PacketSendEvent(player, PacketType.Play.Server.ENTITY_VELOCITY,
                        Map.of("entityId", String.valueOf(player.getEntityId()), "x", words[2], "y", words[3], "z", words[4])));
                break;
            }
            case "explosion":
                PacketEvents.getAPI().getEventManager().callEvent(new PacketSendEvent(players.get(words[1]), PacketType.Play.Server.EXPLOSION,
                        Map.of("motionX", words[2], "motionY", words[3], "motionZ", words[4])));
                break;
            case "cancelmoves":
                cancelledMoves.put(players.get(words[1]), integer(words[2]));
                break;
            case "pong": {
                final Player player = players.get(words[1]);
                for (final PacketWrapper packet : PacketEvents.getAPI().getPlayerManager().takeSentPackets(player)) {
                    if (!(packet instanceof WrapperPlayServerWindowConfirmation)) continue;
                    receive(player, PacketType.Play.Client.WINDOW_CONFIRMATION, Map.of("windowId", "0",
                            "actionId", String.valueOf(((WrapperPlayServerWindowConfirmation) packet).getActionId()), "accepted", "true"));
                }
                break;
            }
            default:
                throw new IllegalArgumentException("unknown command: " + String.join(" ", words));
        }
        if (!"repeat".equals(words[0])) Bukkit.getScheduler().tick();
    }

    private Entity entity(final int id, final String type, final Location location) {
        if ("BOAT".equals(type)) return new Boat(id, location);
        if ("HORSE".equals(type)) return new Horse(id, location);
        return new Entity(id, type, location);
    }

    /** Calls the entity's setter of the field with the value, read as the setter's parameter type. */
    private static void set(final Entity entity, final String field, final String value) {
        final String setter = "set" + Character.toUpperCase(field.charAt(0)) + field.substring(1);
        for (final Method method : entity.getClass().getMethods()) {
            if (!method.getName().equals(setter) || method.getParameterCount() != 1) continue;
            final Class<?> type = method.getParameterTypes()[0];
            try {
                method.invoke(entity, type == boolean.class ? Boolean.valueOf(value) : type == int.class ? Integer.valueOf(value)
                        : type == float.class ? (Object) Float.valueOf(value) : Double.valueOf(value));
            } catch (ReflectiveOperationException exception) {
                throw new IllegalStateException(exception);
            }
            return;
        }
        throw new IllegalArgumentException("unknown entity field: " + field);
    }

    /** A player by name, or an entity by id. */
    private Entity target(final String word) {
        if (players.containsKey(word)) return players.get(word);
        return world.getEntities().stream().filter(entity -> entity.getEntityId() == integer(word)).findFirst().orElseThrow();
    }

    private void receive(final Player player, final PacketType.Play.Client type, final Map<String, String> fields) {
        final PacketReceiveEvent event = new PacketReceiveEvent(player, type, fields, clock);
        PacketEvents.getAPI().getEventManager().callEvent(event);
        // A real server ignores a held slot outside 0-8, but here any slot is set.
        if (type == PacketType.Play.Client.HELD_ITEM_CHANGE) player.getInventory().setHeldItemSlot(new WrapperPlayClientHeldItemChange(event).getSlot());
        if (type == PacketType.Play.Client.CLIENT_STATUS && player.getHealth() <= 0.0
                && new WrapperPlayClientClientStatus(event).getAction() == WrapperPlayClientClientStatus.Action.PERFORM_RESPAWN) {
            // the server respawns a dead player whose client asks
            player.setHealth(20.0);
            // The player respawns where it died, while a real server moves it to its spawn point.
            Bukkit.getPluginManager().callEvent(new PlayerRespawnEvent(player));
        }
        if (type == PacketType.Play.Client.VEHICLE_MOVE && player.getVehicle() != null) {
            // the server moves the vehicle, and its passenger with it, as the client says
            final Vector3d position = new WrapperPlayClientVehicleMove(event).getPosition();
            for (final Location location : new Location[]{player.getVehicle().getLocation(), player.getLocation()}) {
                location.setX(position.getX());
                location.setY(position.getY());
                location.setZ(position.getZ());
            }
        }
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
            // A real server sends the client a position packet back to where it was, but no packet
            // goes out here.
            if (move.isCancelled()) return;
            final double fall = location.getY() - flying.getLocation().getY();
            player.setFallDistance(flying.isOnGround() ? 0F : player.getFallDistance() + (float) Math.max(0.0, fall));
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
            case "BLOCK_PLACE": {
                final Block block = world.getBlockAt(integer(words[3]), integer(words[4]), integer(words[5]));
                final Material replaced = block.getType();
                block.setType(Material.valueOf(words[6]));
                final Block against = words.length > 9 ? world.getBlockAt(integer(words[7]), integer(words[8]), integer(words[9]))
                        : world.getBlockAt(block.getX(), block.getY() - 1, block.getZ());
                final BlockPlaceEvent place = new BlockPlaceEvent(player, block, against);
                place.setCancelled(words[words.length - 1].equals("cancelled"));
                Bukkit.getPluginManager().callEvent(place);
                // the host takes a cancelled placement back
                if (place.isCancelled()) block.setType(replaced);
                return;
            }
            case "BLOCK_BREAK":
                event = new BlockBreakEvent(player, world.getBlockAt(integer(words[3]), integer(words[4]), integer(words[5])));
                ((BlockBreakEvent) event).setCancelled(words[words.length - 1].equals("cancelled"));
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
            case "BUCKET_EMPTY":
                world.setTypeAt(integer(words[3]), integer(words[4]), integer(words[5]), Material.valueOf(words[6]));
                event = new PlayerBucketEmptyEvent(player);
                break;
            case "DAMAGE": {
                final EntityDamageEvent.DamageCause cause = EntityDamageEvent.DamageCause.valueOf(words[3]);
                event = words.length > 4 ? new EntityDamageByEntityEvent(target(words[4]), player, cause) : new EntityDamageEvent(player, cause);
                break;
            }
            default:
                throw new IllegalArgumentException("unknown event: " + words[2]);
        }
        Bukkit.getPluginManager().callEvent(event);
        if (event instanceof BlockBreakEvent && !((BlockBreakEvent) event).isCancelled()) ((BlockBreakEvent) event).getBlock().setType(Material.AIR);
    }

    private void teleport(final Player player, final String[] words) {
        final World from = player.getWorld();
        final World target = words.length > 5 ? worlds.computeIfAbsent(words[5], World::new) : from;
        final Location to = new Location(target, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
        // A real server lets a listener cancel or redirect the teleport, but here it always goes
        // to the given place.
        Bukkit.getPluginManager().callEvent(new PlayerTeleportEvent(player, to,
                PlayerTeleportEvent.TeleportCause.valueOf(words.length > 6 ? words[6] : "PLUGIN")));
        from.getEntities().remove(player);
        target.getEntities().add(player);
        // A real server sends the client a position packet for the teleport, but none goes through
        // PacketEvents here.
        target.loadChunksAround(to);
        // the player's own location, which its flying packets move
        player.teleport(new Location(target, to.getX(), to.getY(), to.getZ()));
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
