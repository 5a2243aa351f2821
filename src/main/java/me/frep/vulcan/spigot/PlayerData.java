/*
 * Holds one player's state and drives it. Every client packet, server event and outgoing packet
 * for the player comes in through one of three handle methods. Each method first updates the
 * processors, then the first two hand the input to each check, so checks see state already moved
 * on by the current input. Processors built with this data can reach the others through its
 * getters. Each client packet kind that checks read is also stored as the latest wrapper of its
 * kind. Checks are built once per player in CHECKS order, and a runtime exception thrown by one is
 * logged without stopping the rest.
 */
package me.frep.vulcan.spigot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import com.github.retrooper.packetevents.event.PacketReceiveEvent;
import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientEntityAction;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientHeldItemChange;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientInteractEntity;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientPlayerBlockPlacement;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientPlayerDigging;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientPlayerFlying;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientVehicleMove;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientWindowConfirmation;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerEntityVelocity;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerExplosion;

import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.impl.combat.autoclicker.*;
import me.frep.vulcan.spigot.check.impl.combat.aim.AimB;
import me.frep.vulcan.spigot.check.impl.combat.aim.AimC;
import me.frep.vulcan.spigot.check.impl.combat.aim.AimD;
import me.frep.vulcan.spigot.check.impl.combat.aim.AimE;
import me.frep.vulcan.spigot.check.impl.combat.aim.AimF;
import me.frep.vulcan.spigot.check.impl.combat.aim.AimG;
import me.frep.vulcan.spigot.check.impl.combat.aim.AimI;
import me.frep.vulcan.spigot.check.impl.combat.aim.AimK;
import me.frep.vulcan.spigot.check.impl.combat.aim.AimP;
import me.frep.vulcan.spigot.check.impl.combat.aim.AimQ;
import me.frep.vulcan.spigot.check.impl.combat.aim.AimS;
import me.frep.vulcan.spigot.check.impl.combat.aim.AimU;
import me.frep.vulcan.spigot.check.impl.combat.aim.AimY;
import me.frep.vulcan.spigot.check.impl.combat.autoblock.AutoBlockA;
import me.frep.vulcan.spigot.check.impl.combat.autoblock.AutoBlockB;
import me.frep.vulcan.spigot.check.impl.combat.autoblock.AutoBlockC;
import me.frep.vulcan.spigot.check.impl.combat.criticals.CriticalsA;
import me.frep.vulcan.spigot.check.impl.combat.criticals.CriticalsB;
import me.frep.vulcan.spigot.check.impl.combat.fastbow.FastBowA;
import me.frep.vulcan.spigot.check.impl.combat.hitbox.HitboxB;
import me.frep.vulcan.spigot.check.impl.combat.killaura.KillAuraB;
import me.frep.vulcan.spigot.check.impl.combat.killaura.KillAuraC;
import me.frep.vulcan.spigot.check.impl.combat.killaura.KillAuraD;
import me.frep.vulcan.spigot.check.impl.combat.killaura.KillAuraJ;
import me.frep.vulcan.spigot.check.impl.combat.killaura.KillAuraK;
import me.frep.vulcan.spigot.check.impl.combat.killaura.KillAuraL;
import me.frep.vulcan.spigot.check.impl.combat.reach.ReachB;
import me.frep.vulcan.spigot.check.impl.combat.velocity.VelocityA;
import me.frep.vulcan.spigot.check.impl.combat.velocity.VelocityB;
import me.frep.vulcan.spigot.check.impl.combat.velocity.VelocityC;
import me.frep.vulcan.spigot.check.impl.movement.antilevitation.AntiLevitationA;
import me.frep.vulcan.spigot.check.impl.movement.boatfly.BoatFlyB;
import me.frep.vulcan.spigot.check.impl.movement.boatfly.BoatFlyC;
import me.frep.vulcan.spigot.check.impl.movement.elytra.ElytraB;
import me.frep.vulcan.spigot.check.impl.movement.elytra.ElytraG;
import me.frep.vulcan.spigot.check.impl.movement.elytra.ElytraI;
import me.frep.vulcan.spigot.check.impl.movement.elytra.ElytraL;
import me.frep.vulcan.spigot.check.impl.movement.elytra.ElytraM;
import me.frep.vulcan.spigot.check.impl.movement.fastclimb.FastClimbA;
import me.frep.vulcan.spigot.check.impl.movement.flight.FlightD;
import me.frep.vulcan.spigot.check.impl.movement.jesus.JesusC;
import me.frep.vulcan.spigot.check.impl.movement.jesus.JesusE;
import me.frep.vulcan.spigot.check.impl.movement.jump.JumpB;
import me.frep.vulcan.spigot.check.impl.movement.motion.MotionB;
import me.frep.vulcan.spigot.check.impl.movement.motion.MotionC;
import me.frep.vulcan.spigot.check.impl.movement.motion.MotionE;
import me.frep.vulcan.spigot.check.impl.movement.nosaddle.NoSaddleA;
import me.frep.vulcan.spigot.check.impl.movement.noslow.NoSlowA;
import me.frep.vulcan.spigot.check.impl.movement.noslow.NoSlowB;
import me.frep.vulcan.spigot.check.impl.movement.noslow.NoSlowC;
import me.frep.vulcan.spigot.check.impl.movement.speed.SpeedA;
import me.frep.vulcan.spigot.check.impl.movement.speed.SpeedE;
import me.frep.vulcan.spigot.check.impl.movement.sprint.SprintA;
import me.frep.vulcan.spigot.check.impl.movement.step.StepA;
import me.frep.vulcan.spigot.check.impl.movement.strafe.StrafeA;
import me.frep.vulcan.spigot.check.impl.movement.vclip.VClipA;
import me.frep.vulcan.spigot.check.impl.player.badpackets.BadPackets5;
import me.frep.vulcan.spigot.check.impl.player.badpackets.BadPackets6;
import me.frep.vulcan.spigot.check.impl.player.badpackets.BadPacketsB;
import me.frep.vulcan.spigot.check.impl.player.badpackets.BadPacketsC;
import me.frep.vulcan.spigot.check.impl.player.badpackets.BadPacketsD;
import me.frep.vulcan.spigot.check.impl.player.badpackets.BadPacketsE;
import me.frep.vulcan.spigot.check.impl.player.badpackets.BadPacketsF;
import me.frep.vulcan.spigot.check.impl.player.badpackets.BadPacketsG;
import me.frep.vulcan.spigot.check.impl.player.badpackets.BadPacketsH;
import me.frep.vulcan.spigot.check.impl.player.badpackets.BadPacketsI;
import me.frep.vulcan.spigot.check.impl.player.badpackets.BadPacketsJ;
import me.frep.vulcan.spigot.check.impl.player.badpackets.BadPacketsK;
import me.frep.vulcan.spigot.check.impl.player.badpackets.BadPacketsM;
import me.frep.vulcan.spigot.check.impl.player.airplace.AirPlaceA;
import me.frep.vulcan.spigot.check.impl.player.baritone.BaritoneB;
import me.frep.vulcan.spigot.check.impl.player.ghosthand.GhostHandA;
import me.frep.vulcan.spigot.check.impl.player.groundspoof.GroundSpoofB;
import me.frep.vulcan.spigot.check.impl.player.groundspoof.GroundSpoofC;
import me.frep.vulcan.spigot.check.impl.player.improbable.ImprobableF;
import me.frep.vulcan.spigot.check.impl.player.invalid.InvalidC;
import me.frep.vulcan.spigot.check.impl.player.invalid.InvalidE;
import me.frep.vulcan.spigot.check.impl.player.invalid.InvalidF;
import me.frep.vulcan.spigot.check.impl.player.invalid.InvalidI;
import me.frep.vulcan.spigot.check.impl.player.scaffold.ScaffoldE;
import me.frep.vulcan.spigot.check.impl.player.scaffold.ScaffoldG;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.player.PlayerTeleportEvent;

/**
 * One player's state: the processors that follow it packet by packet, the last packet of each kind that the checks
 * read (null until one came), and one instance of each registered check.
 */
public class PlayerData {

    /** The registered checks. */
    static final List<Function<PlayerData, AbstractCheck>> CHECKS = new ArrayList<>();

    static {
        // player/badpackets
        CHECKS.add(BadPackets5::new);
        // Order counts: each player's check list is built in this order, and every packet and
        // event reaches that player's checks in this order.
        CHECKS.add(BadPackets6::new);
        CHECKS.add(BadPacketsB::new);
        CHECKS.add(BadPacketsC::new);
        CHECKS.add(BadPacketsD::new);
        CHECKS.add(BadPacketsE::new);
        CHECKS.add(BadPacketsF::new);
        CHECKS.add(BadPacketsG::new);
        CHECKS.add(BadPacketsH::new);
        CHECKS.add(BadPacketsI::new);
        CHECKS.add(BadPacketsJ::new);
        CHECKS.add(BadPacketsK::new);
        CHECKS.add(BadPacketsM::new);

        // combat/autoclicker
        CHECKS.add(AutoClickerB::new);
        // Each entry is called once per player with that player's data and must return a new
        // check; constructor references fit because each check is built from a PlayerData.
        CHECKS.add(AutoClickerC::new);
        CHECKS.add(AutoClickerD::new);
        CHECKS.add(AutoClickerE::new);
        CHECKS.add(AutoClickerF::new);
        CHECKS.add(AutoClickerI::new);
        CHECKS.add(AutoClickerJ::new);
        CHECKS.add(AutoClickerK::new);
        CHECKS.add(AutoClickerL::new);
        CHECKS.add(AutoClickerM::new);
        CHECKS.add(AutoClickerP::new);
        CHECKS.add(AutoClickerQ::new);
        CHECKS.add(AutoClickerT::new);

        // combat/aim
        CHECKS.add(AimB::new);
        // The list is filled once, when the class loads. An entry added later reaches only data
        // built after it, since each PlayerData maps the list into its own checks when it is
        // constructed.
        CHECKS.add(AimC::new);
        CHECKS.add(AimD::new);
        CHECKS.add(AimE::new);
        CHECKS.add(AimF::new);
        CHECKS.add(AimG::new);
        CHECKS.add(AimI::new);
        CHECKS.add(AimK::new);
        CHECKS.add(AimP::new);
        CHECKS.add(AimQ::new);
        CHECKS.add(AimS::new);
        CHECKS.add(AimU::new);
        CHECKS.add(AimY::new);

        // combat: killaura, reach, hitbox, velocity, criticals, autoblock, fastbow
        CHECKS.add(KillAuraB::new);
        CHECKS.add(KillAuraC::new);
        CHECKS.add(KillAuraD::new);
        CHECKS.add(KillAuraJ::new);
        CHECKS.add(KillAuraK::new);
        CHECKS.add(KillAuraL::new);
        CHECKS.add(ReachB::new);
        CHECKS.add(HitboxB::new);
        CHECKS.add(VelocityA::new);
        CHECKS.add(VelocityB::new);
        CHECKS.add(VelocityC::new);
        CHECKS.add(CriticalsA::new);
        CHECKS.add(CriticalsB::new);
        CHECKS.add(AutoBlockA::new);
        CHECKS.add(AutoBlockB::new);
        CHECKS.add(AutoBlockC::new);
        CHECKS.add(FastBowA::new);

        // movement: speed, strafe, step, jump, flight, motion, vclip, fastclimb, sprint
        CHECKS.add(SpeedA::new);
        CHECKS.add(SpeedE::new);
        CHECKS.add(StrafeA::new);
        CHECKS.add(StepA::new);
        CHECKS.add(JumpB::new);
        CHECKS.add(FlightD::new);
        CHECKS.add(MotionB::new);
        CHECKS.add(MotionC::new);
        CHECKS.add(MotionE::new);
        CHECKS.add(VClipA::new);
        CHECKS.add(FastClimbA::new);
        CHECKS.add(SprintA::new);

        // movement: noslow, elytra, boatfly, nosaddle, jesus, antilevitation
        CHECKS.add(NoSlowA::new);
        CHECKS.add(NoSlowB::new);
        CHECKS.add(NoSlowC::new);
        CHECKS.add(ElytraB::new);
        CHECKS.add(ElytraG::new);
        CHECKS.add(ElytraI::new);
        CHECKS.add(ElytraL::new);
        CHECKS.add(ElytraM::new);
        CHECKS.add(BoatFlyB::new);
        CHECKS.add(BoatFlyC::new);
        CHECKS.add(NoSaddleA::new);
        CHECKS.add(JesusC::new);
        CHECKS.add(JesusE::new);
        CHECKS.add(AntiLevitationA::new);

        // player: invalid, baritone, airplace, scaffold, groundspoof, ghosthand, improbable
        CHECKS.add(AirPlaceA::new);
        CHECKS.add(BaritoneB::new);
        CHECKS.add(GhostHandA::new);
        CHECKS.add(GroundSpoofB::new);
        CHECKS.add(GroundSpoofC::new);
        CHECKS.add(ImprobableF::new);
        CHECKS.add(InvalidC::new);
        CHECKS.add(InvalidE::new);
        CHECKS.add(InvalidF::new);
        CHECKS.add(InvalidI::new);
        CHECKS.add(ScaffoldE::new);
        CHECKS.add(ScaffoldG::new);
    }

    /** The key handed to every check's handlePacket; handleEvent gets PACKET_KEY ^ 0x365d58f15e42. */
    private static final long PACKET_KEY = 0x1f2e3d4c5b6aL;
    /**
     * Computed from PACKET_KEY at compile time, so the two keys always differ and change together.
     */
    private static final long EVENT_KEY = PACKET_KEY ^ 0x365d58f15e42L;

    private final Player player;
    /**
     * Field initializers run before the constructor body, so these processors are handed this data
     * while player is still null; a getPlayer call from their constructors would see null.
     */
    private final PositionProcessor positionProcessor = new PositionProcessor(this);
    private final RotationProcessor rotationProcessor = new RotationProcessor();
    private final CombatProcessor combatProcessor = new CombatProcessor(this);
    private final ConnectionProcessor connectionProcessor = new ConnectionProcessor();
    private final ExemptProcessor exemptProcessor = new ExemptProcessor(this);
    private final ClickProcessor clickProcessor = new ClickProcessor();
    private final ActionProcessor actionProcessor = new ActionProcessor(this);
    private final VelocityProcessor velocityProcessor = new VelocityProcessor(this);
    /**
     * Built in the constructor instead, after player is set, so the player is there when it is
     * made.
     */
    private final AttributeProcessor attributeProcessor;
    /**
     * Wall-clock milliseconds at the moment this data is built, not at the login itself.
     */
    private final long joinTime = System.currentTimeMillis();
    /**
     * Latest wrapper of each kind: null until the first such packet and replaced by each new one.
     * It is set before the processors and checks run, so while a packet of that kind is handled it
     * is that packet; during any other packet it is the last one of its kind.
     */
    private WrapperPlayClientPlayerFlying flyingWrapper;
    private WrapperPlayClientInteractEntity interactEntityWrapper;
    private WrapperPlayClientPlayerDigging diggingWrapper;
    private WrapperPlayClientPlayerBlockPlacement blockPlacement;
    private WrapperPlayClientHeldItemChange heldItemWrapper;
    private WrapperPlayClientEntityAction entityActionWrapper;
    /**
     * One instance per CHECKS entry, in that order, belonging to this player alone.
     */
    private final List<AbstractCheck> checks;

    public PlayerData(final Player player) {
        this.player = player;
        this.attributeProcessor = new AttributeProcessor(this);
        this.checks = CHECKS.stream().map(check -> check.apply(this)).collect(Collectors.toList());
    }

    /** A client packet: first the processors, then every check that disabledChecks leaves on, unless the player bypasses. */
    void handlePacket(final PacketReceiveEvent event) {
        // isFlying matches each of the client's movement packet kinds, with or without position
        // and rotation, so all of them take this branch.
        if (WrapperPlayClientPlayerFlying.isFlying(event.getPacketType())) {
            final WrapperPlayClientPlayerFlying flying = new WrapperPlayClientPlayerFlying(event);
            // Stored before the processors run, so any of them that reads getFlyingWrapper sees
            // this packet.
            flyingWrapper = flying;
            // The processors run in this fixed order on each movement packet. One that reads
            // another through this data sees it already updated only if it comes after it here, so
            // reordering can change what they compute.
            connectionProcessor.handleFlying(player);
            actionProcessor.handleFlying(flying);
            positionProcessor.handle(flying);
            rotationProcessor.handle(flying);
            combatProcessor.handleFlying();
            clickProcessor.handleFlying();
            velocityProcessor.handleFlying();
            attributeProcessor.handleFlying();
        } else if (event.getPacketType() == PacketType.Play.Client.INTERACT_ENTITY) {
            interactEntityWrapper = new WrapperPlayClientInteractEntity(event);
            combatProcessor.handleInteract(interactEntityWrapper);
        } else if (event.getPacketType() == PacketType.Play.Client.ANIMATION) {
            // Only the packet's timestamp goes on; the arm swing itself is not stored for checks.
            clickProcessor.handleArmAnimation(event.getTimestamp());
        } else if (event.getPacketType() == PacketType.Play.Client.PLAYER_DIGGING) {
            // Stored first; then the click processor and the action processor get the same
            // wrapper, in that order.
            diggingWrapper = new WrapperPlayClientPlayerDigging(event);
            clickProcessor.handleDigging(diggingWrapper);
            actionProcessor.handleDigging(diggingWrapper);
        } else if (event.getPacketType() == PacketType.Play.Client.PLAYER_BLOCK_PLACEMENT) {
            blockPlacement = new WrapperPlayClientPlayerBlockPlacement(event);
            // The placement is stored but not passed; the action processor is only told that one
            // happened.
            actionProcessor.handleBlockPlace();
        } else if (event.getPacketType() == PacketType.Play.Client.HELD_ITEM_CHANGE) {
            heldItemWrapper = new WrapperPlayClientHeldItemChange(event);
            actionProcessor.handleHeldItemChange();
        } else if (event.getPacketType() == PacketType.Play.Client.ENTITY_ACTION) {
            entityActionWrapper = new WrapperPlayClientEntityAction(event);
            actionProcessor.handleEntityAction(entityActionWrapper);
        } else if (event.getPacketType() == PacketType.Play.Client.VEHICLE_MOVE) {
            // Vehicle moves go only to the position processor and are not kept for checks.
            positionProcessor.handleVehicleMove(new WrapperPlayClientVehicleMove(event));
        } else if (event.getPacketType() == PacketType.Play.Client.TELEPORT_CONFIRM) {
            connectionProcessor.handleTeleportConfirm();
        } else if (event.getPacketType() == PacketType.Play.Client.WINDOW_CONFIRMATION) {
            // The action id is read once and handed to the connection processor, then to the
            // velocity processor.
            final short id = new WrapperPlayClientWindowConfirmation(event).getActionId();
            connectionProcessor.handleTransaction(id);
            velocityProcessor.handleTransaction(id);
        }
        // Runs for every received packet, including kinds that matched no branch above, so checks
        // also see packets the processors ignored.
        for (final AbstractCheck check : checks) {
            // Tested anew for each packet and each check, so turning a check off or granting a
            // bypass takes effect on the next packet.
            if (check.isIgnored(new Object[0]) || check.isBypassed(new Object[0])) continue;
            try {
                // Each call gets a new array holding the packet key and the event.
                check.handlePacket(new Object[]{PACKET_KEY, event});
            } catch (RuntimeException exception) {
                report(check, exception);
            }
        }
    }

    /** A server event: first the processors, then every check that disabledChecks leaves on, unless the player bypasses. */
    void handleEvent(final Event event) {
        // The teleport target goes to the position processor before anything else sees the event;
        // other event types skip this step.
        if (event instanceof PlayerTeleportEvent) positionProcessor.handleTeleport(((PlayerTeleportEvent) event).getTo());
        // Every event, of any type, reaches both of these processors.
        actionProcessor.handleEvent(event);
        clickProcessor.handleEvent(event);
        for (final AbstractCheck check : checks) {
            if (check.isIgnored(new Object[0]) || check.isBypassed(new Object[0])) continue;
            try {
                // The same loop as for packets, with the event key in front.
                check.handleEvent(new Object[]{EVENT_KEY, event});
            } catch (RuntimeException exception) {
                report(check, exception);
            }
        }
    }

    /** A packet that the server sends the player: the velocity it gives it, by knockback or an explosion. */
    void handlePacketSend(final PacketSendEvent event) {
        // Outgoing packets reach only the velocity processor; no check is called, and packet kinds
        // other than these two are dropped.
        if (event.getPacketType() == PacketType.Play.Server.ENTITY_VELOCITY) {
            velocityProcessor.handleVelocity(new WrapperPlayServerEntityVelocity(event));
        } else if (event.getPacketType() == PacketType.Play.Server.EXPLOSION) {
            velocityProcessor.handleExplosion(new WrapperPlayServerExplosion(event));
        }
    }

    /** A check that throws is logged, and the other checks still get the packet or event. */
    private void report(final AbstractCheck check, final RuntimeException exception) {
        // Logs at warning level with the exception's string form, not its stack trace, so a check
        // that throws on every packet logs once per packet.
        VulcanPlugin.INSTANCE.getLogger().warning(check.getClass().getSimpleName() + " threw on " + player.getName() + ": " + exception);
    }

    /**
     * None of these getters read args. The ones declared with Object[] need an array passed, even
     * an empty one, while the varargs ones can be called with none.
     */
    public Player getPlayer(final Object[] args) {
        return player;
    }

    /**
     * Returns the same list the handle methods walk, not a copy.
     */
    public List<AbstractCheck> getChecks(final Object[] args) {
        return checks;
    }

    public PositionProcessor getPositionProcessor(final Object... args) {
        return positionProcessor;
    }

    public RotationProcessor getRotationProcessor(final Object[] args) {
        return rotationProcessor;
    }

    public CombatProcessor getCombatProcessor(final Object[] args) {
        return combatProcessor;
    }

    public ConnectionProcessor getConnectionProcessor(final Object[] args) {
        return connectionProcessor;
    }

    public ExemptProcessor getExemptProcessor(final Object[] args) {
        return exemptProcessor;
    }

    public ClickProcessor getClickProcessor(final Object... args) {
        return clickProcessor;
    }

    public ActionProcessor getActionProcessor(final Object... args) {
        return actionProcessor;
    }

    /**
     * The player's Bukkit entity id, read live on each call.
     */
    public int getEntityId(final Object[] args) {
        return player.getEntityId();
    }

    /**
     * Null until the first movement packet arrives.
     */
    public WrapperPlayClientPlayerFlying getFlyingWrapper(final Object[] args) {
        return flyingWrapper;
    }

    public WrapperPlayClientInteractEntity getInteractEntityWrapper(final Object[] args) {
        return interactEntityWrapper;
    }

    public WrapperPlayClientPlayerDigging getDiggingWrapper(final Object[] args) {
        return diggingWrapper;
    }

    public WrapperPlayClientPlayerBlockPlacement getBlockPlacement(final Object[] args) {
        return blockPlacement;
    }

    public WrapperPlayClientHeldItemChange getHeldItemWrapper(final Object[] args) {
        return heldItemWrapper;
    }

    public WrapperPlayClientEntityAction getEntityActionWrapper(final Object[] args) {
        return entityActionWrapper;
    }

    public VelocityProcessor getVelocityProcessor(final Object[] args) {
        return velocityProcessor;
    }

    public AttributeProcessor getAttributeProcessor(final Object[] args) {
        return attributeProcessor;
    }

    /** When the player joined, in milliseconds. */
    public long getJoinTime(final Object... args) {
        return joinTime;
    }

    /** The violations of the player's scaffold checks, summed. */
    public int getScaffoldViolations(final Object... args) {
        // Picks checks by the package of their class, so any check class in a package ending
        // .scaffold counts, and ignored or bypassed ones are summed too. With ScaffoldE at 3 and
        // ScaffoldG at 2 the result is 5; with no such checks it is 0.
        return checks.stream().filter(check -> check.getClass().getPackageName().endsWith(".scaffold"))
                .mapToInt(check -> check.getViolations(new Object[0])).sum();
    }
}
