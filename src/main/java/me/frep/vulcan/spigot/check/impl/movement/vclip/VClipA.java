package me.frep.vulcan.spigot.check.impl.movement.vclip;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.MotionValues;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.event.Event;

@CheckInfo(name = "VClip", type = 'A', complexType = "Clip", description = "Large vertical movement.")
public class VClipA extends AbstractCheck {

    public VClipA(PlayerData playerData) {
        super(playerData);
    }

    @Override
    public void handlePacket(final Object[] obj) {
        // Keys for the inherited calls are derived from the first argument
        long exemptKey = ((Long) obj[0]) ^ 0x367641b4665eL;
        long packetKey = ((Long) obj[0]) ^ 0x5cd8a241b478L;
        PacketEvent packetEvent = (PacketEvent) obj[1];
        long flagKey = ((Long) obj[0]) ^ 0x4ccf9d8b02b1L;
        if (isMovementPacket(new Object[]{packetKey, packetEvent}) && !isBypassed(new Object[0]) && !isIgnored(new Object[0])) {
            if (data.getActionProcessor(new Object[0]).getTicksExisted(new Object[0]) >= 30) {
                int airTicks = data.getPositionProcessor(new Object[0]).getAirTicks(new Object[0]);
                double deltaY = data.getPositionProcessor(new Object[0]).getDeltaY(new Object[0]);
                if (!(data.getActionProcessor(new Object[0]).getFallDistance(new Object[0]) > 0.1)) {
                    if (airTicks > 0 && airTicks < 5) {
                        double difference = Math.abs(deltaY - MotionValues.EXPECTED_DELTA_Y.get(airTicks));
                        boolean recentAction = data.getActionProcessor(new Object[0]).getSinceActionTicks(new Object[0]) < 50;
                        boolean recentTeleport = data.getPositionProcessor(new Object[0]).getSinceTeleportTicks(new Object[0]) < 20;
                        boolean exempt =
                                isExempt(new Object[]{exemptKey, new ExemptType[]{ExemptType.VELOCITY, ExemptType.JOINED, ExemptType.TELEPORT, ExemptType.LIQUID, ExemptType.CLIMBABLE, ExemptType.GLIDING, ExemptType.RIPTIDE, ExemptType.COLLIDING_VERTICALLY, ExemptType.HOPPER, ExemptType.SLIME, ExemptType.SCAFFOLDING, ExemptType.BOAT, ExemptType.TRAPDOOR, ExemptType.STAIRS, ExemptType.SHULKER, ExemptType.FLIGHT, ExemptType.CREATIVE, ExemptType.SLAB, ExemptType.ILLEGAL_BLOCK, ExemptType.TELEPORT, ExemptType.FENCE, ExemptType.JUMP_BOOST, ExemptType.HONEY, ExemptType.FISHING_ROD, ExemptType.WEB, ExemptType.FULLY_STUCK, ExemptType.SHULKER_BOX, ExemptType.ELYTRA, ExemptType.VEHICLE, ExemptType.BED, ExemptType.BLOCK_PLACE, ExemptType.SLEEPING, ExemptType.CANCELLED_BREAK, ExemptType.ANVIL, ExemptType.PISTON, ExemptType.TURTLE_EGG, ExemptType.DOOR, ExemptType.DEATH, ExemptType.PARTIALLY_STUCK, ExemptType.WALL, ExemptType.PLACED_WEB, ExemptType.ENDER_PEARL, ExemptType.LEVITATION, ExemptType.BUBBLE_COLUMN, ExemptType.FROZEN, ExemptType.BLOCK_BREAK, ExemptType.SWEET_BERRIES, ExemptType.EMPTIED_BUCKET, ExemptType.FARMLAND, ExemptType.LENIENT_SCAFFOLDING, ExemptType.ATTACK_DAMAGE, ExemptType.SEAGRASS, ExemptType.DRIPSTONE, ExemptType.WATERLOGGED, ExemptType.CHEST, ExemptType.SOUL_SAND, ExemptType.GLITCHED_BLOCKS_ABOVE, ExemptType.POWDER_SNOW}});
                        if (!(recentAction || recentTeleport || exempt) && deltaY < 0.0 && difference > 0.75) {
                            String suffix = decodedStrings[1] + deltaY + decodedStrings[0] + airTicks;
                            fail(new Object[]{flagKey, suffix});
                        }
                    }
                }
            }
        }
    }

    @Override
    public void handleEvent(final Object[] obj) {
        // Bukkit events are not used by this check; the arguments are only unpacked
        ((Long) obj[0]).longValue();
        Event event = (Event) obj[1];
    }

    private static String source;

    private static final String[] decodedStrings = {"", ""};

    static {
        setSource(null);
        String encodedString = "";
        int length = encodedString.length();
        int index = 0;
        char segmentLength = '\u0007';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encodedString.substring(offset, Math.min(offset + segmentLength, length)).toCharArray();
            // Each character is XORed with 17 and a seven-value key chosen by its position
            int position = 0;
            if (chars.length > 0) do {
                int mask;
                switch (position % 7) {
                    case 0: {
                        mask = 88;
                        break;
                    }
                    case 1: {
                        mask = 43;
                        break;
                    }
                    case 2: {
                        mask = 56;
                        break;
                    }
                    case 3: {
                        mask = 111;
                        break;
                    }
                    case 4: {
                        mask = 93;
                        break;
                    }
                    case 5: {
                        mask = 39;
                        break;
                    }
                    default: {
                        mask = 98;
                    }
                }
                chars[position] = (char) (chars[position] ^ 17 ^ mask);
                position++;
            } while (position < chars.length);
            decodedStrings[index++] = new String(chars).intern();
            if ((offset += segmentLength) < length) {
                segmentLength = encodedString.charAt(offset);
                continue;
            }
            break;
        }
    }

    public static void setSource(String string) {
        source = string;
    }

    public static String getSource() {
        return source;
    }
}
