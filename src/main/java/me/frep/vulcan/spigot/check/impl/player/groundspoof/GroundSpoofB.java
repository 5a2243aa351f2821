package me.frep.vulcan.spigot.check.impl.player.groundspoof;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Ground Spoof", type = 'B', complexType = "Spoof", description = "Spoofed OnGround value.")
public class GroundSpoofB extends AbstractCheck {

    public GroundSpoofB(PlayerData data) {
        super(data);
    }

    @Override
    public void handlePacket(Object... args) {
        long key = (long) args[0];
        PacketEvent event = (PacketEvent) args[1];
        long exemptKey = key ^ 0x367641b4665eL;
        long packetKey = key ^ 0x5cd8a241b478L;
        long failKey = key ^ 0x4ccf9d8b02b1L;
        String marker = GroundSpoofC.getMarker();

        boolean clientOnGround = isMovementPacket(new Object[]{packetKey, event});
        if (marker != null) {
            if (!clientOnGround) return;
            clientOnGround = data.getPositionProcessor().isOnGround(new Object[0]);
        }
        boolean serverOnGround = data.getPositionProcessor().isServerOnGround(new Object[0]);
        boolean lastServerOnGround = data.getPositionProcessor().isLastServerOnGround(new Object[0]);

        boolean exempt = isExempt(new Object[]{exemptKey, new ExemptType[]{
                ExemptType.FLIGHT,
                ExemptType.CREATIVE,
                ExemptType.BOAT,
                ExemptType.TELEPORT,
                ExemptType.SHULKER,
                ExemptType.SHULKER_BOX,
                ExemptType.CHUNK,
                ExemptType.CARPET,
                ExemptType.VEHICLE,
                ExemptType.SCAFFOLDING,
                ExemptType.DEATH}});
        if (marker != null && !exempt) {
            exempt = data.getPositionProcessor().isNearExemptBlock(new Object[0]);
        }

        double y = data.getPositionProcessor().getY(new Object[0]);
        boolean onBlockHeight = Math.abs(y % 1.0 - 0.6) < 1.0E-5;
        if (marker != null && !onBlockHeight) {
            onBlockHeight = y % 1.0 == 0.5625;
        }

        // Without the marker only the server ground state is looked at
        if (marker == null) {
            if (serverOnGround) {
                fail(new Object[]{failKey, strings[0] + serverOnGround + strings[1] + clientOnGround});
                if (key > 0L) {
                    decreaseBuffer(new Object[0]);
                }
            }
            return;
        }

        // Each step only applies for the key signs the flow allows
        boolean current = serverOnGround;
        if (key > 0L) {
            if (!current) {
                decreaseBuffer(new Object[0]);
                return;
            }
            current = clientOnGround;
        }
        if (key >= 0L) {
            if (current) {
                decreaseBuffer(new Object[0]);
                return;
            }
            current = exempt;
        }
        if (key > 0L) {
            if (current) {
                decreaseBuffer(new Object[0]);
                return;
            }
            current = lastServerOnGround;
        }
        if (key >= 0L) {
            if (!current) {
                decreaseBuffer(new Object[0]);
                return;
            }
            current = onBlockHeight;
        }
        if (current) {
            decreaseBuffer(new Object[0]);
            return;
        }
        if (key < 0L) {
            fail(new Object[]{failKey, marker});
            return;
        }
        if (increaseBuffer(new Object[0]) > maxBuffer) {
            fail(new Object[]{failKey, strings[0] + serverOnGround + strings[1] + clientOnGround});
        }
    }

    @Override
    public void handleEvent(Object... args) {
    }

    private static final String[] strings;

    static {
        String[] decoded = {"", ""};
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0007';
        int offset = -1;
        while (true) {
            if (length == 0) { strings = decoded; break; }
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 76;
                        break;
                    case 1:
                        mask = 63;
                        break;
                    case 2:
                        mask = 39;
                        break;
                    case 3:
                        mask = 16;
                        break;
                    case 4:
                        mask = 33;
                        break;
                    case 5:
                        mask = 78;
                        break;
                    default:
                        mask = 21;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (94 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= length) {
                strings = decoded;
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
    }
}
