package me.frep.vulcan.spigot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import com.github.retrooper.packetevents.event.PacketReceiveEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientInteractEntity;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientPlayerDigging;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientPlayerFlying;

import me.frep.vulcan.spigot.check.AbstractCheck;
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
    private static final long EVENT_KEY = PACKET_KEY ^ 0x365d58f15e42L;

    private final Player player;
    private final PositionProcessor positionProcessor = new PositionProcessor(this);
    private final RotationProcessor rotationProcessor = new RotationProcessor();
    private final CombatProcessor combatProcessor = new CombatProcessor(this);
    private final ConnectionProcessor connectionProcessor = new ConnectionProcessor();
    private final ExemptProcessor exemptProcessor = new ExemptProcessor(this);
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
            actionProcessor.handleFlying(); // owned by issue 4
        } else if (event.getPacketType() == PacketType.Play.Client.INTERACT_ENTITY) {
            combatProcessor.handleInteract(new WrapperPlayClientInteractEntity(event));
        } else if (event.getPacketType() == PacketType.Play.Client.PLAYER_DIGGING) {
            diggingWrapper = new WrapperPlayClientPlayerDigging(event); // owned by issue 4
        } else if (event.getPacketType() == PacketType.Play.Client.TELEPORT_CONFIRM) {
            connectionProcessor.handleTeleportConfirm();
        }
        for (final AbstractCheck check : checks) {
            check.handlePacket(new Object[]{PACKET_KEY, event});
        }
    }

    void handleEvent(final Event event) {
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

    private final long joinTime = System.currentTimeMillis();
    private final ActionProcessor actionProcessor = new ActionProcessor(); // owned by issue 4
    private final VelocityProcessor velocityProcessor = new VelocityProcessor(); // owned by issue 7
    private WrapperPlayClientPlayerDigging diggingWrapper; // owned by issue 4

    /** When the player joined, in milliseconds. */
    public long getJoinTime(final Object... args) {
        return joinTime;
    }

    /** The violations of the player's scaffold checks, summed. */
    public int getScaffoldViolations(final Object... args) {
        return checks.stream().filter(check -> check.getClass().getPackageName().endsWith(".scaffold"))
                .mapToInt(check -> check.getViolations(new Object[0])).sum();
    }

    public ActionProcessor getActionProcessor(final Object... args) {
        return actionProcessor; // owned by issue 4
    }

    public VelocityProcessor getVelocityProcessor(final Object[] args) {
        return velocityProcessor; // owned by issue 7
    }

    public WrapperPlayClientPlayerDigging getDiggingWrapper(final Object[] args) {
        return diggingWrapper; // owned by issue 4
    }
}
