/*
 * Checks, normally only just after an attack, whether a player's yaw and pitch changes leave a
 * large remainder with a fractional part when each is measured against the previous change in
 * units of their common divisor. handlePacket reads the current and last deltas from the player's
 * rotation processor, derives a divisor per axis from their GCD, and turns each delta into a
 * ratio. The ratios then pass through range, remainder, cinematic and sensitivity gates that raise
 * or lower the inherited buffer, and fail is called once the buffer exceeds maxBuffer. The flag
 * from AimY and the sign of the key choose between alternative paths through these gates.
 */
package me.frep.vulcan.spigot.check.impl.combat.aim;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.MathUtil;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.event.Event;

@CheckInfo(name = "Aim", type = 'K', complexType = "Linear", experimental = false, description = "Not constant rotations.")
public class AimK extends AbstractCheck {
	public AimK(PlayerData data) {
		super(data);
	}


	/**
	 * Holds the two text pieces that come before the yaw and pitch values in the message passed to
	 * fail.
	 */
	private static final String[] strings;

	// Decodes the encoded string table
	static {
		String[] decoded = {"", ""};
		int index = 0;
		String encoded = "";
		int encodedLength = "".length();
		// The first chunk is 12 characters long, and each later chunk length is read from the
		// character just after the previous chunk.
		char chunkLength = '\f';
		int offset = -1;
		outer:
		while (true) {
			offset++;
			char[] chars = encoded.substring(offset, Math.min(offset + chunkLength, encodedLength)).toCharArray();
			int charCount = chars.length;
			int position = 0;
			int key = 78;
			int state;
			if (charCount == 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					int current = position;
					while (true) {
						int mask;
						// The mask cycles through seven values by position, and because key is 78
						// and never zero, the inner loop transforms exactly one character per
						// pass.
						switch (position % 7) {
							case 0:
								mask = 85;
								break;
							case 1:
								mask = 3;
								break;
							case 2:
								mask = 119;
								break;
							case 3:
								mask = 13;
								break;
							case 4:
								mask = 53;
								break;
							case 5:
								mask = 40;
								break;
							default:
								mask = 96;
								break;
						}
						chars[current] = (char) (chars[current] ^ (key ^ mask));
						position++;
						if (key != 0) {
							break;
						}
						current = key;
					}
					state = 1;
					continue;
				}
				if (charCount <= position) {
					// Once every character of the chunk is transformed, the chunk is interned into
					// the next slot, and the loop ends when the offset reaches the encoded length.
					decoded[index++] = new String(chars).intern();
					if ((offset += chunkLength) < encodedLength) {
						chunkLength = encoded.charAt(offset);
						break;
					}
					break outer;
				}
				state = 0;
			}
		}
		strings = decoded;
	}

	@Override
	public void handlePacket(Object[] args) {
		long key = (Long) args[0];
		PacketEvent event = (PacketEvent) args[1];
		// Each collaborator call gets its own value: the incoming key XORed with a fixed constant.
		long gcdKey = key ^ 0x51121e4b6ba1L;
		long rotationKey = key ^ 0x6a8922fa6da5L;
		long exemptKey = key ^ 0x367641b4665eL;
		long failKey = key ^ 0x4ccf9d8b02b1L;
		boolean flowFlag = AimY.checkFlag();
		boolean rotation = isRotation(new Object[]{rotationKey, event});
		// Unless flowFlag is set, only rotation packets fewer than 3 ticks after an attack go on
		// to be examined.
		if (!flowFlag && (!rotation || getTicksSinceAttack(new Object[0]) >= 3)) {
			return;
		}
		float deltaYaw = data.getRotationProcessor(new Object[0]).getDeltaYaw(new Object[0]);
		float deltaPitch = data.getRotationProcessor(new Object[0]).getDeltaPitch(new Object[0]);
		float lastDeltaYaw = data.getRotationProcessor(new Object[0]).getLastDeltaYaw(new Object[0]);
		float lastDeltaPitch = data.getRotationProcessor(new Object[0]).getLastDeltaPitch(new Object[0]);

		// Greatest common divisor of the current and last deltas
		double yawGcd = MathUtil.getGcd(new Object[]{(long) (deltaYaw * MathUtil.EXPANDER),
				(long) (lastDeltaYaw * MathUtil.EXPANDER), gcdKey});
		double pitchGcd = MathUtil.getGcd(new Object[]{(long) (deltaPitch * MathUtil.EXPANDER),
				(long) (lastDeltaPitch * MathUtil.EXPANDER), gcdKey});
		// Scaling by EXPANDER before the long cast lets the integer GCD work on fractional
		// degrees, and dividing back gives the divisor in degrees again.
		double yawDivisor = yawGcd / MathUtil.EXPANDER;
		double pitchDivisor = pitchGcd / MathUtil.EXPANDER;

		// Deltas expressed in multiples of the divisor
		double yawRatio = deltaYaw / yawDivisor;
		double pitchRatio = deltaPitch / pitchDivisor;
		double lastYawRatio = lastDeltaYaw / yawDivisor;
		double lastPitchRatio = lastDeltaPitch / pitchDivisor;

		// Only rotations between 0.1 and 20 degrees on both axes are checked
		int comparison = deltaYaw > 0.1F ? 1 : deltaYaw == 0.1F ? 0 : -1;
		if (key > 0L && !flowFlag) {
			if (comparison <= 0) {
				return;
			}
			comparison = deltaPitch > 0.1F ? 1 : deltaPitch == 0.1F ? 0 : -1;
			if (comparison <= 0) {
				return;
			}
			// For example, with a positive key, deltaYaw 5 and deltaPitch 25 pass both 0.1 tests
			// and the yaw bound, then return at the pitch bound test.
			comparison = deltaYaw < 20.0F ? -1 : deltaYaw == 20.0F ? 0 : 1;
		}
		if (!flowFlag) {
			if (comparison >= 0) {
				return;
			}
			comparison = deltaPitch < 20.0F ? -1 : deltaPitch == 20.0F ? 0 : 1;
		}
		if (comparison >= 0) {
			return;
		}

		// The current ratio taken modulo the last one, e.g. ratios 150.4 and 90 give 60.4.
		double yawRemainder = yawRatio % lastYawRatio;
		double pitchRemainder = pitchRatio % lastPitchRatio;

		// Fractional part lost by the modulo
		double yawLoss = Math.abs(Math.floor(yawRemainder) - yawRemainder);
		double pitchLoss = Math.abs(Math.floor(pitchRemainder) - pitchRemainder);

		// With flowFlag clear and a non-negative key, an axis scores 1 only when its remainder
		// exceeds 60 and its fractional loss exceeds 0.1: 60.4 has loss 0.4 and scores 1, while
		// 75.05 has loss 0.05 and scores 0.
		int yawResult = yawRemainder > 60.0 ? 1 : yawRemainder == 60.0 ? 0 : -1;
		if (!flowFlag) {
			if (key >= 0L && yawResult > 0) {
				yawResult = yawLoss > 0.1 ? 1 : yawLoss == 0.1 ? 0 : -1;
			}
			yawResult = yawResult > 0 ? 1 : 0;
		}

		int pitchResult = pitchRemainder > 60.0 ? 1 : pitchRemainder == 60.0 ? 0 : -1;
		if (!flowFlag) {
			if (key >= 0L && pitchResult > 0) {
				pitchResult = pitchLoss > 0.1 ? 1 : pitchLoss == 0.1 ? 0 : -1;
			}
			pitchResult = pitchResult > 0 ? 1 : 0;
		}

		// Sensitivity is valid when it lies between -1 and 100
		double sensitivity = data.getRotationProcessor(new Object[0]).getSensitivity(new Object[0]);
		// For a positive key without flowFlag, this reduces to 1 when sensitivity lies strictly
		// between -1 and 100 and to 0 otherwise, so 50 gives 1 and 120 gives 0.
		int sensitivityResult = sensitivity < 100.0 ? -1 : sensitivity == 100.0 ? 0 : 1;
		if (!flowFlag) {
			if (key > 0L) {
				sensitivityResult = sensitivityResult < 0
						? (sensitivity > -1.0 ? 1 : sensitivity == -1.0 ? 0 : -1)
						: 0;
			}
			sensitivityResult = sensitivityResult > 0 ? 1 : 0;
		}

		boolean cinematic = isExempt(new Object[]{exemptKey, new ExemptType[]{ExemptType.CINEMATIC}});

		// Flags when both axes show the remainder pattern, the player is not in
		// cinematic mode and the sensitivity is outside the valid range
		int result = yawResult;
		if (key >= 0L && !flowFlag) {
			if (yawResult == 0 || pitchResult == 0 || cinematic) {
				decreaseBuffer(new Object[0]);
				return;
			}
			// From here a nonzero sensitivity score lowers the buffer, so only a sensitivity of -1
			// or below, or 100 or above, can raise it.
			result = sensitivityResult;
		}
		if (!flowFlag) {
			if (result != 0) {
				decreaseBuffer(new Object[0]);
				return;
			}
			// Each suspicious packet raises the buffer, and fail is reached only once the raised
			// value exceeds maxBuffer.
			if (key > 0L && !(increaseBuffer(new Object[0]) > maxBuffer)) {
				return;
			}
		} else if (result <= 0) {
			return;
		}
		// The message puts the current yaw and pitch deltas after the two table entries.
		fail(new Object[]{failKey, strings[1] + deltaYaw + strings[0] + deltaPitch});
		// On the flowFlag path the buffer is lowered right after failing.
		if (key >= 0L && flowFlag) {
			decreaseBuffer(new Object[0]);
		}
	}

	private static RuntimeException rethrow(RuntimeException runtimeException) {
		return runtimeException;
	}

	@Override
	public void handleEvent(Object[] args) {
		long key = ((Long) args[0]).longValue();
		Event event = (Event) args[1];
	}
}
