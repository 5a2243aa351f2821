package me.frep.vulcan.spigot;

import java.util.EnumSet;
import java.util.Set;
import java.util.function.Predicate;

import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientPlayerFlying;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerPlayerPositionAndLook;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

/** Follows the player's position from the flying packets that carry one, and the blocks around its box. */
public class PositionProcessor {

    /** How far around the player's box (0.6 wide, 1.8 tall) blocks count as near. */
    private static final double NEAR = 0.5;

    private final PlayerData data;
    private final Set<Material> nearbyBlocks = EnumSet.noneOf(Material.class);

    private double x, y, z;
    private double deltaX, deltaY, deltaZ, deltaXZ;
    private double lastDeltaX, lastDeltaY, lastDeltaZ, lastDeltaXZ;
    private boolean onGround, lastOnGround;

    PositionProcessor(final PlayerData data) {
        this.data = data;
    }

    void handle(final WrapperPlayClientPlayerFlying flying) {
        lastOnGround = onGround;
        onGround = flying.isOnGround();
        if (!flying.hasPositionChanged()) return;
        lastDeltaX = deltaX;
        lastDeltaY = deltaY;
        lastDeltaZ = deltaZ;
        lastDeltaXZ = deltaXZ;
        deltaX = flying.getLocation().getX() - x;
        deltaY = flying.getLocation().getY() - y;
        deltaZ = flying.getLocation().getZ() - z;
        deltaXZ = Math.hypot(deltaX, deltaZ);
        x = flying.getLocation().getX();
        y = flying.getLocation().getY();
        z = flying.getLocation().getZ();
        nearbyBlocks.clear();
        final World world = data.getPlayer(new Object[0]).getWorld();
        for (int blockX = floor(x - 0.3 - NEAR); blockX <= floor(x + 0.3 + NEAR); blockX++) {
            for (int blockY = floor(y - NEAR); blockY <= floor(y + 1.8 + NEAR); blockY++) {
                for (int blockZ = floor(z - 0.3 - NEAR); blockZ <= floor(z + 0.3 + NEAR); blockZ++) {
                    nearbyBlocks.add(world.getTypeAt(blockX, blockY, blockZ));
                }
            }
        }
        if (onGround) groundY = y;
        // the client moves to the position the server set: this packet still belongs to the teleport
        teleporting = serverPosition != null;
        if (teleporting && Math.abs(x - serverPosition[0]) < 1.0E-4 && Math.abs(y - serverPosition[1]) < 1.0E-4
                && Math.abs(z - serverPosition[2]) < 1.0E-4) serverPosition = null;
    }

    private static int floor(final double value) {
        return (int) Math.floor(value);
    }

    /** Whether a block around the player's box, as of its last position, passes the test. */
    boolean isNear(final Predicate<Material> test) {
        return nearbyBlocks.stream().anyMatch(test);
    }

    public double getX(final Object[] args) {
        return x;
    }

    public double getY(final Object[] args) {
        return y;
    }

    public double getZ(final Object[] args) {
        return z;
    }

    public double getDeltaX(final Object[] args) {
        return deltaX;
    }

    public double getDeltaY(final Object[] args) {
        return deltaY;
    }

    public double getDeltaZ(final Object[] args) {
        return deltaZ;
    }

    public double getDeltaXZ(final Object[] args) {
        return deltaXZ;
    }

    public double getLastDeltaX(final Object[] args) {
        return lastDeltaX;
    }

    public double getLastDeltaY(final Object[] args) {
        return lastDeltaY;
    }

    public double getLastDeltaZ(final Object[] args) {
        return lastDeltaZ;
    }

    public double getLastDeltaXZ(final Object[] args) {
        return lastDeltaXZ;
    }

    public boolean isOnGround(final Object[] args) {
        return onGround;
    }

    public boolean isLastOnGround(final Object[] args) {
        return lastOnGround;
    }

    private double groundY;
    private double[] serverPosition;
    private boolean teleporting;
    private long lastServerPosition;

    /** The server set the player's position: it teleports until the client moves there. */
    void handleServerPosition(final WrapperPlayServerPlayerPositionAndLook wrapper) {
        serverPosition = new double[]{wrapper.getX(), wrapper.getY(), wrapper.getZ()};
        teleporting = true;
        lastServerPosition = System.currentTimeMillis();
    }

    /** Whether a solid block (a full cube) overlaps the player's box grown sideways by grow, from its feet + fromY to + toY. */
    private boolean collides(final double grow, final double fromY, final double toY) {
        final World world = data.getPlayer(new Object[0]).getWorld();
        for (int blockX = floor(x - 0.3 - grow); blockX < x + 0.3 + grow; blockX++) {
            for (int blockY = floor(y + fromY); blockY < y + toY; blockY++) {
                for (int blockZ = floor(z - 0.3 - grow); blockZ < z + 0.3 + grow; blockZ++) {
                    if (world.getTypeAt(blockX, blockY, blockZ).isSolid()) return true;
                }
            }
        }
        return false;
    }

    /** Whether another entity of the world, as the test takes it, is within 1.5 blocks sideways and 2 up or down. */
    private boolean isNearEntity(final Predicate<Entity> test) {
        final Player player = data.getPlayer(new Object[0]);
        return player.getWorld().getEntities().stream().anyMatch(entity -> entity != player && test.test(entity)
                && Math.abs(entity.getLocation().getX() - x) < 1.5 && Math.abs(entity.getLocation().getZ() - z) < 1.5
                && Math.abs(entity.getLocation().getY() - y) < 2.0);
    }

    public double getAccelerationXZ(final Object[] args) {
        return Math.abs(deltaXZ - lastDeltaXZ);
    }

    /** A block touches the player's side. */
    public boolean isCollidingHorizontally(final Object[] args) {
        return collides(0.01, 0.01, 1.79);
    }

    /** A block touches the top of the player's head. */
    public boolean isCollidingVertically(final Object[] args) {
        return collides(-0.001, 1.8, 1.81);
    }

    public boolean isNearEntity(final Object[] args) {
        return isNearEntity(entity -> true);
    }

    public boolean isNearBoat(final Object[] args) {
        return isNearEntity(entity -> entity.getType().equals("BOAT"));
    }

    /** From the server setting the player's position to the client's packet at that position. */
    public boolean isTeleporting(final Object[] args) {
        return teleporting;
    }

    /** The time (ms) the server last set the player's position. */
    public long getLastUpdate(final Object[] args) {
        return lastServerPosition;
    }

    /** Height above where the player was last on the ground. */
    public double getOffsetY(final Object[] args) {
        return y - groundY;
    }

    public int getAirTicks(final Object[] args) { // owned by issue 6
        return 0;
    }

    public boolean isNearBed(final Object[] args) {
        return isNear(type -> type.name().endsWith("_BED"));
    }

    public boolean isNearClimbable(final Object[] args) {
        return isNear(type -> type == Material.LADDER || type.name().contains("VINE"));
    }

    public boolean isNearSlime(final Object[] args) {
        return isNear(type -> type == Material.SLIME_BLOCK);
    }

    public boolean isNearStairs(final Object[] args) {
        return isNear(type -> type.name().endsWith("_STAIRS"));
    }

    public boolean isNearTrapdoor(final Object[] args) {
        return isNear(type -> type.name().endsWith("_TRAPDOOR"));
    }

    public boolean isNearFence(final Object[] args) {
        return isNear(type -> type.name().endsWith("_FENCE"));
    }

    public boolean isNearWall(final Object[] args) {
        return isNear(type -> type.name().endsWith("_WALL"));
    }

    public boolean isNearCarpet(final Object[] args) {
        return isNear(type -> type.name().endsWith("_CARPET"));
    }

    public boolean isNearSoulSand(final Object[] args) {
        return isNear(type -> type == Material.SOUL_SAND);
    }

    public boolean isNearBerryBush(final Object[] args) {
        return isNear(type -> type == Material.SWEET_BERRY_BUSH);
    }
}
