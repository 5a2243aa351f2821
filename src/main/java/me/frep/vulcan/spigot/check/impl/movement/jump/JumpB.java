package me.frep.vulcan.spigot.check.impl.movement.jump;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.Vulcan_ExemptType;
import me.frep.vulcan.spigot.Vulcan_PlayerData;
import me.frep.vulcan.spigot.Vulcan_PlayerUtil;
import me.frep.vulcan.spigot.Vulcan_ServerUtil;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

@CheckInfo(
        name = "Jump",
        type = 'B',
        complexType = "Height",
        description = "Invalid jump motion.")
public class JumpB extends AbstractCheck {
    public JumpB(Vulcan_PlayerData check) {
        super(check);
    }

    @Override
    public void handleEvent(final Object[] data) {
        ((Long) data[0]).longValue();
        final Event event = (Event) data[1];
    }

    @Override
    public void handlePacket(final Object[] data) {
        final long index = (Long) data[0];
        final PacketEvent event = (PacketEvent) data[1];

        final String marker = JumpC.getMarker();
        final boolean movementPacket = isMovementPacket(new Object[]{index ^ 0x5cd8a241b478L, event});
        if (marker != null || !movementPacket) {
            return;
        }

        if (shouldSkip(new Object[0]) || index < 0L) {
            return;
        }

        if (playerData.getMotionProcessor(new Object[0]).getTicksExisted(new Object[0]) < 30) {
            return;
        }

        final double baseMotion = playerData.getPositionProcessor(new Object[0]).getDeltaY(new Object[0]);
        final int airTicks = playerData.getPositionProcessor(new Object[0]).getAirTicks(new Object[0]);

        final Player player = playerData.getPlayer(new Object[0]);
        final boolean couldSneakJump = Vulcan_PlayerUtil.isInWater(new Object[]{index ^ 0xd258be2fc21L, player})
                && playerData.getPositionProcessor(new Object[0]).getSinceWaterTicks(new Object[0]) < 40;

        final boolean exempt = isExempt(new Object[]{index ^ 0x367641b4665eL, new Vulcan_ExemptType[]{
                Vulcan_ExemptType.JOINED, Vulcan_ExemptType.TELEPORT, Vulcan_ExemptType.RIPTIDE,
                Vulcan_ExemptType.VEHICLE, Vulcan_ExemptType.HONEY, Vulcan_ExemptType.GLIDING,
                Vulcan_ExemptType.LEVITATION, Vulcan_ExemptType.SLAB, Vulcan_ExemptType.FLIGHT,
                Vulcan_ExemptType.JUMP_BOOST_RAN_OUT, Vulcan_ExemptType.ELYTRA, Vulcan_ExemptType.BOAT,
                Vulcan_ExemptType.BUBBLE_COLUMN, Vulcan_ExemptType.WALL, Vulcan_ExemptType.CREATIVE,
                Vulcan_ExemptType.SHULKER_BOX, Vulcan_ExemptType.ANVIL, Vulcan_ExemptType.SLIME,
                Vulcan_ExemptType.PISTON, Vulcan_ExemptType.TURTLE_EGG, Vulcan_ExemptType.DOOR,
                Vulcan_ExemptType.DEATH, Vulcan_ExemptType.ENDER_PEARL, Vulcan_ExemptType.PLACED_SLIME,
                Vulcan_ExemptType.CHORUS_FRUIT, Vulcan_ExemptType.MYTHIC_MOB, Vulcan_ExemptType.BLOCK_BREAK,
                Vulcan_ExemptType.FISHING_ROD, Vulcan_ExemptType.SLEEPING, Vulcan_ExemptType.SHULKER}});

        if (Vulcan_ServerUtil.isNewerVersion(new Object[0])
                && playerData.getPositionProcessor(new Object[0]).getSinceTeleportTicks(new Object[0]) < 250) {
            return;
        }

        final double motionY = playerData.getMotionProcessor(new Object[0]).getMotionY(new Object[0]);
        if (index <= 0L || motionY < 0.0) {
            return;
        }

        if (playerData.getMotionProcessor(new Object[0]).getSinceRespawnTicks(new Object[0]) < 20) {
            return;
        }

        // Highest jump motion allowed, raised for every condition that can push the player higher.
        double motion = playerData.getMotionProcessor(new Object[0]).getJumpMotion(new Object[0]);

        if (playerData.getPositionProcessor(new Object[0]).isNearStairs(new Object[0])) {
            motion += 0.1;
        }
        if (playerData.getPositionProcessor(new Object[0]).getSinceSlimeTicks(new Object[0]) < 10) {
            motion += 1.0;
        }
        if (playerData.getPositionProcessor(new Object[0]).isNearBed(new Object[0])) {
            motion += 0.2;
        }
        if (playerData.getPositionProcessor(new Object[0]).isNearScaffolding(new Object[0])) {
            motion += 0.2;
        }
        if (isExempt(new Object[]{index ^ 0x367641b4665eL, new Vulcan_ExemptType[]{Vulcan_ExemptType.SEA_PICKLE}})) {
            motion += 0.20000000298023224;
        }
        if (playerData.getPositionProcessor(new Object[0]).isNearFence(new Object[0])) {
            motion += 0.1;
        }
        if (playerData.getPositionProcessor(new Object[0]).isNearSnow(new Object[0])) {
            motion += 0.20000000298023224;
        }
        if (playerData.getPositionProcessor(new Object[0]).isNearCarpet(new Object[0])) {
            motion += 0.10000000149011612;
        }
        if (playerData.getPositionProcessor(new Object[0]).isNearLantern(new Object[0])) {
            motion += 0.25;
        }
        if (playerData.getPositionProcessor(new Object[0]).isNearTrapdoor(new Object[0])) {
            motion += 0.1;
        }
        if (playerData.getPositionProcessor(new Object[0]).isNearCake(new Object[0])) {
            motion += 0.1;
        }
        if (playerData.getPositionProcessor(new Object[0]).isNearChest(new Object[0])) {
            motion += 0.1;
        }
        if (isExempt(new Object[]{index ^ 0x367641b4665eL, new Vulcan_ExemptType[]{Vulcan_ExemptType.SKULL}})) {
            motion += 0.1;
        }
        if (playerData.getPositionProcessor(new Object[0]).isNearPowderSnow(new Object[0])) {
            motion += 0.5;
        }
        if (playerData.getMotionProcessor(new Object[0]).getSinceEffectTicks(new Object[0]) < 20) {
            motion += 0.15000000596046448;
        }

        if (playerData.getMotionProcessor(new Object[0]).hasJumpBoost(new Object[0])
                && playerData.getMotionProcessor(new Object[0]).getJumpBoostAmplifier(new Object[0]) > 0) {
            motion += playerData.getMotionProcessor(new Object[0]).getJumpBoostAmplifier(new Object[0]) * 0.125F;
        }

        if (playerData.getMotionProcessor(new Object[0]).hasLevitation(new Object[0])
                && playerData.getMotionProcessor(new Object[0]).getLevitationAmplifier(new Object[0]) > 0) {
            motion += playerData.getMotionProcessor(new Object[0]).getLevitationAmplifier(new Object[0]) * 0.125F;
        }

        if (playerData.getPositionProcessor(new Object[0]).getSinceBlockPlaceTicks(new Object[0]) < 5) {
            motion += 0.125;
        }

        if (playerData.getMotionProcessor(new Object[0]).getSinceMotionChangeTicks(new Object[0]) < 20) {
            motion += Math.max(playerData.getMotionProcessor(new Object[0]).getJumpMotion(new Object[0]),
                    playerData.getMotionProcessor(new Object[0]).getLastJumpMotion(new Object[0]));
        }

        final boolean takingVelocity = playerData.getVelocityProcessor(new Object[0]).isTakingVelocity(new Object[0]);
        final int sinceVelocityTicks = playerData.getVelocityProcessor(new Object[0]).getSinceVelocityTicks(new Object[0]);
        final boolean takingExplosion = playerData.getVelocityProcessor(new Object[0]).isTakingExplosion(new Object[0]);
        final int sinceExplosionTicks = playerData.getVelocityProcessor(new Object[0]).getSinceExplosionTicks(new Object[0]);

        // Recent velocity fades out by 0.98 per tick.
        if (takingVelocity) {
            motion += 0.1D + Math.abs(playerData.getVelocityProcessor(new Object[0]).getVelocityY(new Object[0]));
        } else if (sinceVelocityTicks < 40) {
            motion += Math.abs(playerData.getVelocityProcessor(new Object[0]).getLastVelocityY(new Object[0]))
                    * Math.pow(0.98f, sinceVelocityTicks);
        }

        if (takingExplosion) {
            motion += 0.1D + playerData.getVelocityProcessor(new Object[0]).getExplosionVelocityY(new Object[0]);
        } else if (sinceExplosionTicks < 40) {
            motion += playerData.getVelocityProcessor(new Object[0]).getExplosionVelocityY(new Object[0])
                    * Math.pow(0.98f, sinceExplosionTicks);
        }

        if (playerData.getPositionProcessor(new Object[0]).isNearDripstone(new Object[0])) {
            motion += 0.1;
        }

        if (motion < 0.4) {
            motion = 0.41999998688697815;
        }

        if (airTicks > 0 && baseMotion > motion && !exempt && !couldSneakJump) {
            if (increaseBuffer(new Object[0]) > maxBuffer || baseMotion - motion > 1.0) {
                final String verbose =
                        strings[2] + baseMotion + strings[1] + motion + strings[0]
                                + playerData.getMotionProcessor(new Object[0]).getEffectLevel(new Object[0]) + strings[3]
                                + playerData.getVelocityProcessor(new Object[0]).getExplosionVelocityY(new Object[0]);
                fail(new Object[]{index ^ 0x4ccf9d8b02b1L, verbose});
            }
            return;
        }

        decreaseBuffer(new Object[0]);
    }

    private static final String[] strings;

    // Decodes the obfuscated verbose message parts.
    static {
        final String[] decoded = new String[4];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0004';
        int offset = -1;
        int key = 24;
        boolean lastPart = false;

        while (true) {
            offset++;
            final char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;

            do {
                final int mask;
                switch (position % 7) {
                    case 0:
                        mask = 90;
                        break;
                    case 1:
                        mask = 78;
                        break;
                    case 2:
                        mask = 56;
                        break;
                    case 3:
                        mask = 91;
                        break;
                    case 4:
                        mask = 12;
                        break;
                    case 5:
                        mask = 116;
                        break;
                    default:
                        mask = 65;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);

            decoded[count++] = new String(chars).intern();

            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }

            if (lastPart) {
                strings = decoded;
                break;
            }

            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u0007';
            offset = -1;
            key = 36;
            lastPart = true;
        }
    }
}
