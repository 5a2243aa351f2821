package me.frep.vulcan.spigot;

import java.util.function.Predicate;

import com.github.retrooper.packetevents.PacketEvents;
import com.github.retrooper.packetevents.protocol.player.ClientVersion;

import org.bukkit.GameMode;

/**
 * The conditions under which a check leaves a player alone, each computed from the player's state. The version types
 * hold where the client or the server is newer than 1.8, whose packet order the checks know; recent is within a
 * second (20 ticks), a teleport within 5 ticks of the client taking it.
 */
public enum ExemptType {
    AUTOCLICKER(data -> data.getClickProcessor(new Object[0]).isDigging(new Object[0])),
    CINEMATIC(data -> data.getRotationProcessor(new Object[0]).isCinematic(new Object[0])),
    CLIENT_VERSION(data -> PacketEvents.getAPI().getPlayerManager().getClientVersion(data.getPlayer(new Object[0])).isNewerThan(ClientVersion.V_1_8)),
    CREATIVE(data -> data.getPlayer(new Object[0]).getGameMode() == GameMode.CREATIVE),
    DEATH(data -> data.getPlayer(new Object[0]).getHealth() <= 0.0 || data.getActionProcessor(new Object[0]).getSinceRespawnTicks(new Object[0]) < 20),
    EMPTIED_BUCKET(data -> data.getActionProcessor(new Object[0]).getSinceBucketEmptyTicks(new Object[0]) < 20),
    FAST(data -> data.getConnectionProcessor(new Object[0]).isFast(new Object[0])),
    JOINED(data -> data.getActionProcessor(new Object[0]).getTicksExisted(new Object[0]) < 20),
    LIQUID(data -> data.getPositionProcessor(new Object[0]).isNearLiquid(new Object[0])),
    SERVER_VERSION(data -> ServerUtil.getMinorVersion(new Object[0]) > 8),
    SPECTATOR(data -> data.getPlayer(new Object[0]).getGameMode() == GameMode.SPECTATOR),
    TELEPORT(data -> data.getPositionProcessor(new Object[0]).getSinceTeleportTicks(new Object[0]) < 5),
    VEHICLE(data -> data.getPlayer(new Object[0]).isInsideVehicle()),
    WEB(data -> data.getPositionProcessor(new Object[0]).isNearWeb(new Object[0])),
    WORLD_CHANGE(data -> data.getActionProcessor(new Object[0]).getSinceWorldChangeTicks(new Object[0]) < 20);

    private final Predicate<PlayerData> condition;

    ExemptType(final Predicate<PlayerData> condition) {
        this.condition = condition;
    }

    boolean holds(final PlayerData data) {
        return condition.test(data);
    }
}
