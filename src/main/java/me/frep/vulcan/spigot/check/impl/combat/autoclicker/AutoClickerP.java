package me.frep.vulcan.spigot.check.impl.combat.autoclicker;

import com.github.retrooper.packetevents.event.PacketEvent;
import com.google.common.collect.Lists;

import java.util.Deque;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.MathUtil;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.event.Event;

@CheckInfo(name = "Auto Clicker", type = 'P', complexType = "Identical", description = "Identical statistical values.")
public class AutoClickerP extends AbstractCheck {

    /**
     * Stores the click delays of the current sample.
     */
    private final Deque delays = Lists.newLinkedList();

    /**
     * Stores the statistics of the previous sample.
     */
    private double previousAverage, previousDeviation, previousVariance;

    public AutoClickerP(PlayerData data) {
        super(data);
    }

    @Override
    public void handlePacket(Object[] args) {
        long key = (Long) args[0];
        PacketEvent event = (PacketEvent) args[1];
        if (!isArmAnimation(new Object[]{event, key ^ 0x15cc9f058c5bL})) {
            return;
        }
        if (isExempt(new Object[]{key ^ 0x367641b4665eL, new ExemptType[]{ExemptType.AUTOCLICKER}})) {
            return;
        }
        long delay;
        // The delay of the latest click.
        delay = this.data.getClickProcessor(new Object[0]).getDelay(new Object[0]);
        // Reset the sample if the delay is too long.
        if (delay > 5000) {
            this.delays.clear();
            return;
        }
        // Add the new delay.
        this.delays.add(delay);
        // Return until the sample holds 15 delays.
        if (this.delays.size() != 15) {
            return;
        }
        // The average of the delays.
        double average = MathUtil.getAverage(new Object[]{key ^ 0x50db723eb47eL, this.delays});
        // The standard deviation of the delays.
        double deviation = MathUtil.getStandardDeviation(new Object[]{this.delays, key ^ 0x7fa6f7464acL});
        // The variance of the delays.
        double variance = MathUtil.getVariance(new Object[]{key ^ 0x8475317573dL, this.delays});
        // Statistics identical to the previous sample are suspicious.
        if (average == this.previousAverage && deviation == this.previousDeviation && variance == this.previousVariance) {
            if (increaseBuffer(new Object[0]) > maxBuffer) {
                flag(new Object[]{key ^ 0x2dc07e14054fL});
            }
        } else {
            this.decreaseBuffer(new Object[0]);
        }
        this.previousAverage = average;
        this.previousDeviation = deviation;
        this.previousVariance = variance;
        // Clear the sample.
        this.delays.clear();
    }

    @Override
    public void handleEvent(Object[] args) {
        long key = (Long) args[0];
        Event event = (Event) args[1];
    }
}
