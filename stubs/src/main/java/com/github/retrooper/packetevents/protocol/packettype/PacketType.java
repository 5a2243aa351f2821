/*
 * Only the packets the plugin reads; PacketEvents' real Client and Server enums hold many more.
 */
package com.github.retrooper.packetevents.protocol.packettype;

/** Replacement of PacketEvents' packet types: the play packets that the plugin reads. */
public final class PacketType {

    private PacketType() {
    }

    public static final class Play {

        private Play() {
        }

        public enum Client implements PacketTypeCommon {
            PLAYER_FLYING,
            PLAYER_POSITION,
            PLAYER_ROTATION,
            PLAYER_POSITION_AND_ROTATION,
            INTERACT_ENTITY,
            ANIMATION,
            PLAYER_BLOCK_PLACEMENT,
            PLAYER_DIGGING,
            HELD_ITEM_CHANGE,
            ENTITY_ACTION,
            STEER_VEHICLE,
            VEHICLE_MOVE,
            CLIENT_STATUS,
            TELEPORT_CONFIRM,
            WINDOW_CONFIRMATION
        }

        public enum Server implements PacketTypeCommon {
            ENTITY_VELOCITY,
            EXPLOSION,
            PLAYER_POSITION_AND_LOOK,
            WINDOW_CONFIRMATION
        }
    }
}
