/*
 * Flags a player who moves faster horizontally than an allowed limit while standing on soul sand.
 * Each movement packet goes through these steps. A limit is built from base speed, the speed
 * amplifier and any speed bonus level. It is compared with deltaXZ from the position processor.
 * Exemptions, such as flight, velocity, teleports, elytra or depth strider, and a raised
 * movement-speed attribute each lower a shared buffer. Only a buffered hit past maxBuffer calls
 * fail, with a message holding the measured and allowed speeds.
 */
package me.frep.vulcan.spigot.check.impl.movement.noslow;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.PlayerUtil;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.event.Event;

@CheckInfo(name = "No Slow", type = 'B', complexType = "Soul Sand", description = "Moving too quickly on Soul Sand.")
public class NoSlowB extends AbstractCheck {
    /**
     * Two decoded message pieces, filled once by the static block and placed around deltaXZ and
     * maxSpeed in the fail message.
     */
    private static final String[] strings;

    public NoSlowB(PlayerData data) {
        super(data);
    }

    @Override
    public void handlePacket(Object[] args) {
        long key = (Long) args[0];
        PacketEvent event = (PacketEvent) args[1];
        // Each derived key is the key XORed with a fixed constant and is handed to the matching
        // helper: base speed, soul sand test, exemption test, packet test and fail.
        long speedKey = key ^ 0x5F213DFADDE3L;
        long soulSandKey = key ^ 0x76BF06DAEBA0L;
        long exemptKey = key ^ 0x367641B4665EL;
        long checkKey = key ^ 0x5CD8A241B478L;
        long failKey = key ^ 0x4CCF9D8B02B1L;
        // Control-flow flags shared with NoSlowC; every step below is skipped while they are set
        String[] flags = NoSlowC.getFlowFlags();
        // Packets that are not movement packets return before any buffer change.
        if (flags == null && !this.isMovementPacket(new Object[]{checkKey, event})) {
            return;
        }
        double deltaXZ = this.data.getPositionProcessor(new Object[0]).getDeltaXZ(new Object[0]);
        // Each amplifier level adds 0.0625 to the base speed. For example, an amplifier of 2 adds
        // 0.125.
        double maxSpeed = PlayerUtil.getBaseSpeed(new Object[]{this.data, 0.2f, speedKey}) + (double)(this.data.getActionProcessor(new Object[0]).getSpeedAmplifier(new Object[0]) * 0.0625f);
        int soulSand = this.data.getActionProcessor(new Object[0]).isSpeedBonusIgnored(new Object[0]) ? 1 : 0;
        if (flags == null) {
            // When the speed bonus is not ignored and its level is positive, each level adds
            // another 0.0625. A level of 1 raises the limit by 0.0625.
            if (soulSand == 0
                    && this.data.getActionProcessor(new Object[0]).hasSpeedBonus(new Object[0])
                    && this.data.getActionProcessor(new Object[0]).getSpeedBonusLevel(new Object[0]) > 0) {
                maxSpeed += (double)(this.data.getActionProcessor(new Object[0]).getSpeedBonusLevel(new Object[0]) * 0.0625f);
            }
            // From here soulSand holds whether the player stands on soul sand, not the ignored
            // flag.
            soulSand = this.data.getPositionProcessor(new Object[0]).isOnSoulSand(new Object[]{soulSandKey}) ? 1 : 0;
        }
        boolean onGround = this.data.getPositionProcessor(new Object[0]).isOnGround(new Object[0]);
        boolean exempt = this.isExempt(new Object[]{exemptKey, new ExemptType[]{ExemptType.FLIGHT, ExemptType.CREATIVE, ExemptType.VELOCITY, ExemptType.TELEPORT, ExemptType.ENDER_PEARL, ExemptType.CHORUS_FRUIT, ExemptType.SOUL_SPEED, ExemptType.ELYTRA, ExemptType.RIPTIDE, ExemptType.HIGH_SPEED, ExemptType.DEPTH_STRIDER}});
        int tooFast = soulSand;
        // On soul sand the speed compares three ways: 1 if deltaXZ is above the limit, 0 if equal,
        // -1 if below. Off soul sand the value stays 0.
        if (key > 0L && flags == null && tooFast != 0) {
            tooFast = deltaXZ > maxSpeed ? 1 : (deltaXZ == maxSpeed ? 0 : -1);
        }
        if (key >= 0L && flags == null) {
            // Only a positive result while on the ground counts, so airborne movement never raises
            // the buffer.
            tooFast = tooFast > 0 && onGround ? 1 : 0;
        }
        float walkSpeed = (float) this.data.getAttributeProcessor(new Object[0]).getMovementSpeed(new Object[0]);
        // 0.10999999940395355 is the float 0.11f widened to double. Either test marks a
        // movement-speed attribute above 0.11 as boosted.
        int speedBoosted = walkSpeed > 0.11f ? 1 : (walkSpeed == 0.11f ? 0 : -1);
        if (flags == null) {
            speedBoosted = speedBoosted > 0 || this.data.getAttributeProcessor(new Object[0]).getMovementSpeed(new Object[0]) > 0.10999999940395355 ? 1 : 0;
        }
        int result = tooFast;
        // The gates run in order: not too fast, exempt, then speed-boosted. Each lowers the buffer
        // and returns, so only an unexempted, unboosted, grounded overspeed on soul sand reaches
        // the buffer increase.
        if (key > 0L && flags == null) {
            if (result == 0) {
                this.decreaseBuffer(new Object[0]);
                return;
            }
            result = exempt ? 1 : 0;
        }
        if (key > 0L && flags == null) {
            if (result != 0) {
                this.decreaseBuffer(new Object[0]);
                return;
            }
            result = speedBoosted;
        }
        if (flags == null) {
            if (result != 0) {
                this.decreaseBuffer(new Object[0]);
                return;
            }
            if (key < 0L) {
                this.fail(flags);
                return;
            }
            // result is 1 only when the raised buffer exceeds maxBuffer.
            result = this.increaseBuffer(new Object[0]) > this.maxBuffer ? 1 : 0;
        }
        if (result <= 0) {
            return;
        }
        // The message joins the two decoded pieces with the measured deltaXZ and the computed
        // limit.
        this.fail(new Object[]{failKey, strings[0] + deltaXZ + strings[1] + maxSpeed});
        if (key > 0L && flags != null) {
            this.decreaseBuffer(new Object[0]);
        }
    }

    @Override
    public void handleEvent(Object[] args) {
        long key = (Long) args[0];
        Event event = (Event) args[1];
    }

    static {
        // Decodes the message pieces in chunks. The first chunk is 8 characters long. Each decoded
        // chunk is interned and stored in order.
        String[] decoded = {"", ""};
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\b';
        int offset = -1;
        while (encodedLength > 0) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: {
                        mask = 73;
                        break;
                    }
                    case 1: {
                        mask = 88;
                        break;
                    }
                    case 2: {
                        mask = 3;
                        break;
                    }
                    case 3: {
                        mask = 71;
                        break;
                    }
                    case 4: {
                        mask = 34;
                        break;
                    }
                    case 5: {
                        mask = 66;
                        break;
                    }
                    default: {
                        mask = 61;
                    }
                }
                // Each character is XORed with 7 XOR a mask. The masks cycle through seven values
                // by position within the chunk.
                chars[index] = (char)(chars[index] ^ (7 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < encodedLength) {
                // each following chunk is prefixed by its length
                chunkLength = encoded.charAt(offset);
                continue;
            }
            break;
        }
        strings = decoded;
    }
}
