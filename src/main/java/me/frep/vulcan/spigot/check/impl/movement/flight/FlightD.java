package me.frep.vulcan.spigot.check.impl.movement.flight;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.Config;
import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.event.Event;

@CheckInfo(name = "Flight", type = 'D', complexType = "Glide", description = "Invalid Y-Axis movement.")
public class FlightD extends AbstractCheck {
   private static final String[] strings;

   // decodes the string table chunk by chunk
   static {
      String[] decoded = {"", "", "", "", ""};
      int count = 0;
      String data = "";
      int dataLength = "".length();
      char chunkLength = '\u0004';
      int position = -1;
      int xorKey = 64;
      boolean lastPart = false;
      while (true) {
         position++;
         char[] chars = data.substring(position, Math.min(position + chunkLength, dataLength)).toCharArray();
         int index = 0;
         if (chars.length > 0) do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 87;
                  break;
               case 1:
                  mask = 77;
                  break;
               case 2:
                  mask = 92;
                  break;
               case 3:
                  mask = 36;
                  break;
               case 4:
                  mask = 105;
                  break;
               case 5:
                  mask = 23;
                  break;
               default:
                  mask = 99;
                  break;
            }

            chars[index] = (char)(chars[index] ^ (xorKey ^ mask));
            index++;
         } while (index < chars.length);

         decoded[count++] = new String(chars).intern();
         if ((position += chunkLength) < dataLength) {
            chunkLength = data.charAt(position);
            continue;
         }

         if (lastPart) {
            break;
         }

         data = "";
         dataLength = "".length();
         chunkLength = '\u0007';
         position = -1;
         xorKey = 14;
         lastPart = true;
      }

      strings = decoded;
   }

	public FlightD(PlayerData playerData) {
		super(playerData);
	}

   @Override
   public void handlePacket(Object[] objects) {
      long key = (long)objects[0];
      PacketEvent packetEvent = (PacketEvent)objects[1];
      long exemptKey = key ^ 0x367641b4665eL;
      long packetKey = key ^ 0x5cd8a241b478L;
      long alertKey = key ^ 0x4ccf9d8b02b1L;
      int[] controlFlags = FlightF.getControlFlags();
      int result = this.isMovementPacket(new Object[]{packetKey, packetEvent}) ? 1 : 0;
      if (controlFlags == null) {
         if (result == 0) {
            return;
         }

         result = this.isIgnored(new Object[0]) ? 1 : 0;
      }

      if (key > 0L && controlFlags == null) {
         if (result != 0) {
            return;
         }

         result = this.isBypassed(new Object[0]) ? 1 : 0;
      }

      if (key >= 0L && controlFlags == null) {
         if (result != 0) {
            return;
         }

         result = Config.ignoreGroundStates ? 1 : 0;
      }

      if (controlFlags == null) {
         boolean skipVelocity = false;
         if (result != 0
            && this.data.getPositionProcessor(new Object[0]).isOnGround(new Object[0])
            && this.data.getPositionProcessor(new Object[0]).isLastOnGround(new Object[0])) {
            result = this.data.getPositionProcessor(new Object[0]).isLastLastOnGround(new Object[0]) ? 1 : 0;
            if (key <= 0L) {
               skipVelocity = true;
            } else if (result != 0) {
               return;
            }
         }

         if (!skipVelocity) {
            double velocityY = this.data.getVelocityProcessor(new Object[0]).getPendingVelocityY(new Object[0]);
            result = velocityY > 0.08 ? 1 : velocityY == 0.08 ? 0 : -1;
         }
      }

      if (key > 0L && controlFlags == null) {
         if (result > 0) {
            return;
         }

         result = Config.ignoreSmallMotion ? 1 : 0;
      }

      if (controlFlags == null) {
         if (result != 0
            && this.data.getPositionProcessor(new Object[0]).getDeltaY(new Object[0]) < 5.0
            && this.data.getPositionProcessor(new Object[0]).getDeltaY(new Object[0]) > -5.0) {
            return;
         }

         result = this.data.getPositionProcessor(new Object[0]).getAirTicks(new Object[0]);
      }

      int airTicks = result;
      double deltaY = this.data.getPositionProcessor(new Object[0]).getDeltaY(new Object[0]);
      int ticks = this.data.getActionProcessor(new Object[0]).getTicksExisted(new Object[0]);
      if (controlFlags == null) {
         if (key > 0L) {
            if (ticks < 200) {
               return;
            }

            if (deltaY + 0.09800000190734881 <= 0.001) {
               return;
            }
         } else if (ticks <= 0) {
            return;
         }

         ticks = this.data.getActionProcessor(new Object[0]).getSinceRespawnTicks(new Object[0]);
      }

      int teleported;
      if (controlFlags == null) {
         if (ticks < 20) {
            return;
         }

         teleported = this.data.getPositionProcessor(new Object[0]).getSinceTeleportTicks(new Object[0]) < 100 ? 1 : 0;
      } else {
         teleported = ticks < 20 ? 1 : 0;
      }

      int recentFlight = this.data.getPositionProcessor(new Object[0]).getTicksSinceFlight(new Object[0]);
      if (controlFlags == null) {
         recentFlight = recentFlight < 30 ? 1 : 0;
      }

      int exempt = this.isExempt(
            new Object[]{
               exemptKey,
               new ExemptType[]{
                  ExemptType.LAGGED_NEAR_GROUND,
                  ExemptType.DEATH,
                  ExemptType.WEB,
                  ExemptType.JUMP_BOOST_RAN_OUT,
                  ExemptType.EMPTIED_BUCKET,
                  ExemptType.WORLD_CHANGE,
                  ExemptType.ILLEGAL_BLOCK,
                  ExemptType.BOAT,
                  ExemptType.LIQUID,
                  ExemptType.NOT_MOVING,
                  ExemptType.FENCE,
                  ExemptType.SHULKER,
                  ExemptType.TRAPDOOR,
                  ExemptType.SHULKER_BOX,
                  ExemptType.NEAR_GROUND,
                  ExemptType.FISHING_ROD,
                  ExemptType.LAGGED_NEAR_GROUND_MODERN,
                  ExemptType.VOID,
                  ExemptType.CANCELLED_PLACE,
                  ExemptType.SPECTATOR,
                  ExemptType.SERVER_POSITION,
                  ExemptType.PISTON,
                  ExemptType.HIGH_JUMP_BOOST,
                  ExemptType.NEAR_GROUND,
                  ExemptType.SLIME,
                  ExemptType.PARTIALLY_STUCK,
                  ExemptType.FULLY_STUCK,
                  ExemptType.RESPAWN,
                  ExemptType.PLACED_SLIME,
                  ExemptType.GLIDING,
                  ExemptType.ELYTRA
               }
            }
         )
         ? 1
         : 0;
      if (controlFlags == null
         && exempt == 0
         && (this.data.getPositionProcessor(new Object[0]).isNearClimbable(new Object[0])
            || this.data.getPositionProcessor(new Object[0]).isNearLiquid(new Object[0])
            || this.data.getPositionProcessor(new Object[0]).isNearSlime(new Object[0])
            || this.data.getPositionProcessor(new Object[0]).isNearHoney(new Object[0])
            || this.data.getPositionProcessor(new Object[0]).isNearScaffolding(new Object[0])
            || this.data.getPositionProcessor(new Object[0]).isNearPowderSnow(new Object[0])
            || this.data.getPositionProcessor(new Object[0]).isNearBubbleColumn(new Object[0])
            || this.data.getPositionProcessor(new Object[0]).isNearWeb(new Object[0])
            || this.data.getPositionProcessor(new Object[0]).isNearBed(new Object[0])
            || this.data.getPositionProcessor(new Object[0]).isInsideVehicle(new Object[0])
            || this.data.getPositionProcessor(new Object[0]).isNearBoat(new Object[0])
            || this.data.getPositionProcessor(new Object[0]).isNearKelp(new Object[0])
            || this.data.getPositionProcessor(new Object[0]).isNearSeagrass(new Object[0])
            || this.data.getPositionProcessor(new Object[0]).isNearTrapdoor(new Object[0])
            || this.data.getPositionProcessor(new Object[0]).isNearFence(new Object[0])
            || this.data.getPositionProcessor(new Object[0]).isNearBerryBush(new Object[0]))) {
         exempt = 1;
      }

      int airTickLimit = 18;
      if (controlFlags == null
         && this.isExempt(new Object[]{exemptKey, new ExemptType[]{ExemptType.BLOCK_PLACE, ExemptType.CANCELLED_PLACE}})) {
         airTickLimit += 30;
      }

      long ping = this.data.getConnectionProcessor(new Object[0]).getPing(new Object[0]);
      int invalid;
      if (controlFlags != null) {
         invalid = airTicks;
      } else if (key < 0L) {
         invalid = airTicks > 0 ? 1 : 0;
      } else {
         invalid = airTicks > airTickLimit && deltaY > -0.5 ? 1 : 0;
      }

      int damageTicks = this.data.getActionProcessor(new Object[0]).getSinceDamageTicks(new Object[0]);
      int flightTicks = this.data.getPositionProcessor(new Object[0]).getTicksSinceFlight(new Object[0]);
      int condition = invalid;
      if (controlFlags == null) {
         if (key > 0L) {
            if (condition == 0) {
               this.decreaseBuffer(new Object[0]);
               return;
            }

            condition = exempt;
            if (condition != 0) {
               this.decreaseBuffer(new Object[0]);
               return;
            }

            condition = teleported;
         }

         if (key >= 0L) {
            if (condition != 0) {
               this.decreaseBuffer(new Object[0]);
               return;
            }

            condition = recentFlight;
            if (condition != 0) {
               this.decreaseBuffer(new Object[0]);
               return;
            }

            condition = flightTicks;
         }

         if (condition <= 30) {
            this.decreaseBuffer(new Object[0]);
            return;
         }

         if (key >= 0L && !(this.increaseBuffer(new Object[0]) > maxBuffer)) {
            return;
         }
      } else if (condition <= 0) {
         return;
      }

      String info = strings[1]
         + deltaY
         + strings[4]
         + airTicks
         + strings[3]
         + ping
         + strings[0]
         + damageTicks
         + strings[2]
         + flightTicks;
      this.fail(new Object[]{alertKey, info});
      if (key >= 0L && controlFlags != null) {
         this.decreaseBuffer(new Object[0]);
      }
   }

   @Override
   public void handleEvent(Object[] objects) {
      long key = (long)objects[0];
      Event event = (Event)objects[1];
   }
}
