package me.frep.vulcan.spigot.check;

import java.util.Arrays;

import com.github.retrooper.packetevents.event.PacketEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.protocol.packettype.PacketTypeCommon;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientPlayerFlying;

import me.frep.vulcan.spigot.Config;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.VulcanPlugin;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * The base of every check: one instance per player. The player data hands each client packet to
 * {@link #handlePacket} as {key, PacketEvent} and each server event to {@link #handleEvent} as {key, Event}.
 * A check keeps a buffer against {@link #maxBuffer} and fails when it runs over.
 */
public abstract class AbstractCheck {

    public static final String ALERTS_PERMISSION = "security.alerts";
    public static final String BYPASS_PERMISSION = "security.bypass";

    /**
     * The flow state that CriticalsA (as CriticalsB's) and BaritoneB read: non-zero, so CriticalsA judges only attacks,
     * with its exemptions and buffer, and BaritoneB leaves its flow flag as it is.
     */
    private static int flowState = 1;

    protected final PlayerData data;
    /**
     * Copied from Config once, when the check is made, so a later config change doesn't reach
     * checks that already exist.
     */
    protected final double maxBuffer = Config.maxBuffer;
    private double buffer;
    private int violations;

    public AbstractCheck(final PlayerData data) {
        this.data = data;
    }

    public abstract void handlePacket(Object[] args);

    public abstract void handleEvent(Object[] args);

    public static int getFlowState() {
        return flowState;
    }

    public double increaseBuffer(final Object... args) {
        // An increase adds 1, a decrease takes off 0.25 and a decay 0.05, and neither goes below
        // 0. So four decreases, or twenty decays, undo one increase.
        return buffer += 1.0;
    }

    public double decreaseBuffer(final Object... args) {
        return buffer = Math.max(0.0, buffer - 0.25);
    }

    public double decayBuffer(final Object[] args) {
        return buffer = Math.max(0.0, buffer - 0.05);
    }

    public void resetBuffer(final Object[] args) {
        buffer = 0.0;
    }

    public int getViolations(final Object[] args) {
        return violations;
    }

    /** {key, info}: raises the violations and alerts the console and the players allowed to see alerts. */
    public void fail(final Object... args) {
        // The subclass must carry @CheckInfo, or info is null and building the alert throws.
        final CheckInfo info = getClass().getAnnotation(CheckInfo.class);
        ++violations;
        final String alert = data.getPlayer(new Object[0]).getName() + " failed " + info.name() + " (" + info.complexType()
                + ") [Type " + info.type() + "] VL " + violations + (args.length > 1 ? " " + args[1] : "");
        VulcanPlugin.INSTANCE.getLogger().info(alert);
        for (final Player player : Bukkit.getOnlinePlayers()) {
            if (player.hasPermission(ALERTS_PERMISSION)) player.sendMessage(alert);
        }
    }

    /** {key}: fails without info. */
    public void flag(final Object[] args) {
        fail(new Object[]{args[0]});
    }

    /** {key, ExemptType...} or {key, ExemptType[]}: whether any of the types holds for the player now. */
    public boolean isExempt(final Object... args) {
        return data.getExemptProcessor(new Object[0]).isExempt(args);
    }

    public boolean isBypassed(final Object[] args) {
        return data.getPlayer(new Object[0]).hasPermission(BYPASS_PERMISSION);
    }

    /** Whether the config turns this check off. */
    public boolean isIgnored(final Object[] args) {
        // The simple name must exactly match one entry of the comma-separated list. A space after
        // a comma stops that entry from matching.
        return Arrays.asList(Config.disabledChecks.split(",")).contains(getClass().getSimpleName());
    }

    public boolean isLagging(final Object[] args) {
        return data.getConnectionProcessor(new Object[0]).isLagging(new Object[0]);
    }

    public int getTicksSinceAttack(final Object[] args) {
        return data.getCombatProcessor(new Object[0]).getTicksSinceAttack(new Object[0]);
    }

    /** {ticks, key}: whether the player attacked within that many ticks. */
    public boolean hasAttackedWithin(final Object[] args) {
        // args[0] must be an Integer. For example, {5, key} holds when the last attack was fewer
        // than 5 ticks ago.
        return getTicksSinceAttack(args) < (Integer) args[0];
    }

    /** A flying packet that carries a position. */
    public boolean isMovementPacket(final Object[] args) {
        // Without a PacketEvent in args the type is null, so every == test on it is false.
        final PacketTypeCommon type = typeOf(args);
        return type == PacketType.Play.Client.PLAYER_POSITION || type == PacketType.Play.Client.PLAYER_POSITION_AND_ROTATION;
    }

    /** A flying packet that carries a rotation. */
    public boolean isRotation(final Object[] args) {
        final PacketTypeCommon type = typeOf(args);
        return type == PacketType.Play.Client.PLAYER_ROTATION || type == PacketType.Play.Client.PLAYER_POSITION_AND_ROTATION;
    }

    public boolean isFlying(final Object[] args) {
        return WrapperPlayClientPlayerFlying.isFlying(typeOf(args));
    }

    public boolean isArmAnimation(final Object... args) {
        return typeOf(args) == PacketType.Play.Client.ANIMATION;
    }

    public boolean isInteractEntity(final Object[] args) {
        return typeOf(args) == PacketType.Play.Client.INTERACT_ENTITY;
    }

    public boolean isBlockPlace(final Object[] args) {
        return typeOf(args) == PacketType.Play.Client.PLAYER_BLOCK_PLACEMENT;
    }

    public boolean isDigging(final Object[] args) {
        return typeOf(args) == PacketType.Play.Client.PLAYER_DIGGING;
    }

    public boolean isSteerVehicle(final Object[] args) {
        return typeOf(args) == PacketType.Play.Client.STEER_VEHICLE;
    }

    public boolean isVehicleMove(final Object[] args) {
        return typeOf(args) == PacketType.Play.Client.VEHICLE_MOVE;
    }

    public boolean isHeldItemChange(final Object[] args) {
        return typeOf(args) == PacketType.Play.Client.HELD_ITEM_CHANGE;
    }

    public boolean isEntityAction(final Object[] args) {
        return typeOf(args) == PacketType.Play.Client.ENTITY_ACTION;
    }

    private static PacketTypeCommon typeOf(final Object[] args) {
        // The first PacketEvent anywhere in args is taken, whatever position the key has.
        for (final Object arg : args) {
            if (arg instanceof PacketEvent) return ((PacketEvent) arg).getPacketType();
        }
        return null;
    }

    public boolean isClientStatus(final Object[] args) {
        return typeOf(args) == PacketType.Play.Client.CLIENT_STATUS;
    }
}
