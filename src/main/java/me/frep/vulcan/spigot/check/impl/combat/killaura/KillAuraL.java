package me.frep.vulcan.spigot.check.impl.combat.killaura;

import com.github.retrooper.packetevents.event.PacketEvent;
import com.github.retrooper.packetevents.protocol.player.ClientVersion;

import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.PlayerUtil;
import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

@CheckInfo(name = "Kill Aura", type = 'L', complexType = "Strafe", description = "Impossible strafe.", experimental = true)
public class KillAuraL extends AbstractCheck {
    private static String flowToken;
    private static final String[] messages;

    // Decodes the alert message fragments.
    static {
        final String[] decoded = {"", "", ""};
        int count = 0;
        final String encoded = "";
        final int encodedLength = "".length();
        char chunkLength = '\u0003';
        setFlowToken("");
        int index = -1;
        while (true) {
            if (encodedLength == 0) break;
            index++;
            final char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            for (int position = 0; position < chars.length; position++) {
                final int mask;
                switch (position % 7) {
                    case 0:
                        mask = 12;
                        break;
                    case 1:
                        mask = 40;
                        break;
                    case 2:
                        mask = 69;
                        break;
                    case 3:
                        mask = 82;
                        break;
                    case 4:
                        mask = 120;
                        break;
                    case 5:
                        mask = 4;
                        break;
                    default:
                        mask = 71;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (92 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            index += chunkLength;
            if (index >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(index);
        }
        messages = decoded;
    }

    public KillAuraL(final PlayerData data) {
        super(data);
    }

    @Override
    public void handlePacket(final Object[] args) {
        final long key = (Long) args[0];
        final PacketEvent event = (PacketEvent) args[1];
        final long speedKey = key ^ 0x5f213dfadde3L;
        final long exemptKey = key ^ 0x367641b4665eL;
        final long packetKey = key ^ 0x5cd8a241b478L;
        final long failKey = key ^ 0x4ccf9d8b02b1L;

        if (!isMovementPacket(new Object[]{packetKey, event})) {
            return;
        }
        if (getTicksSinceAttack(new Object[0]) >= 3) {
            return;
        }
        if (data.getPlayer(new Object[0]) == null) {
            return;
        }

        final double deltaXZ = data.getPositionProcessor(new Object[0]).getDeltaXZ(new Object[0]);
        final double accelerationXZ = data.getPositionProcessor(new Object[0]).getAccelerationXZ(new Object[0]);
        final float baseSpeed = PlayerUtil.getBaseSpeed(new Object[]{data, 0.275F, speedKey});
        final long ping = data.getConnectionProcessor(new Object[0]).getPing(new Object[0]);
        final boolean teleporting = data.getPositionProcessor(new Object[0]).isTeleporting(new Object[0]);

        final Entity target = data.getCombatProcessor(new Object[0]).getTarget(new Object[0]);
        final boolean targetIsPlayer = target != null
                && data.getCombatProcessor(new Object[0]).getTarget(new Object[0]) instanceof Player;

        final ClientVersion version = PlayerUtil.getClientVersion(new Object[]{data.getPlayer(new Object[0])});
        final boolean legacy = version != null
                && PlayerUtil.getClientVersion(new Object[]{data.getPlayer(new Object[0])}).isOlderThan(ClientVersion.V_1_9);

        final boolean lowNoDamageTicks = data.getPlayer(new Object[0]).getMaximumNoDamageTicks() < 18
                || targetIsPlayer && ((Player) data.getCombatProcessor(new Object[0])
                .getTarget(new Object[0])).getMaximumNoDamageTicks() < 18;

        final boolean nearSoulSand = isExempt(new Object[]{exemptKey, new ExemptType[]{ExemptType.SOUL_SAND}});

        final boolean invalid = accelerationXZ < 0.0025 && !teleporting && deltaXZ > baseSpeed
                && ping < 500L && targetIsPlayer && legacy;

        if (invalid && !nearSoulSand && !lowNoDamageTicks) {
            if (increaseBuffer(new Object[0]) > maxBuffer) {
                fail(new Object[]{failKey, messages[2] + deltaXZ + messages[0] + accelerationXZ + messages[1] + ping});
            }
            return;
        }
        decreaseBuffer(new Object[0]);
    }

    @Override
    public void handleEvent(final Object[] object) {
        ((Long) object[0]).longValue();
        final Event event = (Event) object[1];
    }

    public static void setFlowToken(final String token) {
        flowToken = token;
    }

    public static String getFlowToken() {
        return flowToken;
    }
}
