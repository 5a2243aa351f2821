package me.frep.vulcan.spigot.check.impl.player.scaffold;

import me.frep.vulcan.spigot.BlockUtil;
import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlaceUtil;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.block.Block;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockPlaceEvent;

@CheckInfo(name = "Scaffold", type = 'G', complexType = "Speed", experimental = false, description = "Bridging too quickly.")
public class ScaffoldG extends AbstractCheck {

    private long lastPlace;

    public ScaffoldG(PlayerData playerData) {
        super(playerData);
    }

    @Override
    public void handlePacket(Object[] args) {
    }

    @Override
    public void handleEvent(Object[] args) {
        final long key = (Long) args[0];
        final Event event = (Event) args[1];
        final long placeKey = key ^ 0x223ba16a53baL;
        final long exemptKey = key ^ 0x2b1945381cL;
        final long failKey = key ^ 0x7a92c57a5cf3L;
        if (!(event instanceof BlockPlaceEvent))
            return;

        final BlockPlaceEvent blockPlaceEvent = (BlockPlaceEvent) event;

        if (blockPlaceEvent.isCancelled())
            return;

        if (BlockUtil.isIgnoredMaterial(blockPlaceEvent.getBlock().getType()))
            return;

        if (isIgnored(new Object[0]))
            return;

        if (isExempt(new Object[]{exemptKey, new ExemptType[]{ExemptType.SLAB}}))
            return;

        if (!PlaceUtil.isBridging(new Object[]{placeKey, blockPlaceEvent}))
            return;

        final long delta = System.currentTimeMillis() - this.lastPlace;
        final float movementSpeed = (float) data.getPositionProcessor(new Object[0]).getDeltaXZ(new Object[0]);

        final double verticalSpeed = data.getPositionProcessor(new Object[0]).getDeltaY(new Object[0]);
        final Block block = blockPlaceEvent.getBlock();
        final boolean onGround = BlockUtil.isOnGround(new Object[]{block});

        boolean flag = verticalSpeed < 0.001 && verticalSpeed > 0.0 && delta < 300L && movementSpeed < 2.0F;

        if (flag && !onGround) {
            if (increaseBuffer(new Object[0]) > maxBuffer) {
                String message = messageParts[2] + movementSpeed + messageParts[0] +
                        delta +
                        messageParts[1] + verticalSpeed;

                fail(new Object[]{failKey, message});
            }
        } else {
            decreaseBuffer(new Object[0]);
        }

        this.lastPlace = System.currentTimeMillis();
    }

    private static final String[] messageParts;

    static {
        final String[] decoded = {"", "", ""};
        int count = 0;
        final String encoded = "";
        final int encodedLength = "".length();
        char chunkLength = '\u0007';
        int offset = -1;
        while (encodedLength > 0) {
            offset++;
            final char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            // each character is XORed with a key that depends on its position
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 49;
                        break;
                    case 1:
                        key = 28;
                        break;
                    case 2:
                        key = 121;
                        break;
                    case 3:
                        key = 96;
                        break;
                    case 4:
                        key = 94;
                        break;
                    case 5:
                        key = 63;
                        break;
                    default:
                        key = 15;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (110 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            break;
        }
        messageParts = decoded;
    }
}
