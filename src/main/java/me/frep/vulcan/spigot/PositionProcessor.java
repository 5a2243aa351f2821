package me.frep.vulcan.spigot;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientPlayerFlying;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Follows the player's position from the flying packets that carry one, and the blocks around its box: the ground
 * state worked out from the world, the blocks above, in and beside the box, and the ticks (position updates) since
 * each thing last held.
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
    private boolean lastLastOnGround;

    PositionProcessor(final PlayerData data) {
        this.data = data;
    }

    void handle(final WrapperPlayClientPlayerFlying flying) {
        lastLastOnGround = lastOnGround;
        lastOnGround = onGround;
        onGround = flying.isOnGround();
        positionChanged = flying.hasPositionChanged();
        if (!flying.hasPositionChanged()) return;
        if (ticks == 0) {
            // the first move is measured from where the server put the player
            final Location spawn = data.getPlayer(new Object[0]).getLocation();
            x = spawn.getX();
            y = spawn.getY();
            z = spawn.getZ();
        }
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
        update(world);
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

    /** Ticks since a thing that never held. */
    private static final int NEVER = Integer.MAX_VALUE / 2;
    private static final Predicate<Material> SOLID = Material::isSolid;
    private static final Predicate<Material> LIQUID = material -> material.name().equals("WATER") || material.name().equals("LAVA");
    private static final Predicate<Material> WATER = material -> material.name().equals("WATER");
    private static final Predicate<Material> ICE = material -> material.name().endsWith("ICE");
    private static final Predicate<Material> SLIME = material -> material.name().equals("SLIME_BLOCK");
    private static final Predicate<Material> BED = material -> material.name().endsWith("_BED");
    private static final Predicate<Material> PISTON = material -> material.name().contains("PISTON");
    private static final Predicate<Material> CLIMBABLE = material -> BlockUtil.isClimbable(new Object[]{0L, material});

    private final Map<Material, Integer> lastNearTicks = new EnumMap<>(Material.class);
    private int ticks;
    private Material material = Material.AIR, previousMaterial = Material.AIR;
    private int aboveSize;
    private boolean inLiquid, nearGround, partiallyStuck, fullyStuck, positionChanged;
    private int airTicks, climbableTicks, groundStateTicks;
    private int sinceNearBlockTicks = NEVER, sinceCollisionTicks = NEVER, sinceEdgeTicks = NEVER, sinceStepTicks = NEVER;
    private int sinceBounceTicks = NEVER, sinceBoostTicks = NEVER, sinceWaterTicks = NEVER, sinceFlightTicks = NEVER;
    private int sinceTeleportTicks = NEVER, sinceVehicleTicks = NEVER, sinceCancelledMoveTicks = NEVER;
    private int sinceBlockPlaceTicks = NEVER, sinceBlockBreakTicks = NEVER, sinceCancelledPlaceTicks = NEVER, sinceCancelledBreakTicks = NEVER;
    private Material lastPlaced = Material.AIR;
    private double boostSpeed;

    /** After a move: the states worked out from the world around the new position, and the ticks since each held. */
    private void update(final World world) {
        ++ticks;
        for (final Material near : nearbyBlocks) lastNearTicks.put(near, ticks);
        final Player player = data.getPlayer(new Object[0]);
        previousMaterial = material;
        material = world.getTypeAt(floor(x), floor(y), floor(z));
        aboveSize = count(world, NEAR, 1.8, 1.8 + NEAR, SOLID)[0];
        final int[] inBox = count(world, 0.0, 0.0, 1.8, SOLID);
        partiallyStuck = inBox[0] > 0 && inBox[0] < inBox[1];
        fullyStuck = inBox[0] == inBox[1];
        inLiquid = count(world, 0.0, 0.0, 1.8, LIQUID)[0] > 0;
        nearGround = count(world, 0.0, -1.0, 0.0, SOLID)[0] > 0;
        final boolean worldOnGround = Math.abs(y - Math.round(y)) < 1e-3 && count(world, 0.0, -0.01, -0.001, SOLID)[0] > 0;
        final int[] underEdge = count(world, NEAR, -0.01, -0.001, SOLID);
        sinceEdgeTicks = worldOnGround && underEdge[0] < underEdge[1] ? 0 : sinceEdgeTicks + 1;
        sinceNearBlockTicks = count(world, NEAR, 0.0, 1.8, SOLID)[0] > 0 ? 0 : sinceNearBlockTicks + 1;
        sinceCollisionTicks = count(world, 0.01, 0.0, 1.8, SOLID)[0] > 0 ? 0 : sinceCollisionTicks + 1;
        sinceWaterTicks = count(world, 0.0, 0.0, 1.8, WATER)[0] > 0 ? 0 : sinceWaterTicks + 1;
        sinceStepTicks = onGround && lastOnGround && deltaY > 0.0 ? 0 : sinceStepTicks + 1;
        sinceBounceTicks = lastDeltaY < 0.0 && deltaY > 0.0 && isNear(SLIME.or(BED)) ? 0 : sinceBounceTicks + 1;
        sinceFlightTicks = player.isFlying() ? 0 : sinceFlightTicks + 1;
        if (player.isRiptiding()) {
            sinceBoostTicks = 0;
            boostSpeed = deltaXZ;
        } else {
            ++sinceBoostTicks;
        }
        groundStateTicks = onGround == worldOnGround ? groundStateTicks + 1 : 0;
        airTicks = onGround ? 0 : airTicks + 1;
        climbableTicks = CLIMBABLE.test(material) ? climbableTicks + 1 : 0;
        ++sinceTeleportTicks;
        ++sinceVehicleTicks;
        ++sinceCancelledMoveTicks;
        ++sinceBlockPlaceTicks;
        ++sinceBlockBreakTicks;
        ++sinceCancelledPlaceTicks;
        ++sinceCancelledBreakTicks;
    }

    /**
     * Of the blocks that the player's box, grown by {@code grow} on each side and spanning {@code fromY} to {@code toY}
     * above the feet, overlaps: how many pass the test, and how many there are.
     */
    private int[] count(final World world, final double grow, final double fromY, final double toY, final Predicate<Material> test) {
        final int[] counts = new int[2];
        for (int blockX = floor(x - 0.3 - grow); blockX <= floor(x + 0.3 + grow - 1e-7); blockX++) {
            for (int blockY = floor(y + fromY); blockY <= floor(y + toY - 1e-7); blockY++) {
                for (int blockZ = floor(z - 0.3 - grow); blockZ <= floor(z + 0.3 + grow - 1e-7); blockZ++) {
                    if (test.test(world.getTypeAt(blockX, blockY, blockZ))) ++counts[0];
                    ++counts[1];
                }
            }
        }
        return counts;
    }

    /** Position updates since a block passing the test was around the player's box. */
    int ticksSinceNear(final Predicate<Material> test) {
        return lastNearTicks.entrySet().stream().filter(entry -> test.test(entry.getKey()))
                .mapToInt(entry -> ticks - entry.getValue()).min().orElse(NEVER);
    }

    /** Whether an entity passing the test, other than the player, stands within 1.5 blocks of it. */
    boolean hasEntityNear(final Predicate<Entity> test) {
        final Player player = data.getPlayer(new Object[0]);
        return player.getWorld().getEntities().stream().anyMatch(entity -> entity != player && test.test(entity)
                && Math.sqrt(Math.pow(entity.getLocation().getX() - x, 2) + Math.pow(entity.getLocation().getY() - y, 2)
                + Math.pow(entity.getLocation().getZ() - z, 2)) < 1.5);
    }

    /** The server sent the player a new position. */
    void handleTeleport() { // owned by issue 4
        sinceTeleportTicks = 0;
    }

    /** The client steered or moved a vehicle that it rides. */
    void handleVehicle() {
        sinceVehicleTicks = 0;
    }

    void handleEvent(final Event event) {
        if (event instanceof BlockPlaceEvent) {
            sinceBlockPlaceTicks = 0;
            lastPlaced = ((BlockPlaceEvent) event).getBlock().getType();
            if (((BlockPlaceEvent) event).isCancelled()) sinceCancelledPlaceTicks = 0;
        } else if (event instanceof BlockBreakEvent) {
            sinceBlockBreakTicks = 0;
            if (((BlockBreakEvent) event).isCancelled()) sinceCancelledBreakTicks = 0;
        } else if (event instanceof PlayerMoveEvent && ((PlayerMoveEvent) event).isCancelled()) {
            sinceCancelledMoveTicks = 0;
        }
    }

    public boolean isLastLastOnGround(final Object[] args) {
        return lastLastOnGround;
    }

    /** Position updates in a row with the client off the ground. */
    public int getAirTicks(final Object[] args) {
        return airTicks;
    }

    /** Position updates since the client's ground state last disagreed with the ground worked out from the world. */
    public int getGroundStateTicks(final Object[] args) {
        return groundStateTicks;
    }

    /** How many solid blocks are right above the head, around the box. */
    public int getAboveSize(final Object[] args) {
        return aboveSize;
    }

    public boolean isNearCeiling(final Object[] args) {
        return aboveSize > 0;
    }

    /** The block at the player's feet, and at its position before. */
    public Material getMaterial(final Object[] args) {
        return material;
    }

    public Material getPreviousMaterial(final Object[] args) {
        return previousMaterial;
    }

    public boolean isOnClimbable(final Object[] args) {
        return CLIMBABLE.test(material);
    }

    /** Position updates in a row with a climbable block at the feet. */
    public int getClimbableTicks(final Object[] args) {
        return climbableTicks;
    }

    public boolean isInLiquid(final Object[] args) {
        return inLiquid;
    }

    boolean isNearGround() {
        return nearGround;
    }

    boolean isPartiallyStuck() {
        return partiallyStuck;
    }

    boolean isFullyStuck() {
        return fullyStuck;
    }

    /** Whether the last flying packet carried no position, or one that didn't move. */
    boolean isNotMoving() {
        return !positionChanged || deltaXZ == 0.0 && deltaY == 0.0;
    }

    public boolean isInVehicle(final Object[] args) {
        return sinceVehicleTicks < 3;
    }

    /** The angle, in radians from 0 to pi, between the horizontal move and the direction the player looks. */
    public float getYaw(final Object[] args) {
        final double moveYaw = Math.toDegrees(Math.atan2(-deltaX, deltaZ));
        final double difference = (moveYaw - data.getRotationProcessor(new Object[0]).getYaw(new Object[0])) % 360.0;
        return (float) Math.toRadians(Math.abs(difference > 180.0 ? difference - 360.0 : difference < -180.0 ? difference + 360.0 : difference));
    }

    /** Whether the player hit an entity in this tick while sprinting, which slows its motion to 0.6 of it. */
    public boolean isSlowed(final Object[] args) {
        return data.getCombatProcessor(new Object[0]).getTicksSinceAttack(new Object[0]) <= 1
                && data.getActionProcessor(new Object[0]).isSprinting(new Object[0]);
    }

    public boolean isTeleporting(final Object[] args) { // owned by issue 7
        return sinceTeleportTicks < 2;
    }

    public int getSinceTeleportTicks(final Object[] args) {
        return sinceTeleportTicks;
    }

    public int getSinceIceTicks(final Object[] args) {
        return ticksSinceNear(ICE);
    }

    public int getSinceSlimeTicks(final Object[] args) {
        return ticksSinceNear(SLIME);
    }

    public int getSinceLiquidTicks(final Object[] args) {
        return ticksSinceNear(LIQUID);
    }

    public int getSinceClimbTicks(final Object[] args) {
        return ticksSinceNear(CLIMBABLE);
    }

    public int getSincePistonTicks(final Object[] args) {
        return ticksSinceNear(PISTON);
    }

    /** Since the player's box was in water. */
    public int getSinceWaterTicks(final Object[] args) {
        return sinceWaterTicks;
    }

    /** Since a solid block was beside the player's box, within the near margin. */
    public int getSinceNearBlockTicks(final Object[] args) {
        return sinceNearBlockTicks;
    }

    /** Since the player's box touched a solid block beside it. */
    public int getSinceCollisionTicks(final Object[] args) {
        return sinceCollisionTicks;
    }

    /** Since the player stood on the ground at the edge of a drop. */
    public int getSinceEdgeTicks(final Object[] args) {
        return sinceEdgeTicks;
    }

    /** Since the player stepped up from the ground onto the ground. */
    public int getSinceStepTicks(final Object[] args) {
        return sinceStepTicks;
    }

    /** Since the player bounced up off a slime block or a bed. */
    public int getSinceBounceTicks(final Object[] args) {
        return sinceBounceTicks;
    }

    /** Since a riptide launch, and the horizontal speed that it gave. */
    public int getSinceBoostTicks(final Object[] args) {
        return sinceBoostTicks;
    }

    public double getBoostSpeed(final Object[] args) {
        return boostSpeed;
    }

    public int getTicksSinceFlight(final Object[] args) {
        return sinceFlightTicks;
    }

    public int getSinceBlockPlaceTicks(final Object[] args) {
        return sinceBlockPlaceTicks;
    }

    int getSinceBlockBreakTicks() {
        return sinceBlockBreakTicks;
    }

    int getSinceCancelledPlaceTicks() {
        return sinceCancelledPlaceTicks;
    }

    int getSinceCancelledBreakTicks() {
        return sinceCancelledBreakTicks;
    }

    int getSinceCancelledMoveTicks() {
        return sinceCancelledMoveTicks;
    }

    Material getLastPlaced() {
        return lastPlaced;
    }

    public boolean isNearIce(final Object[] args) {
        return isNear(ICE);
    }

    public boolean isNearSlime(final Object[] args) {
        return isNear(SLIME);
    }

    public boolean isNearBed(final Object[] args) {
        return isNear(BED);
    }

    public boolean isNearLiquid(final Object[] args) {
        return isNear(LIQUID);
    }

    public boolean isNearClimbable(final Object[] args) {
        return isNear(CLIMBABLE);
    }

    public boolean isNearSoulSand(final Object[] args) {
        return isNear(material -> material.name().equals("SOUL_SAND"));
    }

    public boolean isNearHoney(final Object[] args) {
        return isNear(material -> material.name().equals("HONEY_BLOCK"));
    }

    public boolean isNearBubbleColumn(final Object[] args) {
        return isNear(material -> material.name().equals("BUBBLE_COLUMN"));
    }

    public boolean isNearScaffolding(final Object[] args) {
        return isNear(material -> material.name().equals("SCAFFOLDING"));
    }

    public boolean isNearPowderSnow(final Object[] args) {
        return isNear(material -> material.name().equals("POWDER_SNOW"));
    }

    public boolean isNearSnow(final Object[] args) {
        return isNear(material -> material.name().equals("SNOW"));
    }

    public boolean isNearWeb(final Object[] args) {
        return isNear(material -> material.name().equals("COBWEB"));
    }

    public boolean isNearBerryBush(final Object[] args) {
        return isNear(material -> material.name().equals("SWEET_BERRY_BUSH"));
    }

    public boolean isNearDripstone(final Object[] args) {
        return isNear(material -> material.name().equals("POINTED_DRIPSTONE"));
    }

    public boolean isNearKelp(final Object[] args) {
        return isNear(material -> material.name().startsWith("KELP"));
    }

    public boolean isNearSeagrass(final Object[] args) {
        return isNear(material -> material.name().endsWith("SEAGRASS"));
    }

    public boolean isNearFence(final Object[] args) {
        return isNear(material -> material.name().endsWith("_FENCE"));
    }

    public boolean isNearCarpet(final Object[] args) {
        return isNear(material -> material.name().endsWith("_CARPET"));
    }

    public boolean isNearTrapdoor(final Object[] args) {
        return isNear(material -> material.name().endsWith("_TRAPDOOR"));
    }

    public boolean isNearLantern(final Object[] args) {
        return isNear(material -> material.name().endsWith("LANTERN"));
    }

    public boolean isNearCake(final Object[] args) {
        return isNear(material -> material.name().endsWith("CAKE"));
    }

    public boolean isNearChest(final Object[] args) {
        return isNear(material -> material.name().endsWith("CHEST"));
    }

    public boolean isNearStairs(final Object[] args) { // owned by issue 7
        return isNear(material -> material.name().endsWith("_STAIRS"));
    }

    public boolean isNearBoat(final Object[] args) {
        return hasEntityNear(entity -> entity.getType().endsWith("BOAT"));
    }
}
