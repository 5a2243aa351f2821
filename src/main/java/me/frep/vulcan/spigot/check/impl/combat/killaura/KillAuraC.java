package me.frep.vulcan.spigot.check.impl.combat.killaura;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.entity.Player;

@CheckInfo(name="Kill Aura", type='C', complexType="Head Snap", experimental=false, description="Invalid acceleration.")
public class KillAuraC
extends AbstractCheck {
    private static final String[] strings;

    public KillAuraC(PlayerData data) {
        super(data);
    }

    @Override
    public void handlePacket(Object ... args) {
        long key = (Long)args[0];
        PacketEvent packetEvent = (PacketEvent)args[1];
        // keys handed on to the called methods
        long movementKey = key ^ 0x5CD8A241B478L;
        long failKey = key ^ 0x4CCF9D8B02B1L;
        String flag = KillAuraL.getFlowToken();
        boolean movement = this.isMovementPacket(new Object[]{movementKey, packetEvent});
        if (flag != null) {
            if (!movement) {
                return;
            }
            if (this.getTicksSinceAttack(new Object[0]) >= 3) {
                return;
            }
        }
        double deltaXZ = this.data.getPositionProcessor(new Object[0]).getDeltaXZ(new Object[0]);
        double lastDeltaXZ = this.data.getPositionProcessor(new Object[0]).getLastDeltaXZ(new Object[0]);
        float deltaYaw = this.data.getRotationProcessor(new Object[0]).getDeltaYaw(new Object[0]);
        float deltaPitch = this.data.getRotationProcessor(new Object[0]).getDeltaPitch(new Object[0]);
        boolean targetIsPlayer = this.data.getCombatProcessor(new Object[0]).getTarget(new Object[0]) instanceof Player;
        int result;
        if (flag == null || key < 0L) {
            result = deltaXZ < 0.001 ? -1 : deltaXZ == 0.001 ? 0 : 1;
            if (flag != null) {
                result = result > 0 ? 1 : 0;
            }
        } else if (key == 0L) {
            result = deltaXZ < 0.001 && deltaYaw > 10.0f && targetIsPlayer && lastDeltaXZ > 0.0 ? 1 : 0;
        } else {
            // barely moving while snapping the head onto a player target
            result = deltaXZ < 0.001 && deltaYaw > 10.0f && deltaPitch > 26.5 && targetIsPlayer && lastDeltaXZ > 0.0 ? 1 : 0;
        }
        if (flag != null) {
            if (result == 0) {
                this.decreaseBuffer(new Object[0]);
                return;
            }
            if (key <= 0L) {
                this.fail(new Object[]{failKey, flag});
                return;
            }
            if (this.increaseBuffer(new Object[0]) > this.maxBuffer) {
                this.fail(new Object[]{failKey, strings[0] + deltaXZ + strings[1] + deltaYaw});
            }
            return;
        }
        if (result <= 0) {
            return;
        }
        this.fail(new Object[]{failKey, strings[0] + deltaXZ + strings[1] + deltaYaw});
        if (key > 0L) {
            this.decreaseBuffer(new Object[0]);
        }
    }

    @Override
    public void handleEvent(Object ... args) {
    }

    static {
        String[] stringArray = {"", ""};
        int index = 0;
        String encoded = "";
        int total = encoded.length();
        char segmentLength = '\u0006';
        int position = -1;
        do {
            if (total == 0) break;
            char[] chars = encoded.substring(++position, position + segmentLength).toCharArray();
            int j = 0;
            do {
                int mask = j % 7 == 0 ? 43 : j % 7 == 1 ? 19 : j % 7 == 2 ? 94 : j % 7 == 3 ? 41 : j % 7 == 4 ? 57 : j % 7 == 5 ? 78 : 23;
                chars[j] = (char)(chars[j] ^ (92 ^ mask));
                j++;
            } while (j < chars.length);
            stringArray[index++] = new String(chars).intern();
            if ((position += segmentLength) < total) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            break;
        } while (true);
        strings = stringArray;
    }
}
