/*
 * Checks each packet for a player whose vertical motion on an attack matches a fixed small hop. It
 * compares the absolute vertical delta with a constant and, on one path, with 0.0625. A mode value
 * read from CriticalsB picks the path. When that value is zero, any delta more than 0.001 from the
 * constant fails at once. Otherwise only attack packets counted before a second attack are
 * checked, exemptions apply, and a buffer gates the fail. The long first argument is XORed into
 * per-call keys, and its sign also selects branches.
 */
package me.frep.vulcan.spigot.check.impl.combat.criticals;

import com.github.retrooper.packetevents.event.PacketEvent;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.event.Event;

@CheckInfo(name = "Criticals", type = 'A', complexType = "Ground", description = "Tried to hit Critical hit on ground.")
public class CriticalsA extends AbstractCheck {
   /**
    * Text pieces for fail details: entry 1 goes before deltaY and entry 0 before yRemainder.
    */
   private static final String[] decodedStrings;

   // Decodes the string table, if there is one: 8 chars first, then a length char before each further entry.
   static {
      String[] strings = {"", ""};
      int index = 0;
      String encoded = "";
      int encodedLength = encoded.length();
      int segmentLength = 8;
      int offset = -1;
      while (true) {
         if (encodedLength == 0) break;
         offset++;
         char[] chars = encoded.substring(offset, offset + segmentLength).toCharArray();
         int position = 0;
         do {
            int keyPart;
            switch (position % 7) {
            case 0:
               keyPart = 67;
               break;
            case 1:
               keyPart = 71;
               break;
            case 2:
               keyPart = 110;
               break;
            case 3:
               keyPart = 73;
               break;
            case 4:
               keyPart = 98;
               break;
            case 5:
               keyPart = 123;
               break;
            default:
               keyPart = 50;
               break;
            }
            chars[position] = (char) (chars[position] ^ (2 ^ keyPart));
            position++;
         } while (position < chars.length);
         strings[index++] = new String(chars).intern();
         if ((offset += segmentLength) >= encodedLength) {
            break;
         }
         segmentLength = encoded.charAt(offset);
      }
      decodedStrings = strings;
   }

   public CriticalsA(final PlayerData data) {
      super(data);
   }

   @Override
   public void handlePacket(Object[] args) {
      // args holds the long key first and the packet event second.
      long key = (Long) args[0];
      PacketEvent event = (PacketEvent) args[1];
      long exemptKey = key ^ 0x367641b4665eL;
      long attackKey = key ^ 0x52104984aac5L;
      long failKey = key ^ 0x4ccf9d8b02b1L;
      // A nonzero mode value turns on the attack filter, the block-proximity exemptions and the
      // buffered branches below.
      boolean flowFlag = CriticalsB.getFlowState() != 0;

      boolean attack = isInteractEntity(new Object[]{attackKey, event});
      // In that mode, non-attack packets and attacks at a count of two or more end here without
      // touching the buffer.
      if (flowFlag && (!attack || data.getCombatProcessor(new Object[0]).getAttackCount(new Object[0]) >= 2)) {
         return;
      }

      double deltaY = Math.abs(this.data.getPositionProcessor(new Object[0]).getDeltaY(new Object[0]));
      // The remainder of Y modulo 1/64. For example, Y = 64.5 gives 0 and Y = 64.51 gives about
      // 0.01.
      double yRemainder = data.getPositionProcessor(new Object[0]).getY(new Object[0]) % 0.015625;

      boolean exempt = isExempt(new Object[]{exemptKey, new ExemptType[]{ExemptType.LIQUID, ExemptType.TRAPDOOR,
            ExemptType.COLLIDING_VERTICALLY, ExemptType.TELEPORT,
            ExemptType.BOAT, ExemptType.TELEPORT, ExemptType.WEB,
            ExemptType.ENDER_PEARL, ExemptType.CHORUS_FRUIT, ExemptType.ELYTRA,
            ExemptType.SERVER_POSITION, ExemptType.CARPET, ExemptType.VEHICLE,
            ExemptType.FARMLAND, ExemptType.GLIDING, ExemptType.SLAB}});
      // Stairs, slime, beds and climbables only count as exemptions when the mode value is
      // nonzero.
      if (flowFlag) {
         exempt = exempt
               || data.getPositionProcessor(new Object[0]).isNearStairs(new Object[0])
               || data.getPositionProcessor(new Object[0]).isNearSlime(new Object[0])
               || data.getPositionProcessor(new Object[0]).isNearBed(new Object[0])
               || data.getPositionProcessor(new Object[0]).isNearClimbable(new Object[0]);
      }

      // The distance of deltaY from the fixed hop value. For example, deltaY 0 gives about
      // 0.00075, which is within 0.001.
      double offset = Math.abs(deltaY - 0.0007504558659832128);

      if (!flowFlag) {
         // With the mode value at zero, exemptions are ignored. Any offset above 0.001 fails, for
         // example deltaY 0.0625 with offset about 0.0617, and a non-negative key then also decays
         // the buffer.
         if (offset < 0.001 || offset == 0.001) {
            return;
         }
         fail(new Object[]{failKey, decodedStrings[1] + deltaY + decodedStrings[0] + yRemainder});
         if (key >= 0L) {
            decayBuffer(new Object[0]);
         }
         return;
      }

      // A positive key passes a delta close to the hop value before any pattern test.
      if (key > 0L && offset < 0.001) {
         return;
      }

      // Whether the vertical motion matches the pattern the check looks for
      boolean groundHit;
      // Far from the hop value, only an exact 0.0625 counts. Near it, a negative key needs deltaY
      // 0, and otherwise a rising Y on a 1/64 boundary counts.
      if (!(offset < 0.001)) {
         groundHit = deltaY == 0.0625;
      } else if (key < 0L) {
         groundHit = deltaY == 0.0;
      } else {
         groundHit = deltaY > 0.0 && yRemainder < 1e-05;
      }

      // A negative key skips exemptions and inverts the result: a matching pattern decays the
      // buffer and a non-match fails.
      if (key < 0L) {
         if (groundHit) {
            decayBuffer(new Object[0]);
            return;
         }
         fail(new Object[]{failKey, decodedStrings[1] + deltaY + decodedStrings[0] + yRemainder});
         return;
      }

      if (!groundHit || exempt) {
         decayBuffer(new Object[0]);
         return;
      }

      // A zero key fails on the first match without using the buffer.
      if (key == 0L) {
         fail(new Object[]{failKey, decodedStrings[1] + deltaY + decodedStrings[0] + yRemainder});
         return;
      }

      // A positive key fails only once the incremented buffer exceeds maxBuffer, so single matches
      // are tolerated.
      if (increaseBuffer(new Object[0]) > maxBuffer) {
         fail(new Object[]{failKey, decodedStrings[1] + deltaY + decodedStrings[0] + yRemainder});
      }
   }

   @Override
   public void handleEvent(Object[] args) {
      ((Long) args[0]).longValue();
      Event event = (Event) args[1];
   }
}
