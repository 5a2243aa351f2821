package me.frep.vulcan.spigot.check.impl.movement.jump;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.PlayerUtil;
import me.frep.vulcan.spigot.ServerUtil;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.entity.Player;

@CheckInfo(
        name = "Jump",
        type = 'B',
        complexType = "Height",
        description = "Invalid jump motion.")
public class JumpB extends AbstractCheck {
    public JumpB(PlayerData playerData) {
        super(playerData);
    }

    @Override
    public void handleEvent(final Object[] args) {
    }

    @Override
    public void handlePacket(final Object[] args) {
        final long key = (Long) args[0];
        final PacketEvent event = (PacketEvent) args[1];

        final String marker = JumpC.getMarker();
        final boolean movementPacket = isMovementPacket(new Object[]{key ^ 0x5cd8a241b478L, event});
        if (marker != null || !movementPacket) {
            return;
        }

        if (isIgnored(new Object[0]) || key < 0L) {
            return;
        }

        if (this.data.getActionProcessor(new Object[0]).getTicksExisted(new Object[0]) < 30) {
            return;
        }

        final double baseMotion = this.data.getPositionProcessor(new Object[0]).getDeltaY(new Object[0]);
        final int airTicks = this.data.getPositionProcessor(new Object[0]).getAirTicks(new Object[0]);

        final Player player = this.data.getPlayer(new Object[0]);
        final boolean couldSneakJump = PlayerUtil.isInWater(new Object[]{key ^ 0xd258be2fc21L, player})
                && this.data.getPositionProcessor(new Object[0]).getSinceWaterTicks(new Object[0]) < 40;

        final boolean exempt = isExempt(new Object[]{key ^ 0x367641b4665eL, new ExemptType[]{
                ExemptType.JOINED, ExemptType.TELEPORT, ExemptType.RIPTIDE,
                ExemptType.VEHICLE, ExemptType.HONEY, ExemptType.GLIDING,
                ExemptType.LEVITATION, ExemptType.SLAB, ExemptType.FLIGHT,
                ExemptType.JUMP_BOOST_RAN_OUT, ExemptType.ELYTRA, ExemptType.BOAT,
                ExemptType.BUBBLE_COLUMN, ExemptType.WALL, ExemptType.CREATIVE,
                ExemptType.SHULKER_BOX, ExemptType.ANVIL, ExemptType.SLIME,
                ExemptType.PISTON, ExemptType.TURTLE_EGG, ExemptType.DOOR,
                ExemptType.DEATH, ExemptType.ENDER_PEARL, ExemptType.PLACED_SLIME,
                ExemptType.CHORUS_FRUIT, ExemptType.MYTHIC_MOB, ExemptType.BLOCK_BREAK,
                ExemptType.FISHING_ROD, ExemptType.SLEEPING, ExemptType.SHULKER}});

        if (ServerUtil.isModernVersion(new Object[0])
                && this.data.getPositionProcessor(new Object[0]).getSinceTeleportTicks(new Object[0]) < 250) {
            return;
        }

        final double motionY = this.data.getPositionProcessor(new Object[0]).getDeltaY(new Object[0]);
        if (key <= 0L || motionY < 0.0) {
            return;
        }

        if (this.data.getActionProcessor(new Object[0]).getSinceRespawnTicks(new Object[0]) < 20) {
            return;
        }

        // Highest jump motion allowed, raised for every condition that can push the player higher.
        double motion = this.data.getActionProcessor(new Object[0]).getJumpMotion(new Object[0]);

        if (this.data.getPositionProcessor(new Object[0]).isNearStairs(new Object[0])) {
            motion += 0.1;
        }
        if (this.data.getPositionProcessor(new Object[0]).getSinceSlimeTicks(new Object[0]) < 10) {
            motion += 1.0;
        }
        if (this.data.getPositionProcessor(new Object[0]).isNearBed(new Object[0])) {
            motion += 0.2;
        }
        if (this.data.getPositionProcessor(new Object[0]).isNearScaffolding(new Object[0])) {
            motion += 0.2;
        }
        if (isExempt(new Object[]{key ^ 0x367641b4665eL, new ExemptType[]{ExemptType.SEA_PICKLE}})) {
            motion += 0.20000000298023224;
        }
        if (this.data.getPositionProcessor(new Object[0]).isNearFence(new Object[0])) {
            motion += 0.1;
        }
        if (this.data.getPositionProcessor(new Object[0]).isNearSnow(new Object[0])) {
            motion += 0.20000000298023224;
        }
        if (this.data.getPositionProcessor(new Object[0]).isNearCarpet(new Object[0])) {
            motion += 0.10000000149011612;
        }
        if (this.data.getPositionProcessor(new Object[0]).isNearLantern(new Object[0])) {
            motion += 0.25;
        }
        if (this.data.getPositionProcessor(new Object[0]).isNearTrapdoor(new Object[0])) {
            motion += 0.1;
        }
        if (this.data.getPositionProcessor(new Object[0]).isNearCake(new Object[0])) {
            motion += 0.1;
        }
        if (this.data.getPositionProcessor(new Object[0]).isNearChest(new Object[0])) {
            motion += 0.1;
        }
        if (isExempt(new Object[]{key ^ 0x367641b4665eL, new ExemptType[]{ExemptType.SKULL}})) {
            motion += 0.1;
        }
        if (this.data.getPositionProcessor(new Object[0]).isNearPowderSnow(new Object[0])) {
            motion += 0.5;
        }
        if (this.data.getActionProcessor(new Object[0]).getSinceEffectTicks(new Object[0]) < 20) {
            motion += 0.15000000596046448;
        }

        if (this.data.getActionProcessor(new Object[0]).hasJumpBoost(new Object[0])
                && this.data.getActionProcessor(new Object[0]).getJumpBoostAmplifier(new Object[0]) > 0) {
            motion += this.data.getActionProcessor(new Object[0]).getJumpBoostAmplifier(new Object[0]) * 0.125F;
        }

        if (this.data.getActionProcessor(new Object[0]).hasLevitation(new Object[0])
                && this.data.getActionProcessor(new Object[0]).getLevitationAmplifier(new Object[0]) > 0) {
            motion += this.data.getActionProcessor(new Object[0]).getLevitationAmplifier(new Object[0]) * 0.125F;
        }

        if (this.data.getPositionProcessor(new Object[0]).getSinceBlockPlaceTicks(new Object[0]) < 5) {
            motion += 0.125;
        }

        if (this.data.getActionProcessor(new Object[0]).getSinceMotionChangeTicks(new Object[0]) < 20) {
            motion += Math.max(this.data.getActionProcessor(new Object[0]).getJumpMotion(new Object[0]),
                    this.data.getActionProcessor(new Object[0]).getLastJumpMotion(new Object[0]));
        }

        final boolean takingVelocity = this.data.getVelocityProcessor(new Object[0]).isVerifyingVelocity(new Object[0]);
        final int sinceVelocityTicks = this.data.getVelocityProcessor(new Object[0]).getSinceVelocityTicks(new Object[0]);
        final boolean takingExplosion = this.data.getVelocityProcessor(new Object[0]).isTakingExplosion(new Object[0]);
        final int sinceExplosionTicks = this.data.getVelocityProcessor(new Object[0]).getSinceExplosionTicks(new Object[0]);

        // Recent velocity fades out by 0.98 per tick.
        if (takingVelocity) {
            motion += 0.1D + Math.abs(this.data.getVelocityProcessor(new Object[0]).getVelocityY(new Object[0]));
        } else if (sinceVelocityTicks < 40) {
            motion += Math.abs(this.data.getVelocityProcessor(new Object[0]).getLastVelocityY(new Object[0]))
                    * Math.pow(0.98f, sinceVelocityTicks);
        }

        if (takingExplosion) {
            motion += 0.1D + this.data.getVelocityProcessor(new Object[0]).getExplosionVelocityY(new Object[0]);
        } else if (sinceExplosionTicks < 40) {
            motion += this.data.getVelocityProcessor(new Object[0]).getExplosionVelocityY(new Object[0])
                    * Math.pow(0.98f, sinceExplosionTicks);
        }

        if (this.data.getPositionProcessor(new Object[0]).isNearDripstone(new Object[0])) {
            motion += 0.1;
        }

        if (motion < 0.4) {
            motion = 0.41999998688697815;
        }

        if (airTicks > 0 && baseMotion > motion && !exempt && !couldSneakJump) {
            if (increaseBuffer(new Object[0]) > maxBuffer || baseMotion - motion > 1.0) {
                final String verbose =
                        strings[2] + baseMotion + strings[1] + motion + strings[0]
                                + this.data.getActionProcessor(new Object[0]).getJumpBoostAmplifier(new Object[0]) + strings[3]
                                + this.data.getVelocityProcessor(new Object[0]).getExplosionVelocityY(new Object[0]);
                fail(new Object[]{key ^ 0x4ccf9d8b02b1L, verbose});
            }
            return;
        }

        decreaseBuffer(new Object[0]);
    }

    private static final String[] strings;

    // Decodes the verbose message parts.
    static {
        final String[] decoded = {"", "", "", ""};
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0004';
        int offset = -1;
        int key = 24;
        boolean lastPart = false;

        while (true) {
            offset++;
            final char[] chars = encoded.substring(offset, Math.min(offset + chunkLength, encodedLength)).toCharArray();
            int position = 0;

            if (chars.length > 0) do {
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
