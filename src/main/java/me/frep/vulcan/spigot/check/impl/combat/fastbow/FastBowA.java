package me.frep.vulcan.spigot.check.impl.combat.fastbow;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.ServerUtil;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.entity.Arrow;
import org.bukkit.event.Event;
import org.bukkit.event.entity.ProjectileLaunchEvent;

@CheckInfo(
        name = "Fast Bow",
        type = 'A',
        complexType = "Limit",
        description = "Shooting a bow too quickly"
)
public class FastBowA extends AbstractCheck {

    private long lastShotTime;

    private static final String[] stringTable;

    static {
        // Strings are stored encoded in two packed segments, each entry prefixed by its length
        final String[] strings = {"", "", "", "", "", ""};
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u0007';
        int salt = 63;
        boolean secondSegment = false;
        int offset = -1;
        while (true) {
            if (packedLength == 0) break;
            offset++;
            final char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 20;
                        break;
                    case 1:
                        mask = 49;
                        break;
                    case 2:
                        mask = 110;
                        break;
                    case 3:
                        mask = 67;
                        break;
                    case 4:
                        mask = 118;
                        break;
                    case 5:
                        mask = 86;
                        break;
                    default:
                        mask = 98;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (salt ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((offset += partLength) < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            if (secondSegment) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = '\u0005';
            offset = -1;
            salt = 87;
            secondSegment = true;
        }
        stringTable = strings;
    }

    public FastBowA(PlayerData playerData) {
        super(playerData);
    }

    @Override
    public void handlePacket(final Object[] args) {
        final long key = (long)args[0];
        final PacketEvent event = (PacketEvent)args[1];
    }

    @Override
    public void handleEvent(final Object[] args) {
        final long key = (long)args[0];
        final Event event = (Event)args[1];
        final long exemptKey = key ^ 0x2b1945381cL;
        final long failKey = key ^ 0x7a92c57a5cf3L;
        if (!(event instanceof ProjectileLaunchEvent)) {
            return;
        }
        final ProjectileLaunchEvent projectileLaunchEvent = (ProjectileLaunchEvent)event;
        if (!(projectileLaunchEvent.getEntity() instanceof Arrow)) {
            return;
        }
        if (this.data.getPlayer(new Object[0]) == null) {
            return;
        }
        final Arrow entity = (Arrow)projectileLaunchEvent.getEntity();
        final boolean holdingIgnoredItem = !FastBowA.stringTable[4].isEmpty() && this.data.getPlayer(new Object[0]).getItemInHand().getType().toString().contains(FastBowA.stringTable[4]) || !FastBowA.stringTable[1].isEmpty() && ServerUtil.isOffHandSupported(new Object[0]) && this.data.getPlayer(new Object[0]).getInventory().getItemInOffHand().getType().toString().contains(FastBowA.stringTable[1]);
        final boolean holdingTrackedItem = this.data.getPlayer(new Object[0]).getItemInHand().getType().toString().contains(FastBowA.stringTable[5]) || ServerUtil.isOffHandSupported(new Object[0]) && this.data.getPlayer(new Object[0]).getInventory().getItemInOffHand().getType().toString().contains(FastBowA.stringTable[2]);
        if (entity.getVelocity().length() > 2.0 && !holdingIgnoredItem && holdingTrackedItem) {
            // Milliseconds since the previous tracked shot
            final long delay = System.currentTimeMillis() - this.lastShotTime;
            final boolean exempt = isExempt(new Object[]{exemptKey, new ExemptType[]{ExemptType.FAST, ExemptType.ELYTRA, ExemptType.GLIDING}});
            if (delay < 750L && !exempt) {
                if (this.increaseBuffer(new Object[0]) > maxBuffer) {
                    this.fail(new Object[]{failKey, FastBowA.stringTable[0] + entity.getVelocity().length() + FastBowA.stringTable[3] + delay});
                }
            } else {
                this.decreaseBuffer(new Object[0]);
            }
            this.lastShotTime = System.currentTimeMillis();
        }
    }
}
