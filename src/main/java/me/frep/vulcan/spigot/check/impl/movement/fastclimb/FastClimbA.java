package me.frep.vulcan.spigot.check.impl.movement.fastclimb;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.BlockUtil;
import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.ServerUtil;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.Material;
import org.bukkit.event.Event;

@CheckInfo(name = "Fast Climb", type = 'A', complexType = "Limit", description = "Climbing too quickly")
public class FastClimbA extends AbstractCheck {
	private static boolean flag;
	private static final String[] strings;

	static {
		String[] decoded = {"", ""};
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0007';
		setFlag(true);
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = encoded.substring(offset, Math.min(offset + chunkLength, encodedLength)).toCharArray();
			int index = 0;
			// Each character is XORed with 60 and a rotating seven-entry key.
			if (chars.length > 0) do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 125;
						break;
					case 1:
						mask = 122;
						break;
					case 2:
						mask = 65;
						break;
					case 3:
						mask = 44;
						break;
					case 4:
						mask = 54;
						break;
					case 5:
						mask = 64;
						break;
					default:
						mask = 35;
						break;
				}
				chars[index] = (char) (chars[index] ^ (60 ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) >= encodedLength) {
				break;
			}
			chunkLength = encoded.charAt(offset);
		}
		strings = decoded;
	}

	public FastClimbA(PlayerData playerData) {
		super(playerData);
	}
	

	@Override
	public void handlePacket(Object[] args) {
		long key = (Long) args[0];
		PacketEvent event = (PacketEvent) args[1];
		if (!isMovementPacket(new Object[]{key ^ 0x5cd8a241b478L, event})) {
			return;
		}

		final int climbableTicks = data.getPositionProcessor(new Object[0]).getClimbableTicks(new Object[0]);
		final double deltaY = data.getPositionProcessor(new Object[0]).getDeltaY(new Object[0]);

		if (data.getVelocityProcessor(new Object[0]).getVelocityY(new Object[0]) < 1.25
				&& data.getVelocityProcessor(new Object[0]).getVelocityY(new Object[0]) > 0.0) {
			return;
		}

		// Both materials have to be present and climbable.
		boolean climbable = false;
		if (ServerUtil.isModernVersion(new Object[0])) {
			if (data.getPositionProcessor(new Object[0]).getMaterial(new Object[0]) != null
					&& data.getPositionProcessor(new Object[0]).getPreviousMaterial(new Object[0]) != null) {
				Material material = data.getPositionProcessor(new Object[0]).getMaterial(new Object[0]);
				Material previousMaterial = data.getPositionProcessor(new Object[0]).getPreviousMaterial(new Object[0]);

				climbable = BlockUtil.isClimbable(new Object[]{key ^ 0xf5e68691aeeL, material})
						&& BlockUtil.isClimbable(new Object[]{key ^ 0xf5e68691aeeL, previousMaterial});
			}
		} else {
			if (data.getPositionProcessor(new Object[0]).getMaterial(new Object[0]) != null
					&& data.getPositionProcessor(new Object[0]).getPreviousMaterial(new Object[0]) != null) {
				Material material = data.getPositionProcessor(new Object[0]).getMaterial(new Object[0]);
				Material previousMaterial = data.getPositionProcessor(new Object[0]).getPreviousMaterial(new Object[0]);

				climbable = BlockUtil.isClimbable(new Object[]{key ^ 0xf5e68691aeeL, material})
						&& BlockUtil.isClimbable(new Object[]{key ^ 0xf5e68691aeeL, previousMaterial});
			}
		}


		double climbSpeedLimit = 0.118;

		if (data.getActionProcessor(new Object[0]).getTicksExisted(new Object[0]) < 20
				|| data.getConnectionProcessor(new Object[0]).getTransactionTicks(new Object[0]) < 20) {
			return;
		}

		if (!climbable) {
			return;
		}

		// Climbing faster than the limit after more than three ticks on a climbable block.
		final boolean invalid = deltaY > climbSpeedLimit && climbableTicks > 3;

		final boolean exempt = isExempt(new Object[]{key ^ 0x367641b4665eL, new ExemptType[]{ExemptType.JUMP_BOOST,
				ExemptType.FLIGHT, ExemptType.CREATIVE, ExemptType.GLIDING, ExemptType.LEVITATION, ExemptType.SLEEPING,
				ExemptType.ENDER_PEARL, ExemptType.TELEPORT, ExemptType.WORLD_CHANGE, ExemptType.DEATH,
				ExemptType.SCAFFOLDING, ExemptType.LIQUID, ExemptType.WATERLOGGED, ExemptType.BLOCK_PLACE,
				ExemptType.RIPTIDE, ExemptType.LIQUID, ExemptType.BUBBLE_COLUMN, ExemptType.SLIME,
				ExemptType.PROJECTILE_DAMAGE, ExemptType.WALL}});

		if (invalid && !exempt) {
			if (increaseBuffer(new Object[0]) > maxBuffer || deltaY > 1.0) {
				fail(new Object[]{key ^ 0x4ccf9d8b02b1L, strings[1] + deltaY + strings[0] + climbableTicks});
			}
		} else {
			decreaseBuffer(new Object[0]);
		}
	}

	@Override
	public void handleEvent(Object[] args) {
		long key = (Long) args[0];
		Event event = (Event) args[1];

	}

	public static void setFlag(boolean value) {
		flag = value;
	}

	public static boolean getFlag() {
		return flag;
	}

	public static boolean isFlagUnset() {
		return !getFlag();
	}
}
