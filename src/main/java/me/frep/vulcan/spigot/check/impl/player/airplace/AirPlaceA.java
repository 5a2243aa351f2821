/*
 * Reports a block placement when the clicked block has the placed block's own coordinates and the
 * placed block has no non-air face neighbour. handleEvent takes a numeric flag and a Bukkit event
 * and derives per-call keys from the flag. It then runs a chain that reuses one int: each step
 * returns once the value signals a stop, otherwise it overwrites the value for the next test.
 * Cancelled or exempt placements and several special block kinds end the chain, then coordinates
 * are compared, then neighbours are tested for air. The static key and alertPrefix are shared by
 * every instance of the check.
 */
package me.frep.vulcan.spigot.check.impl.player.airplace;

import me.frep.vulcan.spigot.BlockUtil;
import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.event.Event;
import org.bukkit.event.block.BlockPlaceEvent;

@CheckInfo(name = "Air Place", type = 'A', complexType = "Invalid", description = "Invalid block placement.")
public class AirPlaceA extends AbstractCheck {

    /**
     * Hands the player's data to AbstractCheck, which the exemption test and fail rely on.
     */
    public AirPlaceA(PlayerData data) {
        super(data);
    }

    /**
     * Packets are ignored; all detection runs from handleEvent.
     */
    @Override
    public void handlePacket(Object[] args) {
    }

    /**
     * Static, so one value is seen by every AirPlaceA instance; each step of handleEvent runs only
     * while it is null.
     */
    private static String key;
    /**
     * Assigned once in the static block and put in front of the material name in every alert this
     * check raises.
     */
    private static final String alertPrefix;

    static {
        if (getKey() != null)
            setKey("");
        // decodes the prefix put in front of the block type in the alert information
        String obf1 = "";
        // Each character is XORed with 'O' and then with one of seven values chosen by its index
        // mod 7; index 8 gives 8 % 7 = 1, so that character is also XORed with 95.
        char[] chars = obf1.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= 'O';
            switch (i % 7) {
                case 0:
                    chars[i] ^= 30;
                    break;
                case 1:
                    chars[i] ^= 95;
                    break;
                case 2:
                    chars[i] ^= 30;
                    break;
                case 3:
                    chars[i] ^= 107;
                    break;
                case 4:
                    chars[i] ^= 116;
                    break;
                case 5:
                    chars[i] ^= 48;
                    break;
                default:
                    chars[i] ^= 111;
                    break;
            }
        }

        // intern() returns the pooled instance of the decoded text.
        obf1 = new String(chars).intern();
        alertPrefix = obf1;
    }

    public static void setKey(String key) {
        AirPlaceA.key = key;
    }

    public static String getKey() {
        return AirPlaceA.key;
    }

    @Override
    public void handleEvent(final Object[] o) {
        // The caller passes the flag at index 0 and the event at index 1; its sign decides which
        // later steps run.
        long flag = (long) o[0];
        Event event = (Event) o[1];

        // Each key is the flag XORed with its own constant and is passed to the one call that
        // needs it: exemption, scaffolding, climbable or fail.
        long exemptKey = 0x2b1945381cL ^ flag;
        long scaffoldingKey = 0x19bf3890b438L ^ flag;
        long failKey = 0x7a92c57a5cf3L ^ flag;
        long climbableKey = 0x4ed3f3978e1cL ^ flag;

        final String key = AirPlaceA.getKey();

        // While key is null, any event other than a block placement is dropped before the cast
        // below.
        if (key == null & !(event instanceof BlockPlaceEvent)) {
            return;
        }

        final BlockPlaceEvent blockPlaceEvent = (BlockPlaceEvent) event;

        // Computed for every placement, but read only by the first step, which runs only when the
        // flag is positive.
        final boolean exempt = isExempt(new Object[]{exemptKey,
                new ExemptType[]{ExemptType.SPECTATOR, ExemptType.CANCELLED_PLACE, ExemptType.BLOCK_BREAK}});

        // kept as an int, as it also holds the coordinates of the block placed against
        int cancel = blockPlaceEvent.isCancelled() ? 1 : 0;

        // Steps guarded by flag > 0 are skipped when the flag is zero or negative, so those block
        // kinds no longer end the chain.
        if (flag > 0L) {
            if (key == null) {
                if (cancel != 0) return;
                cancel = exempt ? 1 : 0;
            }
        }
        if (flag >= 0L) {
            if (key == null) {
                if (cancel != 0) return;
                cancel = BlockUtil.isLiquid(blockPlaceEvent.getBlock().getType()) ? 1 : 0;
            }
        }
        if (flag >= 0L) {
            if (key == null) {
                if (cancel != 0) return;
                cancel = BlockUtil.isScaffolding(new Object[]{blockPlaceEvent.getBlock().getType(), scaffoldingKey}) ? 1 : 0;
            }
        }
        if (flag > 0L) {
            if (key == null) {
                if (cancel != 0) return;
                cancel = BlockUtil.isLilyPad(new Object[]{blockPlaceEvent.getBlock().getType()}) ? 1 : 0;
            }
        }
        if (flag >= 0L) {
            if (key == null) {
                if (cancel != 0) return;
                cancel = BlockUtil.isClimbable(new Object[]{climbableKey, blockPlaceEvent.getBlock().getType()}) ? 1 : 0;
            }
        }
        if (flag >= 0L) {
            if (key == null) {
                if (cancel != 0) return;
                cancel = BlockUtil.isCarpet(new Object[]{blockPlaceEvent.getBlock().getType()}) ? 1 : 0;
            }
        }
        if (flag >= 0L) {
            if (key == null) {
                if (cancel != 0) return;
                cancel = BlockUtil.isDoor(new Object[]{blockPlaceEvent.getBlock().getType()}) ? 1 : 0;
            }
        }
        if (flag >= 0L) {
            if (key == null) {
                if (cancel != 0) return;
                cancel = BlockUtil.isCarpet(new Object[]{blockPlaceEvent.getBlock().getType()}) ? 1 : 0;
            }
        }
        if (flag >= 0L) {
            if (key == null) {
                if (cancel != 0) return;
                cancel = BlockUtil.isBed(new Object[]{blockPlaceEvent.getBlock().getType()}) ? 1 : 0;
            }
        }
        if (flag > 0L) {
            if (key == null) {
                if (cancel != 0) return;
                cancel = BlockUtil.isTallPlant(new Object[]{blockPlaceEvent.getBlock().getType()}) ? 1 : 0;
            }
        }
        if (flag > 0L) {
            if (key == null) {
                if (cancel != 0) return;
                cancel = BlockUtil.isSign(new Object[]{blockPlaceEvent.getBlock().getType()}) ? 1 : 0;
            }
        }
        if (key == null) {
            if (cancel != 0) return;
            // From here cancel holds the clicked block's X coordinate instead of a 0 or 1 result.
            cancel = blockPlaceEvent.getBlockAgainst().getX();
        }

        // the block placed against has to share all coordinates with the placed block
        int coordinate = blockPlaceEvent.getBlock().getX();
        // Tracing a placement at (10, 64, -3) against (10, 64, -3): X, Y and Z all match and the
        // chain goes on; against (10, 63, -3), the Y test returns.
        if (key == null) {
            if (cancel != coordinate) return;
            if (flag >= 0L) {
                cancel = blockPlaceEvent.getBlockAgainst().getY();
                coordinate = blockPlaceEvent.getBlock().getY();
                if (cancel != coordinate) return;
                cancel = blockPlaceEvent.getBlockAgainst().getZ();
                coordinate = blockPlaceEvent.getBlock().getZ();
            } else {
                cancel = blockPlaceEvent.getBlockAgainst().getZ();
            }
        }
        if (key != null || flag >= 0L) {
            if (cancel != coordinate) return;
            // From here a value of 1 means the block just tested is air, so each following step
            // returns on 0.
            cancel = BlockUtil.isAir(blockPlaceEvent.getBlock().getLocation().add(0.0, 1.0, 0.0).getBlock().getType()) ? 1 : 0;
        }

        // every neighbouring block has to be air
        if (flag > 0L) {
            if (key == null) {
                if (cancel == 0) return;
                cancel = BlockUtil.isAir(blockPlaceEvent.getBlock().getLocation().add(0.0, -1.0, 0.0).getBlock().getType()) ? 1 : 0;
            }
        }
        if (flag >= 0L) {
            if (key == null) {
                if (cancel == 0) return;
                cancel = BlockUtil.isAir(blockPlaceEvent.getBlock().getLocation().add(1.0, 0.0, 0.0).getBlock().getType()) ? 1 : 0;
            }
        }
        if (flag >= 0L) {
            if (key == null) {
                if (cancel == 0) return;
                cancel = BlockUtil.isAir(blockPlaceEvent.getBlock().getLocation().add(-1.0, 0.0, 0.0).getBlock().getType()) ? 1 : 0;
            }
        }
        if (flag > 0L) {
            if (key == null) {
                if (cancel == 0) return;
                cancel = BlockUtil.isAir(blockPlaceEvent.getBlock().getLocation().add(0.0, 0.0, 1.0).getBlock().getType()) ? 1 : 0;
            }
        }
        if (key == null) {
            if (cancel == 0) return;
            cancel = BlockUtil.isAir(blockPlaceEvent.getBlock().getLocation().add(0.0, 0.0, -1.0).getBlock().getType()) ? 1 : 0;
        }

        // With a null key and a positive flag, reaching a nonzero value means that the block
        // above, the block below and the four side blocks were all air.
        if (cancel != 0) {
            // Concatenation with an empty string turns the material into its name for the alert
            // text.
            final String obf1 = "" + blockPlaceEvent.getBlock().getType();
            final String current = alertPrefix + obf1;
            fail(new Object[]{failKey, current});
        }
    }

}
