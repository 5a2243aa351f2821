/*
 * Flags a player who, within two ticks of hitting another player, keeps sprinting faster than base
 * speed while horizontal acceleration stays below 0.0025, limited to clients older than 1.9 with
 * ping under 500. handlePacket keeps only movement packets and reads speed, ping, sprint and
 * target state from the processors held by PlayerData. It raises a buffer on each matching move
 * and lowers it otherwise, failing once the buffer passes maxBuffer. The failure message starts
 * with messagePrefix, built once in the static initializer.
 */
package me.frep.vulcan.spigot.check.impl.combat.killaura;

import com.github.retrooper.packetevents.event.PacketEvent;
import com.github.retrooper.packetevents.protocol.player.ClientVersion;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.PlayerUtil;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

@CheckInfo(name = "Kill Aura", type = 'B', complexType = "Acceleration", experimental = false, description = "Invalid acceleration.")
public class KillAuraB extends AbstractCheck {

    public KillAuraB(PlayerData data) {
        super(data);
    }

    @Override
    public void handlePacket(Object[] args) {
        // Argument layout is a long key at index 0 and the packet event at index 1; each helper
        // call gets that key XORed with its own fixed constant.
        final long key = (long) args[0];
        final PacketEvent event = (PacketEvent) args[1];

        if (!isMovementPacket(new Object[]{key ^ 0x5cd8a241b478L, event})) return;
        // Only ticks 0, 1 and 2 after an attack are checked.
        if (getTicksSinceAttack(new Object[0]) >= 3) return;
        // The player object is needed below for the client version lookup.
        if (data.getPlayer(new Object[0]) == null) return;

        final double deltaXZ = data.getPositionProcessor(new Object[0]).getDeltaXZ(new Object[0]);
        final double acceleration = data.getPositionProcessor(new Object[0]).getAccelerationXZ(new Object[0]);
        final float baseSpeed = PlayerUtil.getBaseSpeed(new Object[]{data, 0.21F, key ^ 0x5f213dfadde3L});
        final long ping = data.getConnectionProcessor(new Object[0]).getPing(new Object[0]);
        final boolean sprinting = data.getActionProcessor(new Object[0]).isSprinting(new Object[0]);
        final boolean attackingPlayer = data.getCombatProcessor(new Object[0]).getTarget(new Object[0]) != null
                && data.getCombatProcessor(new Object[0]).getTarget(new Object[0]) instanceof Player;
        // An unknown client version counts as not legacy, so such players never match.
        final boolean legacyClient = PlayerUtil.getClientVersion(new Object[]{data.getPlayer(new Object[0])}) != null
                && PlayerUtil.getClientVersion(new Object[]{data.getPlayer(new Object[0])}).isOlderThan(ClientVersion.V_1_9);
        final boolean nearSoulSand = isExempt(new Object[]{key ^ 0x367641b4665eL, new ExemptType[]{ExemptType.SOUL_SAND}});
        // Example: a 1.8 client sprinting at deltaXZ 0.30 against a baseSpeed of, say, 0.28, with
        // acceleration 0.001, ping 120 and a player target, is invalid.
        final boolean invalid = acceleration < 0.0025 && sprinting && deltaXZ > baseSpeed && ping < 500 && attackingPlayer && legacyClient;

        // Soul sand near the player sends the move to the decrease branch even when it is invalid.
        if (invalid && !nearSoulSand) {
            if (increaseBuffer(new Object[0]) > maxBuffer) {
                // The flag detail is messagePrefix followed by the measured acceleration.
                fail(new Object[]{key ^ 0x4ccf9d8b02b1L, messagePrefix + acceleration});
            }
        } else {
            decreaseBuffer(new Object[0]);
        }
    }

    @Override
    public void handleEvent(Object[] args) {
        final long key = (long) args[0];
        final Event event = (Event) args[1];
    }

    private static final String messagePrefix;

    static {
        final char[] chars = "".toCharArray();
        int index = 0;
        // a string of one char has its char decoded before the length check
        boolean decodeFirst = chars.length == 1;
        while (decodeFirst || index < chars.length) {
            decodeFirst = false;
            int mask;
            // The mask cycles through seven values by position, so index 7 reuses the mask of
            // index 0.
            switch (index % 7) {
                case 0:
                    mask = 74;
                    break;
                case 1:
                    mask = 27;
                    break;
                case 2:
                    mask = 112;
                    break;
                case 3:
                    mask = 55;
                    break;
                case 4:
                    mask = 9;
                    break;
                case 5:
                    mask = 71;
                    break;
                default:
                    mask = 72;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (51 ^ mask));
            index++;
        }
        // The decoded text is interned and held in the static final field for every instance.
        messagePrefix = new String(chars).intern();
    }
}
