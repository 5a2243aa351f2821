package me.frep.vulcan.spigot;

import java.util.EnumSet;
import java.util.Set;
import java.util.function.Predicate;

import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientPlayerFlying;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

/**
 * Follows the player's position from the flying packets that carry one, the blocks around its box, and the server's
 * teleports: one is pending until the client sends a position at its target.
 */
public class PositionProcessor {

    /** How far around the player's box (0.6 wide, 1.8 tall) blocks count as near. */
    private static final double NEAR = 0.5;

    private final PlayerData data;
    private final Set<Material> nearbyBlocks = EnumSet.noneOf(Material.class);

    private double x, y, z;
    private double deltaX, deltaY, deltaZ, deltaXZ;
    private double lastDeltaX, lastDeltaY, lastDeltaZ, lastDeltaXZ;
    private boolean onGround, lastOnGround;
    private int airTicks;
    private Location teleport;
    private int sinceTeleportTicks = Integer.MAX_VALUE / 2;

    PositionProcessor(final PlayerData data) {
        this.data = data;
    }

    void handle(final WrapperPlayClientPlayerFlying flying) {
        lastOnGround = onGround;
        onGround = flying.isOnGround();
        airTicks = onGround ? 0 : airTicks + 1;
        if (teleport == null) {
            ++sinceTeleportTicks;
        } else if (flying.hasPositionChanged() && flying.getLocation().getX() == teleport.getX()
                && flying.getLocation().getY() == teleport.getY() && flying.getLocation().getZ() == teleport.getZ()) {
            teleport = null;
        }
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

    /** The flying packets in a row that said the player is off the ground. */
    public int getAirTicks(final Object[] args) {
        return airTicks;
    }

    void handleTeleport(final Location to) {
        teleport = to;
        sinceTeleportTicks = 0;
    }

    /** Flying packets since the client took the last teleport (0 while one is pending). */
    public int getSinceTeleportTicks(final Object[] args) {
        return sinceTeleportTicks;
    }

    public boolean isNearLiquid(final Object[] args) {
        return isNear(material -> material == Material.WATER || material == Material.LAVA);
    }

    public boolean isNearWeb(final Object[] args) {
        return isNear(material -> material == Material.COBWEB);
    }
}
