package me.frep.vulcan.spigot;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientPlayerFlying;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientVehicleMove;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Boat;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

/**
 * Follows the player's position from the flying packets that carry one (in a vehicle, from its vehicle-move packets),
 * the blocks around its box, the ticks in and since each state, the height above where it was last on the ground, and
 * the server's teleports: one is pending until the client sends a position at its target.
 */
public class PositionProcessor {

    /** How far around the player's box (0.6 wide, 1.8 tall) blocks count as near. */
    private static final double NEAR = 0.5;

    private final PlayerData data;
    /**
     * Blocks around the widened box at the last position. Flying packets with no position don't
     * clear them, so a player standing still keeps its near checks and stamps.
     */
    private final Set<Material> nearbyBlocks = EnumSet.noneOf(Material.class);

    private double x, y, z;
    private double deltaX, deltaY, deltaZ, deltaXZ;
    private double lastDeltaX, lastDeltaY, lastDeltaZ, lastDeltaXZ;
    private boolean onGround, lastOnGround, lastLastOnGround, positionChanged;
    private int airTicks;
    private Location teleport;
    /**
     * Starts large, like the other since-counters, so a player never teleported doesn't read as
     * just teleported, and adding one a packet can't overflow.
     */
    private int sinceTeleportTicks = Integer.MAX_VALUE / 2;
    private long lastTeleport;
    /**
     * Y of the last flying packet that said on ground. It stays put in the air, so getOffsetY
     * grows as the player rises.
     */
    private double groundY;

    PositionProcessor(final PlayerData data) {
        this.data = data;
    }

    void handle(final WrapperPlayClientPlayerFlying flying) {
        // Shift the ground history before reading the new state. isLastOnGround and the fall
        // motion in handleGround depend on this order.
        lastLastOnGround = lastOnGround;
        lastOnGround = onGround;
        onGround = flying.isOnGround();
        positionChanged = flying.hasPositionChanged();
        // Counted before move, so a rider's ground state is the world's at the vehicle's last
        // position, not the new one.
        airTicks = (data.getPlayer(new Object[0]).isInsideVehicle() ? serverOnGround : onGround) ? 0 : airTicks + 1;
        // While a teleport is pending the counter holds at 0. The packet that lands on the target
        // clears it without counting, so that packet is teleporting too, and counting starts with
        // the next one.
        if (teleport == null) {
            ++sinceTeleportTicks;
        } else if (flying.hasPositionChanged() && flying.getLocation().getX() == teleport.getX()
                && flying.getLocation().getY() == teleport.getY() && flying.getLocation().getZ() == teleport.getZ()) {
            // Needs an exact match on all three axes. Any other position, however close, leaves
            // the teleport pending.
            teleport = null;
        }
        // Only packets that carry a position move the player. Otherwise the deltas keep their
        // values.
        if (flying.hasPositionChanged()) move(flying.getLocation().getX(), flying.getLocation().getY(), flying.getLocation().getZ());
        // After move, so the ground Y is the new position's.
        if (onGround) groundY = y;
        // Last, so the counters see this packet's ground state and the blocks at the new position.
        tick();
    }

    /** A new position, from a flying packet or the vehicle's. */
    private void move(final double toX, final double toY, final double toZ) {
        // Without this the first delta would be the whole distance from the origin.
        if (!hasPosition) {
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
        deltaX = toX - x;
        deltaY = toY - y;
        deltaZ = toZ - z;
        deltaXZ = Math.hypot(deltaX, deltaZ);
        x = toX;
        y = toY;
        z = toZ;
        hasPosition = true;
        nearbyBlocks.clear();
        final World world = data.getPlayer(new Object[0]).getWorld();
        // After the new y and deltaY, so the world ground state and the fall motion are for this
        // move.
        handleGround();
        // Widened by NEAR. At x = z = 10.5, y = 64.0 this spans x and z 9 to 11 and y 63 to 66, up
        // to 36 blocks, with repeats dropped by the set.
        nearbyBlocks.addAll(blocks(0.3 + NEAR, -NEAR, 1.8 + NEAR));
        previousMaterial = material;
        material = world.getTypeAt(floor(x), floor(y), floor(z));
        // From y + 1.8 to y + 2.3. At y = 64.0 that is layers 65 and 66, so the layer the head is
        // in counts too, up to 18 blocks.
        aboveSize = (int) blocks(0.3 + NEAR, 1.8, 1.8 + NEAR).stream().filter(Material::isSolid).count();
    }

    private static int floor(final double value) {
        // Math.floor rather than a cast, so negative coordinates round down: -0.5 gives -1, where
        // (int) would give 0.
        return (int) Math.floor(value);
    }

    /** Whether a block around the player's box, as of its last position, passes the test. */
    boolean isNear(final Predicate<Material> test) {
        // Reads the blocks kept from the last move, with no world lookup.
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

    public boolean isLastLastOnGround(final Object[] args) {
        return lastLastOnGround;
    }

    /** The flying packets in a row that said the player is off the ground; for a rider, with no world ground under its vehicle. */
    public int getAirTicks(final Object[] args) {
        return airTicks;
    }

    void handleTeleport(final Location to) {
        // A second teleport before the client takes the first replaces the target, so only a
        // position at the latest one clears it.
        teleport = to;
        sinceTeleportTicks = 0;
        // Wall-clock milliseconds, not ticks.
        lastTeleport = System.currentTimeMillis();
    }

    /** Flying packets since the client took the last teleport (0 while one is pending). */
    public int getSinceTeleportTicks(final Object[] args) {
        return sinceTeleportTicks;
    }

    /** From the server teleporting the player to the client's packet at the target, that one included. */
    public boolean isTeleporting(final Object[] args) {
        return sinceTeleportTicks == 0;
    }

    /** The time (ms) the server last teleported the player. */
    public long getLastUpdate(final Object[] args) {
        return lastTeleport;
    }

    /** Height above where the player was last on the ground. */
    public double getOffsetY(final Object[] args) {
        // Negative when the player is below the last ground height. For example, ground at 64.0
        // and y 65.25 give 1.25.
        return y - groundY;
    }

    public double getAccelerationXZ(final Object[] args) {
        // Only the change of horizontal speed, not of direction. 0.3 then 0.2 gives 0.1, and
        // turning at one speed gives 0.
        return Math.abs(deltaXZ - lastDeltaXZ);
    }

    /** The angle, in radians from 0 to pi, between the horizontal move and the direction the player looks. */
    public float getYaw(final Object[] args) {
        // Yaw 0 points to +Z and 90 to -X, hence -deltaX and deltaZ. With no horizontal move atan2
        // gives 0.
        final double moveYaw = Math.toDegrees(Math.atan2(-deltaX, deltaZ));
        final double difference = (moveYaw - data.getRotationProcessor(new Object[0]).getYaw(new Object[0])) % 360.0;
        // % keeps the sign, so the difference lies within ±360 whatever the look yaw, and is then
        // folded into ±180. Moving at 170 and looking at -170 gives 340, then -20, so 20 degrees,
        // about 0.349.
        return (float) Math.toRadians(Math.abs(difference > 180.0 ? difference - 360.0 : difference < -180.0 ? difference + 360.0 : difference));
    }

    /** Whether the player hit an entity in this tick while sprinting, which slows its motion to 0.6 of it. */
    public boolean isSlowed(final Object[] args) {
        return data.getCombatProcessor(new Object[0]).getTicksSinceAttack(new Object[0]) <= 1
                && data.getActionProcessor(new Object[0]).isSprinting(new Object[0]);
    }

    // vehicles, liquids, collisions, the blocks at the feet and above, and the ticks in and since each state

    private static final int LONG_AGO = Integer.MAX_VALUE / 2;
    /**
     * Matched by name, so every ice type the server's Material has counts.
     */
    private static final Predicate<Material> ICE = material -> material.name().endsWith("ICE");
    private static final Predicate<Material> SLIME = material -> material == Material.SLIME_BLOCK;
    /**
     * Every Material whose name contains PISTON, heads and moving parts included.
     */
    private static final Predicate<Material> PISTON = material -> material.name().contains("PISTON");
    private static final Predicate<Material> CLIMBABLE = material -> BlockUtil.isClimbable(new Object[]{0L, material});

    /**
     * For each material, the ticksExisted value when it was last near the box. Never cleared, so
     * ticksSinceNear reaches back as long as this data lives.
     */
    private final Map<Material, Integer> lastNearTicks = new EnumMap<>(Material.class);
    private boolean hasPosition;
    /**
     * Both AIR until the first move.
     */
    private Material material = Material.AIR, previousMaterial = Material.AIR;
    private int aboveSize;
    private int vehicleTicks;
    private int elytraTicks;
    private int waterTicks;
    private int climbableTicks;
    private int groundStateTicks;
    /**
     * A since-counter starting at LONG_AGO reads as never happened. Half the int range leaves room
     * to count up without overflow.
     */
    private int groundTicks = LONG_AGO;
    private int bubbleColumnTicks = LONG_AGO;
    private int sinceCollisionTicks = LONG_AGO;
    private int sinceSwimmingTicks = LONG_AGO;
    private int sinceWaterTicks = LONG_AGO;
    private int sinceNearBlockTicks = LONG_AGO;
    private int sinceEdgeTicks = LONG_AGO;
    private int sinceStepTicks = LONG_AGO;
    private int sinceBounceTicks = LONG_AGO;
    private int sinceFlightTicks = LONG_AGO;
    private int sinceBoostTicks = LONG_AGO;
    private double boostSpeed;

    /** A vehicle-move packet: the player's position is its vehicle's. */
    void handleVehicleMove(final WrapperPlayClientVehicleMove move) {
        // Moves the player only. No ground state comes with it and tick() isn't run, so no counter
        // advances on vehicle moves.
        move(move.getPosition().getX(), move.getPosition().getY(), move.getPosition().getZ());
    }

    /** Once a flying packet (a client tick), after the position: counts the ticks in and since each state. */
    private void tick() {
        final Player player = data.getPlayer(new Object[0]);
        final int ticks = data.getActionProcessor(new Object[0]).getTicksExisted(new Object[0]);
        // Stamps each near material with the current tick, so ticksSinceNear is 0 for any block
        // near now.
        for (final Material near : nearbyBlocks) lastNearTicks.put(near, ticks);
        // These count up while a state holds and drop to 0 when it ends. The since-counters below
        // do the reverse.
        vehicleTicks = player.isInsideVehicle() ? vehicleTicks + 1 : 0;
        elytraTicks = data.getActionProcessor(new Object[0]).isGliding(new Object[0]) ? elytraTicks + 1 : 0;
        // Read once so the in-water and since-water counters agree.
        final boolean inWater = isInWater(new Object[0]);
        waterTicks = inWater ? waterTicks + 1 : 0;
        climbableTicks = isOnClimbable(new Object[0]) ? climbableTicks + 1 : 0;
        // The client's ground flag, not the world's.
        groundStateTicks = onGround == lastOnGround ? groundStateTicks + 1 : 0;
        // The world's blocks under the box, not the client's claim.
        groundTicks = under(Material::isSolid) ? 0 : groundTicks + 1;
        bubbleColumnTicks = inside(material -> material == Material.BUBBLE_COLUMN) ? 0 : bubbleColumnTicks + 1;
        sinceCollisionTicks = isCollidingHorizontally(new Object[0]) ? 0 : sinceCollisionTicks + 1;
        sinceSwimmingTicks = player.isSwimming() ? 0 : sinceSwimmingTicks + 1;
        sinceWaterTicks = inWater ? 0 : sinceWaterTicks + 1;
        // Widened sideways by NEAR but starting at the feet, so the floor doesn't count. At y =
        // 64.0 the layers are 64 and 65.
        sinceNearBlockTicks = blocks(0.3 + NEAR, 0.0, 1.79).stream().anyMatch(Material::isSolid) ? 0 : sinceNearBlockTicks + 1;
        // Uses the world's ground at the new position, set in handleGround during move.
        sinceEdgeTicks = serverOnGround && isNearEdge(new Object[0]) ? 0 : sinceEdgeTicks + 1;
        // Moved up while the client said on ground on both this packet and the last.
        sinceStepTicks = onGround && lastOnGround && deltaY > 0.0 ? 0 : sinceStepTicks + 1;
        // A turn from falling to rising next to slime or a bed.
        sinceBounceTicks = lastDeltaY < 0.0 && deltaY > 0.0 && isNearSpecialBlock(new Object[0]) ? 0 : sinceBounceTicks + 1;
        sinceFlightTicks = player.isFlying() ? 0 : sinceFlightTicks + 1;
        if (player.isRiptiding()) {
            sinceBoostTicks = 0;
            // The horizontal speed of the last move. It is retaken each tick the riptide lasts, so
            // it holds the last riptiding move's speed.
            boostSpeed = deltaXZ;
        } else {
            ++sinceBoostTicks;
        }
    }

    /** The blocks that the box from (x - half, y + bottom, z - half) to (x + half, y + top, z + half) overlaps. */
    private List<Material> blocks(final double half, final double bottom, final double top) {
        final List<Material> blocks = new ArrayList<>();
        final World world = data.getPlayer(new Object[0]).getWorld();
        // Inclusive floors of both ends. At x = 10.5 with half 0.3 that is floor(10.2) to
        // floor(10.8), column 10 only; at x = 10.8 it spans 10 and 11. Bottom above top gives an
        // empty list.
        for (int blockX = floor(x - half); blockX <= floor(x + half); blockX++) {
            for (int blockY = floor(y + bottom); blockY <= floor(y + top); blockY++) {
                for (int blockZ = floor(z - half); blockZ <= floor(z + half); blockZ++) {
                    blocks.add(world.getTypeAt(blockX, blockY, blockZ));
                }
            }
        }
        return blocks;
    }

    /** Whether a block right under the player's box passes the test. */
    private boolean under(final Predicate<Material> test) {
        // One thin layer 0.01 below the feet. At y = 64.0 that is layer 63, the block stood on; at
        // y = 64.5 it is layer 64, the block the feet are in.
        return blocks(0.3, -0.01, -0.01).stream().anyMatch(test);
    }

    /** Whether a block that the player's box is in passes the test. */
    private boolean inside(final Predicate<Material> test) {
        // From the feet to 1.79, just under the 1.8 top, so the block above a head ending on a
        // whole number isn't counted.
        return blocks(0.3, 0.0, 1.79).stream().anyMatch(test);
    }

    private static boolean isLiquid(final Material material) {
        return material == Material.WATER || material == Material.LAVA || material == Material.BUBBLE_COLUMN;
    }

    /** Whether both the player's feet and eyes are in liquid. */
    boolean isSubmerged(final Object[] args) {
        // Two single blocks, at the feet and 1.62 up at eye height, not the whole box.
        return blocks(0.0, 0.0, 0.0).stream().allMatch(PositionProcessor::isLiquid)
                && blocks(0.0, 1.62, 1.62).stream().allMatch(PositionProcessor::isLiquid);
    }

    /** Whether a solid block is within a block under the player's feet. */
    boolean isNearGround() {
        // From 1 below the feet to just under them. At y = 64.0 that is layer 63 only; at 64.5,
        // layers 63 and 64.
        return blocks(0.3, -1.0, -0.001).stream().anyMatch(Material::isSolid);
    }

    /** Whether some, but not all, of the blocks that the player's box is in are solid. */
    boolean isPartiallyStuck() {
        final List<Material> box = blocks(0.3, 0.0, 1.79);
        return box.stream().anyMatch(Material::isSolid) && !box.stream().allMatch(Material::isSolid);
    }

    /** Whether all of the blocks that the player's box is in are solid. */
    boolean isFullyStuck() {
        return blocks(0.3, 0.0, 1.79).stream().allMatch(Material::isSolid);
    }

    /** Whether the last flying packet carried no position, or one that didn't move. */
    boolean isNotMoving() {
        // && binds first: no position, or a position with no change on any axis.
        return !positionChanged || deltaXZ == 0.0 && deltaY == 0.0;
    }

    /** Whether no position has come in yet, so none of the movement can be judged. */
    public boolean isExempt(final Object[] args) {
        return !hasPosition;
    }

    /** The change of the vertical speed with the last move: the new vertical motion against the last. */
    public double getNewY(final Object[] args) {
        return deltaY - lastDeltaY;
    }

    /** Whether the player moved up with its last move. */
    public boolean isFlyingAsVertical(final Object[] args) {
        return deltaY > 0.0;
    }

    /** Whether a solid block touches the player's box (the ground under it too). */
    public boolean isColliding(final Object[] args) {
        // 0.01 past the box on every side, so blocks it only touches count. At x = 10.69 it
        // reaches column 11, where 0.3 would stop at 10.
        return blocks(0.31, -0.01, 1.81).stream().anyMatch(Material::isSolid);
    }

    /** Whether a solid block touches the player's box beside it. */
    public boolean isCollidingHorizontally(final Object[] args) {
        // From 0.01 above the feet to 1.79, so neither the floor nor the ceiling counts.
        return blocks(0.31, 0.01, 1.79).stream().anyMatch(Material::isSolid);
    }

    /** Whether a solid block touches the top of the player's head. */
    public boolean isCollidingVertically(final Object[] args) {
        // One layer 0.01 over the 1.8 top.
        return blocks(0.3, 1.81, 1.81).stream().anyMatch(Material::isSolid);
    }

    /** Whether the player stands by an edge: some blocks under and around its box are solid, some are not. */
    public boolean isNearEdge(final Object[] args) {
        final List<Material> below = blocks(0.3 + NEAR, -0.01, -0.01);
        // Needs both solid and non-solid blocks in the layer under the widened box. All air or all
        // solid is not an edge.
        return below.stream().anyMatch(Material::isSolid) && !below.stream().allMatch(Material::isSolid);
    }

    public boolean isOnSoulSand(final Object[] args) {
        return under(material -> material == Material.SOUL_SAND);
    }

    public boolean isOnIce(final Object[] args) {
        return under(ICE);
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

    public boolean isInLiquid(final Object[] args) {
        return inside(BlockUtil::isLiquid);
    }

    public boolean isInWater(final Object[] args) {
        return inside(material -> material == Material.WATER || material == Material.BUBBLE_COLUMN);
    }

    public boolean isInWeb(final Object[] args) {
        return inside(material -> material == Material.COBWEB);
    }

    public boolean isFlying(final Object[] args) {
        return data.getPlayer(new Object[0]).isFlying();
    }

    public boolean isSwimming(final Object[] args) {
        return data.getPlayer(new Object[0]).isSwimming();
    }

    public boolean isRiptiding(final Object[] args) {
        return data.getPlayer(new Object[0]).isRiptiding();
    }

    public boolean isInsideVehicle(final Object[] args) {
        return data.getPlayer(new Object[0]).isInsideVehicle();
    }

    /** The boats within 2 blocks of the player (its own among them). */
    public int getNearbyBoatCount(final Object[] args) {
        final Location at = new Location(data.getPlayer(new Object[0]).getWorld(), x, y, z);
        // Scans every entity of the world on each call, measuring from each boat's position, so
        // the boat being ridden counts.
        return (int) at.getWorld().getEntities().stream().filter(entity -> entity instanceof Boat && entity.getLocation().distance(at) < 2.0).count();
    }

    /** Whether another entity of the world, as the test takes it, is within 1.5 blocks sideways and 2 up or down. */
    boolean isNearEntity(final Predicate<Entity> test) {
        final Player player = data.getPlayer(new Object[0]);
        // Compares the entity's position, not its box: 3 blocks across and 4 tall around the
        // player's feet.
        return player.getWorld().getEntities().stream().anyMatch(entity -> entity != player && test.test(entity)
                && Math.abs(entity.getLocation().getX() - x) < 1.5 && Math.abs(entity.getLocation().getZ() - z) < 1.5
                && Math.abs(entity.getLocation().getY() - y) < 2.0);
    }

    public boolean isNearEntity(final Object[] args) {
        return isNearEntity(entity -> true);
    }

    public boolean isNearBoat(final Object[] args) {
        return isNearEntity(entity -> entity instanceof Boat);
    }

    /** How many solid blocks are right above the head, around the box. */
    public int getAboveSize(final Object[] args) {
        return aboveSize;
    }

    public boolean isNearCeiling(final Object[] args) {
        return aboveSize > 0;
    }

    public boolean isNearClimbable(final Object[] args) {
        return isNear(CLIMBABLE);
    }

    public boolean isNearSlime(final Object[] args) {
        return isNear(SLIME);
    }

    public boolean isNearBed(final Object[] args) {
        return isNear(material -> BlockUtil.isBed(new Object[]{material}));
    }

    public boolean isNearStairs(final Object[] args) {
        return isNear(material -> material.name().endsWith("_STAIRS"));
    }

    public boolean isNearTrapdoor(final Object[] args) {
        return isNear(material -> material.name().endsWith("_TRAPDOOR"));
    }

    public boolean isNearFence(final Object[] args) {
        return isNear(material -> material.name().endsWith("_FENCE"));
    }

    public boolean isNearCarpet(final Object[] args) {
        return isNear(material -> BlockUtil.isCarpet(new Object[]{material}));
    }

    public boolean isNearSoulSand(final Object[] args) {
        return isNear(material -> material == Material.SOUL_SAND);
    }

    public boolean isNearBerryBush(final Object[] args) {
        return isNear(material -> material == Material.SWEET_BERRY_BUSH);
    }

    public boolean isNearIce(final Object[] args) {
        return isNear(ICE);
    }

    public boolean isNearHoney(final Object[] args) {
        return isNear(material -> material == Material.HONEY_BLOCK);
    }

    public boolean isNearKelp(final Object[] args) {
        return isNear(material -> material.name().startsWith("KELP"));
    }

    public boolean isNearSeagrass(final Object[] args) {
        return isNear(material -> material.name().endsWith("SEAGRASS"));
    }

    public boolean isNearSeaPickle(final Object[] args) {
        return isNear(material -> material == Material.SEA_PICKLE);
    }

    public boolean isNearPiston(final Object[] args) {
        return isNear(PISTON);
    }

    public boolean isNearDoor(final Object[] args) {
        return isNear(material -> BlockUtil.isDoor(new Object[]{material}));
    }

    public boolean isNearWall(final Object[] args) {
        return isNear(material -> material.name().endsWith("_WALL"));
    }

    public boolean isNearPane(final Object[] args) {
        return isNear(material -> material.name().endsWith("_PANE"));
    }

    public boolean isNearAnvil(final Object[] args) {
        return isNear(material -> material.name().contains("ANVIL"));
    }

    public boolean isNearLectern(final Object[] args) {
        return isNear(material -> material == Material.LECTERN);
    }

    public boolean isNearLiquid(final Object[] args) {
        return isNear(BlockUtil::isLiquid);
    }

    public boolean isNearWeb(final Object[] args) {
        return isNear(material -> material == Material.COBWEB);
    }

    public boolean isNearBubbleColumn(final Object[] args) {
        return isNear(material -> material == Material.BUBBLE_COLUMN);
    }

    public boolean isNearScaffolding(final Object[] args) {
        return isNear(material -> BlockUtil.isScaffolding(new Object[]{material}));
    }

    public boolean isNearSnow(final Object[] args) {
        return isNear(material -> material == Material.SNOW);
    }

    public boolean isNearPowderSnow(final Object[] args) {
        // By name, so on a server whose Material has no such constant this is just false.
        return isNear(material -> material.name().equals("POWDER_SNOW"));
    }

    public boolean isNearDripstone(final Object[] args) {
        // By name, so on a server whose Material has no such constant this is just false.
        return isNear(material -> material.name().equals("POINTED_DRIPSTONE"));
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

    /** Flying packets since the player got into its vehicle (0 outside one). */
    public int getVehicleTicks(final Object[] args) {
        return vehicleTicks;
    }

    /** Flying packets since the player started gliding (0 when not gliding). */
    public int getElytraTicks(final Object[] args) {
        return elytraTicks;
    }

    /** Flying packets in a row in water. */
    public int getWaterTicks(final Object[] args) {
        return waterTicks;
    }

    /** Flying packets in a row with a climbable block at the feet. */
    public int getClimbableTicks(final Object[] args) {
        return climbableTicks;
    }

    /** Flying packets since the client's ground state last changed. */
    public int getGroundStateTicks(final Object[] args) {
        return groundStateTicks;
    }

    /** Flying packets since a solid block was right under the player (or its vehicle), by the world. */
    public int getGroundTicks(final Object[] args) {
        return groundTicks;
    }

    public int getBubbleColumnTicks(final Object[] args) {
        return bubbleColumnTicks;
    }

    /** Since the player's box touched a solid block beside it. */
    public int getSinceCollisionTicks(final Object[] args) {
        return sinceCollisionTicks;
    }

    public int getSinceSwimmingTicks(final Object[] args) {
        return sinceSwimmingTicks;
    }

    /** Since the player's box was in water. */
    public int getSinceWaterTicks(final Object[] args) {
        return sinceWaterTicks;
    }

    /** Since a solid block was beside the player's box, within the near margin. */
    public int getSinceNearBlockTicks(final Object[] args) {
        return sinceNearBlockTicks;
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

    public int getTicksSinceFlight(final Object[] args) {
        return sinceFlightTicks;
    }

    /** Since a riptide launch, and the horizontal speed that it gave. */
    public int getSinceBoostTicks(final Object[] args) {
        return sinceBoostTicks;
    }

    public double getBoostSpeed(final Object[] args) {
        return boostSpeed;
    }

    public int getSinceBlockPlaceTicks(final Object[] args) {
        return data.getActionProcessor(new Object[0]).ticksSince(ActionProcessor.Happening.BLOCK_PLACE);
    }

    /** Flying packets since a block passing the test was around the player's box. */
    int ticksSinceNear(final Predicate<Material> test) {
        final int ticks = data.getActionProcessor(new Object[0]).getTicksExisted(new Object[0]);
        // The fewest ticks over all matching materials, or LONG_AGO if none was ever near. With
        // ticksExisted at 100 and ice last stamped at 95, this gives 5.
        return lastNearTicks.entrySet().stream().filter(entry -> test.test(entry.getKey()))
                .mapToInt(entry -> ticks - entry.getValue()).min().orElse(LONG_AGO);
    }

    public int getSinceLiquidTicks(final Object[] args) {
        return ticksSinceNear(BlockUtil::isLiquid);
    }

    public int getSinceIceTicks(final Object[] args) {
        return ticksSinceNear(ICE);
    }

    public int getSinceSlimeTicks(final Object[] args) {
        return ticksSinceNear(SLIME);
    }

    public int getSinceClimbTicks(final Object[] args) {
        return ticksSinceNear(CLIMBABLE);
    }

    public int getSincePistonTicks(final Object[] args) {
        return ticksSinceNear(PISTON);
    }

    private boolean serverOnGround, lastServerOnGround;
    private double fallMotion;

    /** The world's ground state at the new position, and the Y motion with which the client left the ground. */
    private void handleGround() {
        lastServerOnGround = serverOnGround;
        // World ground needs y within 0.001 of a whole number. 64.0005 passes, but 64.5 on a slab
        // fails even with a solid block under it.
        serverOnGround = Math.abs(y - Math.round(y)) < 0.001 && under(Material::isSolid);
        // Uses the ground flags of the last flying packet, so it takes the deltaY of the move that
        // left the ground.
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
        // Solid but not occluding, such as slabs.
        return isNear(material -> material.isSolid() && !material.isOccluding());
    }

    /** Near a block that bounces the player up: slime or a bed. */
    public boolean isNearSpecialBlock(final Object[] args) {
        return isNear(SLIME.or(material -> BlockUtil.isBed(new Object[]{material})));
    }

    /** The Y motion with which the client last left the ground. */
    public double getFallMotion(final Object[] args) {
        return fallMotion;
    }
}
