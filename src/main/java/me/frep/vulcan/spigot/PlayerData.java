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

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/** One player's state: the processors that follow it packet by packet, and one instance of each registered check. */
public class PlayerData {

    /** The registered checks. */
    static final List<Function<PlayerData, AbstractCheck>> CHECKS = new ArrayList<>();

    static {
        // player/badpackets

        // combat/autoclicker
        CHECKS.add(AutoClickerB::new);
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
    private final ClickProcessor clickProcessor = new ClickProcessor();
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
            clickProcessor.handleFlying();
        } else if (event.getPacketType() == PacketType.Play.Client.INTERACT_ENTITY) {
            combatProcessor.handleInteract(new WrapperPlayClientInteractEntity(event));
        } else if (event.getPacketType() == PacketType.Play.Client.ANIMATION) {
            clickProcessor.handleArmAnimation();
        } else if (event.getPacketType() == PacketType.Play.Client.PLAYER_DIGGING) {
            clickProcessor.handleDigging(new WrapperPlayClientPlayerDigging(event));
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

    public ClickProcessor getClickProcessor(final Object... args) {
        return clickProcessor;
    }
}
