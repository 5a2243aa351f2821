package me.frep.vulcan.spigot;

import java.util.EnumSet;
import java.util.Set;
import java.util.function.Predicate;

import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientPlayerFlying;

import org.bukkit.Material;
import org.bukkit.World;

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
        handleGround(world);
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

    private boolean serverOnGround, lastServerOnGround;
    private double fallMotion;

    /** The world's ground state at the new position, and the Y motion with which the client left the ground. */
    private void handleGround(final World world) {
        lastServerOnGround = serverOnGround;
        serverOnGround = false;
        final long top = Math.round(y);
        for (int blockX = floor(x - 0.3); blockX <= floor(x + 0.3); blockX++) {
            for (int blockZ = floor(z - 0.3); blockZ <= floor(z + 0.3); blockZ++) {
                serverOnGround |= Math.abs(y - top) < 0.001 && world.getTypeAt(blockX, (int) top - 1, blockZ).isSolid();
            }
        }
        if (lastOnGround && !onGround) fallMotion = deltaY;
    }

    /** Whether a solid block of the world is right under the player's box, as of its last position. */
    public boolean isServerOnGround(final Object[] args) {
        return serverOnGround;
    }

    public boolean isLastServerOnGround(final Object[] args) {
        return lastServerOnGround;
    }

    /** Near a solid block that isn't a full cube, on which the world's ground state can't be told from the height. */
    public boolean isNearExemptBlock(final Object[] args) {
        return isNear(material -> material.isSolid() && !material.isOccluding());
    }

    /** Near a block that bounces the player up: slime or a bed. */
    public boolean isNearSpecialBlock(final Object[] args) {
        return isNear(material -> material == Material.SLIME_BLOCK || BlockUtil.isBed(new Object[]{material}));
    }

    /** The Y motion with which the client last left the ground. */
    public double getFallMotion(final Object[] args) {
        return fallMotion;
    }

    public int getAirTicks(final Object[] args) {
        return 0; // owned by issue 6
    }

    public int getSinceCollisionTicks(final Object[] args) {
        return 0; // owned by issue 8
    }

    public double getJumpMotion(final Object[] args) {
        return 0.0; // owned by issue 8
    }

    public boolean isInWeb(final Object[] args) {
        return false; // owned by issue 9
    }

    public float getSpeed(final Object[] args) {
        return 0F; // owned by issue 9
    }
}
