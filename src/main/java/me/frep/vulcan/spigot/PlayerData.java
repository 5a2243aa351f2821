package me.frep.vulcan.spigot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import com.github.retrooper.packetevents.event.PacketReceiveEvent;
import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientInteractEntity;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientPlayerFlying;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientWindowConfirmation;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerEntityVelocity;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerPlayerPositionAndLook;

import me.frep.vulcan.spigot.check.AbstractCheck;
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
            velocityProcessor.handleFlying();
            connectionProcessor.handleTick(player);
        } else if (event.getPacketType() == PacketType.Play.Client.INTERACT_ENTITY) {
            interactEntityWrapper = new WrapperPlayClientInteractEntity(event); // owned by issue 4
            combatProcessor.handleInteract(new WrapperPlayClientInteractEntity(event));
        } else if (event.getPacketType() == PacketType.Play.Client.WINDOW_CONFIRMATION) {
            final short id = new WrapperPlayClientWindowConfirmation(event).getActionId();
            connectionProcessor.handleTransaction(id);
            velocityProcessor.handleTransaction(id);
        }
        actionProcessor.handlePacket(event);
        clickProcessor.handlePacket(event); // owned by issue 5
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

    private final ActionProcessor actionProcessor = new ActionProcessor(this); // owned by issue 4
    private final VelocityProcessor velocityProcessor = new VelocityProcessor(this);
    private final ClickProcessor clickProcessor = new ClickProcessor(); // owned by issue 5
    /** Before the first interact-entity packet: one with no fields (action INTERACT), as the checks read it on every packet. */
    private WrapperPlayClientInteractEntity interactEntityWrapper = new WrapperPlayClientInteractEntity(
            new PacketReceiveEvent(null, PacketType.Play.Client.INTERACT_ENTITY, Map.of())); // owned by issue 4

    /** A packet the server sends the player: the velocity it gives it, the position it sets. */
    void handleSend(final PacketSendEvent event) {
        if (event.getPacketType() == PacketType.Play.Server.ENTITY_VELOCITY) {
            velocityProcessor.handleVelocity(new WrapperPlayServerEntityVelocity(event));
        } else if (event.getPacketType() == PacketType.Play.Server.PLAYER_POSITION_AND_LOOK) {
            positionProcessor.handleServerPosition(new WrapperPlayServerPlayerPositionAndLook(event));
        }
    }

    public ActionProcessor getActionProcessor(final Object[] args) { // owned by issue 4
        return actionProcessor;
    }

    public VelocityProcessor getVelocityProcessor(final Object[] args) {
        return velocityProcessor;
    }

    public ClickProcessor getClickProcessor(final Object[] args) { // owned by issue 5
        return clickProcessor;
    }

    public WrapperPlayClientInteractEntity getInteractEntityWrapper(final Object[] args) { // owned by issue 4
        return interactEntityWrapper;
    }
}
