package me.frep.vulcan.spigot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import com.github.retrooper.packetevents.event.PacketReceiveEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientEntityAction;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientInteractEntity;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientPlayerDigging;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientPlayerFlying;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientVehicleMove;

import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.impl.movement.antilevitation.AntiLevitationA;
import me.frep.vulcan.spigot.check.impl.movement.boatfly.BoatFlyB;
import me.frep.vulcan.spigot.check.impl.movement.boatfly.BoatFlyC;
import me.frep.vulcan.spigot.check.impl.movement.elytra.ElytraB;
import me.frep.vulcan.spigot.check.impl.movement.elytra.ElytraG;
import me.frep.vulcan.spigot.check.impl.movement.elytra.ElytraI;
import me.frep.vulcan.spigot.check.impl.movement.elytra.ElytraL;
import me.frep.vulcan.spigot.check.impl.movement.elytra.ElytraM;
import me.frep.vulcan.spigot.check.impl.movement.jesus.JesusC;
import me.frep.vulcan.spigot.check.impl.movement.jesus.JesusE;
import me.frep.vulcan.spigot.check.impl.movement.nosaddle.NoSaddleA;
import me.frep.vulcan.spigot.check.impl.movement.noslow.NoSlowA;
import me.frep.vulcan.spigot.check.impl.movement.noslow.NoSlowB;
import me.frep.vulcan.spigot.check.impl.movement.noslow.NoSlowC;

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
    private final ActionProcessor actionProcessor = new ActionProcessor(this); // owned by issue 4
    private WrapperPlayClientPlayerDigging diggingWrapper;
    private final List<AbstractCheck> checks;

    public PlayerData(final Player player) {
        this.player = player;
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
            actionProcessor.handleFlying(flying);
            positionProcessor.tick(flying);
        } else if (event.getPacketType() == PacketType.Play.Client.INTERACT_ENTITY) {
            combatProcessor.handleInteract(new WrapperPlayClientInteractEntity(event));
        } else if (event.getPacketType() == PacketType.Play.Client.VEHICLE_MOVE) {
            positionProcessor.handleVehicleMove(new WrapperPlayClientVehicleMove(event));
        } else if (event.getPacketType() == PacketType.Play.Client.PLAYER_BLOCK_PLACEMENT) {
            actionProcessor.handleBlockPlacement();
        } else if (event.getPacketType() == PacketType.Play.Client.PLAYER_DIGGING) {
            diggingWrapper = new WrapperPlayClientPlayerDigging(event);
        } else if (event.getPacketType() == PacketType.Play.Client.ENTITY_ACTION) {
            actionProcessor.handleEntityAction(new WrapperPlayClientEntityAction(event));
        }
        for (final AbstractCheck check : checks) {
            check.handlePacket(new Object[]{PACKET_KEY, event});
        }
    }

    void handleEvent(final Event event) {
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

    public ActionProcessor getActionProcessor(final Object[] args) { // owned by issue 4
        return actionProcessor;
    }

    /** The last player-digging packet. */
    public WrapperPlayClientPlayerDigging getDiggingWrapper(final Object[] args) {
        return diggingWrapper;
    }
}
