/*
 * Flags a player who breaks one half of a bed while the bed is boxed in by surrounding blocks.
 * handleEvent keeps only block-break events on bed blocks, matched by type name, and skips players
 * standing below the bed. It then finds the other half among the four horizontal neighbours and
 * reads the ten blocks around and under the pair. If they form a solid, occluding shell or an
 * all-blocking ring, it reports a fail with the direction and the materials, and cancels the break
 * when configured. The static initializer fills STRINGS, which supplies the name patterns and
 * report text, before any instance runs.
 */
package me.frep.vulcan.spigot.check.impl.player.ghosthand;

import java.util.ArrayList;
import java.util.List;

import me.frep.vulcan.spigot.Config;
import me.frep.vulcan.spigot.MaterialUtil;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;

@CheckInfo(name = "Ghost Hand", type = 'A', complexType = "Bed", description = "Invalid bed break.")
public class GhostHandA extends AbstractCheck {

    /**
     * Hands the player data to AbstractCheck; handleEvent later reads the player's position
     * through that data.
     */
    public GhostHandA(PlayerData data) {
        super(data);
    }

    /**
     * Intentionally empty: this check reacts only to Bukkit events, so packets are ignored.
     */
    @Override
    public void handlePacket(Object[] args) {
    }

    /**
     * Expects args[0] to be a boxed long key and args[1] a Bukkit Event; any other shape throws a
     * ClassCastException before any filtering.
     */
    @Override
    public void handleEvent(Object[] args) {

        final long key = (long) args[0];
        Event event = (Event) args[1];
        // The derived key travels unchanged as the first element of every fail call below.
        long failKey = key ^ 0x7a92c57a5cf3L;

        // Every event type other than a block break ends here, which makes the cast on the next
        // line safe.
        if (!(event instanceof BlockBreakEvent))
            return;

        final BlockBreakEvent breakEvent = (BlockBreakEvent) event;

        // Only blocks whose type name contains STRINGS[2] go on; the next test then drops a type
        // whose whole name equals STRINGS[1], ignoring case.
        if (!breakEvent.getBlock().getType().toString()
                .contains(STRINGS[2]))
            return;

        if (breakEvent.getBlock().getType().toString()
                .equalsIgnoreCase(STRINGS[1]))
            return;

        // Skips the check when the player's Y is below the block's Y; for example, a player at
        // 63.5 breaking a bed at 64 is ignored, while one at 64.0 is checked.
        if (data.getPositionProcessor(new Object[0]).getY(new Object[0]) < breakEvent.getBlock().getY())
            return;

        // The face points towards the other half of the bed; later matches take precedence
        BlockFace face = null;

        if (breakEvent.getBlock().getLocation().add(0, 0, 1).getBlock().getType().toString().contains(STRINGS[3]))
            face = BlockFace.SOUTH;

        if (breakEvent.getBlock().getLocation().add(-1, 0, 0).getBlock().getType().toString().contains(STRINGS[3]))
            face = BlockFace.WEST;

        if (breakEvent.getBlock().getLocation().add(0, 0, -1).getBlock().getType().toString().contains(STRINGS[3]))
            face = BlockFace.NORTH;

        if (breakEvent.getBlock().getLocation().add(1, 0, 0).getBlock().getType().toString().contains(STRINGS[3]))
            face = BlockFace.EAST;

        // No neighbour matched STRINGS[3], so there is no second half to measure around and
        // nothing is flagged.
        if (face == null)
            return;

        final List<Material> materials = new ArrayList<>();

        // The first two entries are the blocks below the bed; they are left out of the enclosure test
        switch (face) {
            // Other half lies at z+1. The list order is: below the broken half, below the other
            // half, behind the broken half, both sides of the broken half, both sides of the other
            // half, beyond the other half, then above each half.
            case SOUTH: {

                materials.add(breakEvent.getBlock().getLocation().add(0, -1, 0).getBlock().getType());

                materials.add(breakEvent.getBlock().getLocation().add(0, -1, 1).getBlock().getType());

                materials.add(breakEvent.getBlock().getLocation().add(0, 0, -1).getBlock().getType());

                materials.add(breakEvent.getBlock().getLocation().add(-1, 0, 0).getBlock().getType());

                materials.add(breakEvent.getBlock().getLocation().add(1, 0, 0).getBlock().getType());

                materials.add(breakEvent.getBlock().getLocation().add(-1, 0, 1).getBlock().getType());

                materials.add(breakEvent.getBlock().getLocation().add(1, 0, 1).getBlock().getType());

                materials.add(breakEvent.getBlock().getLocation().add(0, 0, 2).getBlock().getType());

                materials.add(breakEvent.getBlock().getLocation().add(0, 1, 0).getBlock().getType());

                materials.add(breakEvent.getBlock().getLocation().add(0, 1, 1).getBlock().getType());

                // All ten blocks, including the two underneath, must be solid and then also
                // occluding; the occluding pass runs only when every block passed the solid pass.
                boolean solid = materials.stream().allMatch(Material::isSolid);
                if (solid) {
                    solid = materials.stream().allMatch(Material::isOccluding);
                }

                // Removing index 0 twice drops the first two entries, because the second shifts
                // into slot 0 after the first removal.
                materials.remove(0);
                materials.remove(0);

                // This test covers only the eight side and top positions, so a bed can be flagged
                // with open space underneath if that ring is fully blocking.
                final boolean enclosed = materials.stream().allMatch(MaterialUtil::isBlocking);

                // Either condition alone is enough to flag the break.
                if (solid || enclosed) {
                    // The report joins fixed text, the face name and the list's toString of the
                    // eight remaining materials.
                    final String info = STRINGS[4]
                            + face + STRINGS[5]
                            + materials;

                    fail(new Object[]{failKey, info});

                    // The fail is reported either way; the break itself is only cancelled when the
                    // config flag is on.
                    if (Config.cancelGhostHand) {
                        breakEvent.setCancelled(true);
                    }
                }

                return;
            }

            // Mirror of the south case along z: the other half is at z-1 and the far end at z-2.
            // The report uses STRINGS[0] and STRINGS[6] as its text.
            case NORTH: {

                materials.add(breakEvent.getBlock().getLocation().add(0, -1, 0).getBlock().getType());

                materials.add(breakEvent.getBlock().getLocation().add(0, -1, -1).getBlock().getType());

                materials.add(breakEvent.getBlock().getLocation().add(0, 0, 1).getBlock().getType());

                materials.add(breakEvent.getBlock().getLocation().add(-1, 0, 0).getBlock().getType());

                materials.add(breakEvent.getBlock().getLocation().add(1, 0, 0).getBlock().getType());

                materials.add(breakEvent.getBlock().getLocation().add(-1, 0, -1).getBlock().getType());

                materials.add(breakEvent.getBlock().getLocation().add(1, 0, -1).getBlock().getType());

                materials.add(breakEvent.getBlock().getLocation().add(0, 0, -2).getBlock().getType());

                materials.add(breakEvent.getBlock().getLocation().add(0, 1, 0).getBlock().getType());

                materials.add(breakEvent.getBlock().getLocation().add(0, 1, -1).getBlock().getType());

                boolean solid = materials.stream().allMatch(Material::isSolid);
                if (solid) {
                    solid = materials.stream().allMatch(Material::isOccluding);
                }

                materials.remove(0);
                materials.remove(0);

                final boolean enclosed = materials.stream().allMatch(MaterialUtil::isBlocking);

                if (solid || enclosed) {
                    final String info = STRINGS[0]
                            + face + STRINGS[6]
                            + materials;

                    fail(new Object[]{failKey, info});

                    if (Config.cancelGhostHand) {
                        breakEvent.setCancelled(true);
                    }
                }

                return;
            }

            // Same layout turned onto the x axis: the other half is at x+1, its sides at z±1, and
            // the far end at x+2.
            case EAST: {

                materials.add(breakEvent.getBlock().getLocation().add(0, -1, 0).getBlock().getType());

                materials.add(breakEvent.getBlock().getLocation().add(1, -1, 0).getBlock().getType());

                materials.add(breakEvent.getBlock().getLocation().add(-1, 0, 0).getBlock().getType());

                materials.add(breakEvent.getBlock().getLocation().add(0, 0, 1).getBlock().getType());

                materials.add(breakEvent.getBlock().getLocation().add(0, 0, -1).getBlock().getType());

                materials.add(breakEvent.getBlock().getLocation().add(1, 0, 1).getBlock().getType());

                materials.add(breakEvent.getBlock().getLocation().add(1, 0, -1).getBlock().getType());

                materials.add(breakEvent.getBlock().getLocation().add(2, 0, 0).getBlock().getType());

                materials.add(breakEvent.getBlock().getLocation().add(0, 1, 0).getBlock().getType());

                materials.add(breakEvent.getBlock().getLocation().add(1, 1, 0).getBlock().getType());

                boolean solid = materials.stream().allMatch(Material::isSolid);
                if (solid) {
                    solid = materials.stream().allMatch(Material::isOccluding);
                }

                materials.remove(0);
                materials.remove(0);

                final boolean enclosed = materials.stream().allMatch(MaterialUtil::isBlocking);

                if (solid || enclosed) {
                    final String info = STRINGS[0]
                            + face + STRINGS[6]
                            + materials;

                    fail(new Object[]{failKey, info});

                    if (Config.cancelGhostHand) {
                        breakEvent.setCancelled(true);
                    }
                }

                return;
            }

            // Mirror of the east case: the other half is at x-1 and the far end at x-2.
            case WEST: {

                materials.add(breakEvent.getBlock().getLocation().add(0, -1, 0).getBlock().getType());

                materials.add(breakEvent.getBlock().getLocation().add(-1, -1, 0).getBlock().getType());

                materials.add(breakEvent.getBlock().getLocation().add(1, 0, 0).getBlock().getType());

                materials.add(breakEvent.getBlock().getLocation().add(0, 0, 1).getBlock().getType());

                materials.add(breakEvent.getBlock().getLocation().add(0, 0, -1).getBlock().getType());

                materials.add(breakEvent.getBlock().getLocation().add(-1, 0, 1).getBlock().getType());

                materials.add(breakEvent.getBlock().getLocation().add(-1, 0, -1).getBlock().getType());

                materials.add(breakEvent.getBlock().getLocation().add(-2, 0, 0).getBlock().getType());

                materials.add(breakEvent.getBlock().getLocation().add(0, 1, 0).getBlock().getType());

                materials.add(breakEvent.getBlock().getLocation().add(-1, 1, 0).getBlock().getType());

                boolean solid = materials.stream().allMatch(Material::isSolid);
                if (solid) {
                    solid = materials.stream().allMatch(Material::isOccluding);
                }

                materials.remove(0);
                materials.remove(0);

                final boolean enclosed = materials.stream().allMatch(MaterialUtil::isBlocking);

                if (solid || enclosed) {
                    final String info = STRINGS[0]
                            + face + STRINGS[6]
                            + materials;

                    fail(new Object[]{failKey, info});

                    if (Config.cancelGhostHand) {
                        breakEvent.setCancelled(true);
                    }
                }

                return;
            }

            // face can only hold one of the four values set above, because null returned earlier,
            // so this branch is not taken.
            default:
                return;
        }
    }

    /**
     * A static array shared by all instances. The static initializer sets it to three empty slots,
     * and it is exposed through the accessor pair below.
     */
    private static AbstractCheck[] checks;

    public static void setChecks(AbstractCheck[] checks) {
        GhostHandA.checks = checks;
    }

    public static AbstractCheck[] getChecks() {
        return checks;
    }

    /**
     * Seven entries, indices 0 to 6, all read by handleEvent. It is assigned once, at the end of
     * the static initializer.
     */
    private static final String[] STRINGS;

    // Decodes the message strings from two length-prefixed blocks, each with its own xor key
    static {
        // Decoded parts fill these seven slots in order through count.
        String[] strings = {"", "", "", "", "", "", ""};
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        // Length of the first part in the first block; later part lengths are read from the
        // encoded text itself.
        char partLength = '\n';
        // Starts at -1 because the loop increments position before each substring, which steps
        // past the length character.
        int position = -1;
        setChecks(new AbstractCheck[3]);
        // Key for the first block; the second block switches to 96.
        int key = 53;
        boolean secondBlock = false;
        while (encodedLength > 0) {
            position++;
            String part = encoded.substring(position, position + partLength);
            char[] chars = part.toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven values by character index, so index 8 uses case 1.
                // Each character is XORed with key^mask, which for key 53 and mask 13 is 56.
                switch (index % 7) {
                    case 0:
                        mask = 104;
                        break;
                    case 1:
                        mask = 13;
                        break;
                    case 2:
                        mask = 110;
                        break;
                    case 3:
                        mask = 7;
                        break;
                    case 4:
                        mask = 69;
                        break;
                    case 5:
                        mask = 37;
                        break;
                    default:
                        mask = 61;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interned so equal decoded strings share one instance.
            strings[count++] = new String(chars).intern();
            // Moves past the part just read; if text remains, the next character gives the
            // following part's length and the loop repeats.
            if ((position += partLength) < encodedLength) {
                partLength = encoded.charAt(position);
                continue;
            }
            // The second block's end finishes decoding; the first block's end falls through to
            // load the second.
            if (secondBlock) {
                break;
            }
            // Resets state for the second block: new text, first part length 8, position -1 and
            // key 96.
            encoded = "";
            encodedLength = "".length();
            partLength = '\b';
            position = -1;
            key = 96;
            secondBlock = true;
        }
        // Published only after both blocks are decoded, so handleEvent always sees the full array.
        STRINGS = strings;
    }
}
