/*
 * Flags an attacker who, shortly after hitting, changes pitch sharply while yaw stays exactly
 * still, against a moving player target at range. handlePacket requires a rotation packet and a
 * recent attack. It then reads the attacker's rotation and combat processors and the target's
 * exempt and position processors, and raises a buffer that must pass maxBuffer before fail is
 * called. The static block fills the strings table used in the fail message.
 */
package me.frep.vulcan.spigot.check.impl.combat.aim;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.ExemptProcessor;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.VulcanPlugin;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

@CheckInfo(name = "Aim", type = 'F', description = "Invalid yaw change.", complexType = "Straight")
public class AimF extends AbstractCheck {

    public AimF(final PlayerData playerData) {
        super(playerData);
    }

    @Override
    public void handlePacket(final Object[] args) {
        final long key = (Long) args[0];
        final PacketEvent event = (PacketEvent) args[1];
        // Each call below gets its own key, made from the incoming key by XOR: packetKey goes to
        // isRotation, tickKey to hasAttackedWithin, exemptKey to the vehicle lookup and failKey to
        // fail.
        final long tickKey = key ^ 0x25a1172fbc14L;
        final long packetKey = key ^ 0x6a8922fa6da5L;
        final long exemptKey = key ^ 0x18b2fde36669L;
        final long failKey = key ^ 0x4ccf9d8b02b1L;

        // Returns early unless the packet is a rotation and an attack happened within the window
        // of 3 given to hasAttackedWithin.
        if (!isRotation(new Object[]{packetKey, event}) || !hasAttackedWithin(new Object[]{3, tickKey})) return;

        final float deltaPitch = data.getRotationProcessor(new Object[0]).getDeltaPitch(new Object[0]);
        final float yawChange = data.getRotationProcessor(new Object[0]).getDeltaYaw(new Object[0]);
        final float currentPitch = data.getRotationProcessor(new Object[0]).getPitch(new Object[0]);
        final double horizontalDistance = data.getCombatProcessor(new Object[0]).getHorizontalDistance(new Object[0]);

        final Entity entity = data.getCombatProcessor(new Object[0]).getTarget(new Object[0]);

        // Only player targets are checked, because the target's PlayerData is needed below.
        if (!(entity instanceof Player)) return;

        final Player player = (Player) entity;

        final PlayerData targetData = VulcanPlugin.INSTANCE.getPlayerDataManager().getPlayerData(new Object[]{player});

        // A target with no tracked data ends the check without touching the buffer.
        if (targetData == null) return;

        final ExemptProcessor exemptProcessor = targetData.getExemptProcessor(new Object[0]);

        // The vehicle exemption is read from the target's exempt processor, not the attacker's.
        final boolean vehicle = exemptProcessor.isExempt(new Object[]{ExemptType.VEHICLE, exemptKey});

        // Example: yaw change 0, pitch change 2.0, pitch 30, distance 1.5 and target deltaXZ 0.1
        // give true; a yaw change of 0.01 gives false.
        final boolean invalid = yawChange == 0f && deltaPitch > 1.825f && Math.abs(currentPitch) < 60f && horizontalDistance > 1.0 && targetData.getPositionProcessor(new Object[0]).getDeltaXZ(new Object[0]) > 0.03;

        if (invalid && !vehicle) {
            // A single match does not flag, since fail runs only once the value returned by
            // increaseBuffer exceeds maxBuffer; every non-matching or exempt packet decreases the
            // buffer instead.
            if (increaseBuffer(new Object[0]) > maxBuffer)
                fail(new Object[]{failKey, strings[1] + deltaPitch + strings[0] + yawChange});
        } else decreaseBuffer(new Object[0]);
    }

    @Override
    public void handleEvent(final Object[] objects) {
        ((Long) objects[0]).longValue();
        final Event event = (Event) objects[1];
    }

    private static final String[] strings;

    static {
        final String[] strings2 = {"", ""};
        int n = 0;
        final String s = "";
        final int n2 = s.length();
        char c = '\f';
        int n3 = -1;
        // Each chunk is XOR-decoded with a key that rotates over seven values
        while (true) {
            ++n3;
            // Each chunk starts one character after its length character, and the first length is
            // 12.
            final char[] charArray = s.substring(n3, Math.min(n3 + c, n2)).toCharArray();
            final int length = charArray.length;
            int j = 0;
            while (j < length) {
                final int n5;
                switch (j % 7) {
                    case 0: {
                        n5 = 6;
                        break;
                    }
                    case 1: {
                        n5 = 117;
                        break;
                    }
                    case 2: {
                        n5 = 41;
                        break;
                    }
                    case 3: {
                        n5 = 44;
                        break;
                    }
                    case 4: {
                        n5 = 63;
                        break;
                    }
                    case 5: {
                        n5 = 24;
                        break;
                    }
                    default: {
                        n5 = 38;
                        break;
                    }
                }
                charArray[j] = (char) (charArray[j] ^ (21 ^ n5));
                j++;
            }
            // Each decoded chunk fills the next slot of the two-element table.
            strings2[n++] = new String(charArray).intern();
            // Skips past the chunk; the character there gives the next chunk's length.
            if ((n3 += c) < n2) {
                c = s.charAt(n3);
                continue;
            }
            break;
        }
        strings = strings2;
    }
}
