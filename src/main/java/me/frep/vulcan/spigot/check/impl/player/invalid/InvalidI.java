package me.frep.vulcan.spigot.check.impl.player.invalid;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Invalid", type = 'I', complexType = "Invalid Y movement", description = "Impossible Y change.")
public class InvalidI extends AbstractCheck {
    private static final String[] strings;

    // Decodes the message fragments used when the check fails.
    static {
        String[] decoded = {"", ""};
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0007';
        int offset = -1;
        outer: while (true) {
            if (encodedLength == 0) { strings = decoded; break; }
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int charCount = chars.length;
            int position = 0;
            int remaining = charCount;
            char[] buffer = chars;
            int seed = 60;
            int state;
            if (charCount <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    int seedCopy = seed;
                    char[] target = buffer;
                    int targetIndex = position;
                    while (true) {
                        char character = target[targetIndex];
                        int mask;
                        switch (position % 7) {
                            case 0:
                                mask = 106;
                                break;
                            case 1:
                                mask = 47;
                                break;
                            case 2:
                                mask = 114;
                                break;
                            case 3:
                                mask = 78;
                                break;
                            case 4:
                                mask = 32;
                                break;
                            case 5:
                                mask = 83;
                                break;
                            default:
                                mask = 84;
                                break;
                        }
                        target[targetIndex] = (char) (character ^ (seedCopy ^ mask));
                        position++;
                        if (seed != 0) {
                            break;
                        }
                        seedCopy = seed;
                        target = buffer;
                        targetIndex = seed;
                    }
                    state = 1;
                    continue;
                }
                if (remaining <= position) {
                    decoded[index++] = new String(buffer).intern();
                    if ((offset += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(offset);
                        break;
                    }
                    strings = decoded;
                    break outer;
                }
                state = 0;
            }
        }
    }

    public InvalidI(final PlayerData data) {
        super(data);
    }

    @Override
    public void handlePacket(final Object[] args) {
        final long key = (Long) args[0];
        final PacketEvent event = (PacketEvent) args[1];
        final long playerKey = key ^ 0xd258be2fc21L;
        final long exemptKey = key ^ 0x367641b4665eL;
        final long packetKey = key ^ 0x5cd8a241b478L;
        final long failKey = key ^ 0x4ccf9d8b02b1L;
        // Flow state held by Invalid J, which Invalid C, E and F read as well
        final int flag = InvalidJ.getState();
        boolean skip = this.isMovementPacket(new Object[]{packetKey, event});
        if (flag != 0) {
            if (!skip) {
                return;
            }
            skip = this.isIgnored(new Object[0]);
        }
        PlayerData playerData;
        int arraySize;
        if (flag != 0) {
            if (skip) {
                return;
            }
            playerData = this.data;
            arraySize = flag;
            if (key >= 0L) {
                if (arraySize != 0) {
                    skip = this.isBypassed(new Object[0]);
                    if (skip) {
                        return;
                    }
                    playerData = this.data;
                }
                arraySize = 0;
            }
        } else {
            if (skip) {
                return;
            }
            playerData = this.data;
            arraySize = 0;
        }
        final double deltaY = playerData.getPositionProcessor(new Object[arraySize]).getDeltaY(new Object[0]);
        final int airTicks = this.data.getPositionProcessor(new Object[0]).getAirTicks(new Object[0]);
        int recentVelocity = this.data.getVelocityProcessor(new Object[0]).getSinceVelocityTicks(new Object[0]);
        int velocityThreshold = flag;
        if (key > 0L) {
            if (velocityThreshold != 0) {
                velocityThreshold = 20;
                recentVelocity = recentVelocity < velocityThreshold ? 1 : 0;
            }
        } else {
            recentVelocity = recentVelocity < velocityThreshold ? 1 : 0;
        }
        int recentCollision = this.data.getPositionProcessor(new Object[0]).getSinceCollisionTicks(new Object[0]);
        int collisionThreshold = flag;
        if (key > 0L) {
            if (collisionThreshold != 0) {
                collisionThreshold = 40;
                recentCollision = recentCollision < collisionThreshold ? 1 : 0;
            }
        } else {
            recentCollision = recentCollision < collisionThreshold ? 1 : 0;
        }
        int recentLagSpike = this.data.getConnectionProcessor(new Object[0]).getSinceLagTicks(new Object[0]);
        int lagThreshold = flag;
        if (key > 0L) {
            if (lagThreshold != 0) {
                lagThreshold = 100;
                recentLagSpike = recentLagSpike < lagThreshold ? 1 : 0;
            }
        } else {
            recentLagSpike = recentLagSpike < lagThreshold ? 1 : 0;
        }
        int recentDamage = this.data.getActionProcessor(new Object[0]).getSinceDamageTicks(new Object[0]);
        int damageThreshold = flag;
        if (key > 0L) {
            if (damageThreshold != 0) {
                damageThreshold = 30;
                recentDamage = recentDamage < damageThreshold ? 1 : 0;
            }
        } else {
            recentDamage = recentDamage < damageThreshold ? 1 : 0;
        }
        int recentRespawn = this.data.getActionProcessor(new Object[0]).getSinceRespawnTicks(new Object[0]);
        int respawnThreshold = flag;
        if (key > 0L) {
            if (respawnThreshold != 0) {
                respawnThreshold = 200;
                recentRespawn = recentRespawn < respawnThreshold ? 1 : 0;
            }
        } else {
            recentRespawn = recentRespawn < respawnThreshold ? 1 : 0;
        }
        final int fireball = this.isExempt(new Object[]{exemptKey, new ExemptType[]{ExemptType.FIREBALL}}) ? 1 : 0;
        final int vehicle = this.isExempt(new Object[]{exemptKey, new ExemptType[]{ExemptType.VEHICLE}}) ? 1 : 0;
        final ExemptType[] exemptTypes = {ExemptType.JOINED, ExemptType.TELEPORT, ExemptType.RIPTIDE, ExemptType.HONEY,
                ExemptType.GLIDING, ExemptType.LEVITATION, ExemptType.SLAB, ExemptType.STAIRS, ExemptType.FLIGHT,
                ExemptType.JUMP_BOOST_RAN_OUT, ExemptType.ELYTRA, ExemptType.BUBBLE_COLUMN, ExemptType.WALL,
                ExemptType.CREATIVE, ExemptType.SHULKER_BOX, ExemptType.STAIRS, ExemptType.ANVIL, ExemptType.SLIME,
                ExemptType.PISTON, ExemptType.TURTLE_EGG, ExemptType.DOOR, ExemptType.DEATH, ExemptType.ENDER_PEARL,
                ExemptType.PLACED_SLIME, ExemptType.CHORUS_FRUIT, ExemptType.MYTHIC_MOB, ExemptType.BLOCK_BREAK,
                ExemptType.FISHING_ROD, ExemptType.SLEEPING, ExemptType.SHULKER};
        final int exempt = this.isExempt(new Object[]{exemptKey, exemptTypes}) ? 1 : 0;
        double limit = 1.25;
        int current = recentDamage;
        int state = flag;
        if (key > 0L) {
            if (state != 0) {
                if (current != 0) {
                    limit += 0.4000000059604645;
                }
                current = fireball;
            }
            state = flag;
        }
        if (key > 0L) {
            if (state != 0) {
                if (current != 0) {
                    limit += 0.5;
                }
                current = this.isExempt(new Object[]{exemptKey, new ExemptType[]{ExemptType.BOAT}}) ? 1 : 0;
            }
            state = flag;
        }
        if (key > 0L) {
            if (state != 0) {
                if (current != 0) {
                    limit += 0.125;
                }
                current = this.isExempt(new Object[]{exemptKey, new ExemptType[]{ExemptType.SKULL}}) ? 1 : 0;
            }
            state = flag;
        }
        if (key >= 0L) {
            if (state != 0) {
                if (current != 0) {
                    limit += 0.1;
                }
                current = this.data.getPositionProcessor(new Object[0]).isNearSpecialBlock(new Object[0]) ? 1 : 0;
            }
            state = flag;
        }
        if (key >= 0L) {
            if (state != 0) {
                if (current != 0) {
                    limit += 0.3;
                }
                current = this.data.getCombatProcessor(new Object[0]).getTicksSinceAttack(new Object[0]);
            }
            state = flag;
        }
        if (key >= 0L) {
            if (state != 0) {
                if (current < 20) {
                    limit += 0.15000000596046448;
                }
                current = this.data.getActionProcessor(new Object[0]).hasJumpBoost(new Object[0]) ? 1 : 0;
            }
            state = flag;
        }
        if (key > 0L) {
            if (state != 0) {
                if (current != 0) {
                    limit += (double) (this.data.getActionProcessor(new Object[0]).getJumpBoostAmplifier(new Object[0]) * 0.125F);
                }
                current = this.isExempt(new Object[]{exemptKey, new ExemptType[]{ExemptType.FENCE}}) ? 1 : 0;
            }
            state = flag;
        }
        if (key > 0L) {
            if (state != 0) {
                if (current != 0) {
                    limit += 0.25;
                }
                current = airTicks;
            }
            state = flag;
        }
        // Leaving this block early lets the buffer decay instead of failing
        passed: {
            if (key >= 0L) {
                if (state != 0) {
                    if (current <= 0) {
                        break passed;
                    }
                    current = deltaY > limit ? 1 : deltaY == limit ? 0 : -1;
                }
                state = flag;
            }
            if (key >= 0L) {
                if (state != 0) {
                    if (current <= 0) {
                        break passed;
                    }
                    current = recentVelocity;
                }
                state = flag;
            }
            if (key > 0L) {
                if (state != 0) {
                    if (current != 0) {
                        break passed;
                    }
                    current = exempt;
                }
                state = flag;
            }
            if (key >= 0L) {
                if (state != 0) {
                    if (current != 0) {
                        break passed;
                    }
                    current = recentCollision;
                }
                state = flag;
            }
            if (key >= 0L) {
                if (state != 0) {
                    if (current != 0) {
                        break passed;
                    }
                    current = recentLagSpike;
                }
                state = flag;
            }
            if (key >= 0L) {
                if (state != 0) {
                    if (current != 0) {
                        break passed;
                    }
                    current = recentRespawn;
                }
                state = flag;
            }
            flagged: {
                evaluated: {
                    if (key >= 0L) {
                        if (state != 0) {
                            if (current != 0) {
                                break passed;
                            }
                            current = vehicle;
                        }
                        if (key <= 0L) {
                            break evaluated;
                        }
                        state = flag;
                    }
                    if (state != 0) {
                        if (current != 0) {
                            break passed;
                        }
                        if (key < 0L || flag == 0) {
                            break flagged;
                        }
                        final double buffer = this.increaseBuffer(new Object[0]);
                        final double bufferLimit = this.maxBuffer;
                        current = buffer > bufferLimit ? 1 : buffer == bufferLimit ? 0 : -1;
                    }
                }
                if (key >= 0L && current <= 0) {
                    current = deltaY > 2.5 ? 1 : deltaY == 2.5 ? 0 : -1;
                }
                if (current <= 0) {
                    return;
                }
            }
            final String message = strings[1] + deltaY + strings[0] + limit;
            this.fail(new Object[]{failKey, message});
            if (key <= 0L || flag != 0) {
                return;
            }
        }
        this.decreaseBuffer(new Object[0]);
    }

    @Override
    public void handleEvent(final Object[] args) {
    }
}
