package me.frep.vulcan.spigot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import com.github.retrooper.packetevents.event.PacketReceiveEvent;
import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.util.Vector3d;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientEntityAction;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientInteractEntity;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientPlayerFlying;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerEntityVelocity;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerExplosion;

import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.impl.movement.fastclimb.FastClimbA;
import me.frep.vulcan.spigot.check.impl.movement.flight.FlightD;
import me.frep.vulcan.spigot.check.impl.movement.jump.JumpB;
import me.frep.vulcan.spigot.check.impl.movement.motion.MotionB;
import me.frep.vulcan.spigot.check.impl.movement.motion.MotionC;
import me.frep.vulcan.spigot.check.impl.movement.motion.MotionE;
import me.frep.vulcan.spigot.check.impl.movement.speed.SpeedA;
import me.frep.vulcan.spigot.check.impl.movement.speed.SpeedE;
import me.frep.vulcan.spigot.check.impl.movement.sprint.SprintA;
import me.frep.vulcan.spigot.check.impl.movement.step.StepA;
import me.frep.vulcan.spigot.check.impl.movement.strafe.StrafeA;
import me.frep.vulcan.spigot.check.impl.movement.vclip.VClipA;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/** One player's state: the processors that follow it packet by packet, and one instance of each registered check. */
public class PlayerData {

    /** The registered checks. */
    static final List<Function<PlayerData, AbstractCheck>> CHECKS = new ArrayList<>();

    static {
        // player/badpackets

        // combat/autoclicker

        // combat/aim

        // combat: killaura, reach, hitbox, velocity, criticals, autoblock, fastbow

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

        // player: invalid, baritone, airplace, scaffold, groundspoof, ghosthand, improbable
    }

    /** The key handed to every check's handlePacket; handleEvent gets PACKET_KEY ^ 0x365d58f15e42. */
    private static final long PACKET_KEY = 0x1f2e3d4c5b6aL;
    private static final long EVENT_KEY = PACKET_KEY ^ 0x365d58f15e42L;

    private final Player player;
    private final PositionProcessor positionProcessor = new PositionProcessor(this);
    private final RotationProcessor rotationProcessor = new RotationProcessor();
    private final CombatProcessor combatProcessor = new CombatProcessor(this);
    private final ConnectionProcessor connectionProcessor = new ConnectionProcessor();
    private final ExemptProcessor exemptProcessor = new ExemptProcessor(this);
    private final ActionProcessor actionProcessor = new ActionProcessor(this);
    private final VelocityProcessor velocityProcessor = new VelocityProcessor();
    private final AttributeProcessor attributeProcessor;
    private final List<AbstractCheck> checks;

    public PlayerData(final Player player) {
        this.player = player;
        this.attributeProcessor = new AttributeProcessor(this);
        this.checks = CHECKS.stream().map(check -> check.apply(this)).collect(Collectors.toList());
    }

    /** A client packet: first the processors, then every check. */
    void handlePacket(final PacketReceiveEvent event) {
        if (WrapperPlayClientPlayerFlying.isFlying(event.getPacketType())) {
            final WrapperPlayClientPlayerFlying flying = new WrapperPlayClientPlayerFlying(event);
            connectionProcessor.handleFlying();
            positionProcessor.handle(flying);
            rotationProcessor.handle(flying);
            combatProcessor.handleFlying();
            actionProcessor.handleFlying();
            velocityProcessor.handleFlying();
            attributeProcessor.handleFlying();
        } else if (event.getPacketType() == PacketType.Play.Client.INTERACT_ENTITY) {
            combatProcessor.handleInteract(new WrapperPlayClientInteractEntity(event));
        } else if (event.getPacketType() == PacketType.Play.Client.ENTITY_ACTION) {
            actionProcessor.handleEntityAction(new WrapperPlayClientEntityAction(event));
        } else if (event.getPacketType() == PacketType.Play.Client.STEER_VEHICLE
                || event.getPacketType() == PacketType.Play.Client.VEHICLE_MOVE) {
            positionProcessor.handleVehicle();
        } else if (event.getPacketType() == PacketType.Play.Client.PONG) { // owned by issue 7
            connectionProcessor.handleTransaction();
        }
        for (final AbstractCheck check : checks) {
            check.handlePacket(new Object[]{PACKET_KEY, event});
        }
    }

    void handleEvent(final Event event) {
        positionProcessor.handleEvent(event);
        actionProcessor.handleEvent(event);
        for (final AbstractCheck check : checks) {
            check.handleEvent(new Object[]{EVENT_KEY, event});
        }
    }

    public Player getPlayer(final Object[] args) {
        return player;
    }

    public List<AbstractCheck> getChecks(final Object[] args) {
        return checks;
    }

    public PositionProcessor getPositionProcessor(final Object[] args) {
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

    /** A packet that the server sends the player: the processors that follow what the server tells the client. */
    void handlePacketSend(final PacketSendEvent event) {
        if (event.getPacketType() == PacketType.Play.Server.ENTITY_VELOCITY) {
            final WrapperPlayServerEntityVelocity wrapper = new WrapperPlayServerEntityVelocity(event);
            final Vector3d velocity = wrapper.getVelocity();
            if (wrapper.getEntityId() == player.getEntityId()) velocityProcessor.handleVelocity(velocity.getX(), velocity.getY(), velocity.getZ());
        } else if (event.getPacketType() == PacketType.Play.Server.EXPLOSION) {
            velocityProcessor.handleExplosion(new WrapperPlayServerExplosion(event).getPlayerMotion().getY());
        } else if (event.getPacketType() == PacketType.Play.Server.PLAYER_POSITION_AND_LOOK) { // owned by issue 4
            positionProcessor.handleTeleport();
        }
    }

    public ActionProcessor getActionProcessor(final Object[] args) { // owned by issue 4
        return actionProcessor;
    }

    public VelocityProcessor getVelocityProcessor(final Object[] args) { // owned by issue 7
        return velocityProcessor;
    }

    public AttributeProcessor getAttributeProcessor(final Object[] args) {
        return attributeProcessor;
    }
}
