package me.frep.vulcan.spigot.check.impl.combat.autoclicker;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.function.IntToLongFunction;
import java.util.stream.Stream;

import me.frep.vulcan.spigot.TestServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

/**
 * Each auto clicker check fails on clicks made for it and stays quiet on clicks by hand. All the players click in one
 * run, at their delays by the server's clock, each sending a flying packet every 50 ms.
 */
class AutoClickerTest {

    /** Type; complex type; clicks; delays in ms, cycling; the hand player that the check leaves alone. */
    static Stream<String> cases() {
        // Fields are split on "; " exactly, so that spacing must be kept.
        return Stream.of(
            "B; Deviation; 201; 50; Hand", // under 167 ms on average, with a deviation under 20 ms
            "C; Rounded; 81; 100; Hand", // 10 CPS exactly
            "D; Skewness; 201; 100 100 100 100 100 100 100 100 100 30; Hand", // a few short delays among long ones
            "E; Variance; 201; 100; Hand",
            "F; Distinct; 201; 100; Hand",
            "I; Kurtosis; 201; 100; Hand",
            "J; Range; 41; 100; Hand",
            "K; Average Difference; 251; 50; Hand",
            "L; Kurtosis Difference; 201; 100; Hand",
            "M; Variance Difference; 201; 100; Hand",
            "P; Identical; 76; 100; Hand",
            "Q; Average Deviation; 45; 100; Slow", // under 150 ms on average
            "T; Kurtosis; 30; 100; Hand");
    }

    /**
     * Filled once for all cases: every player clicks in the same run.
     */
    private static List<String> log;

    /** The clicks of each case's player, and of two players by hand: 125 ± 38 ms and 200 ± 60 ms, the same each run. */
    @BeforeAll
    static void click() {
        final Map<Long, List<String>> timeline = new TreeMap<>();
        // Fixed seed: the hand players click the same way every run.
        final Random random = new Random(16);
        final List<String> lines = new ArrayList<>();
        long end = 0;
        for (final String line : cases().toArray(String[]::new)) {
            final String[] fields = line.split("; ");
            final long[] delays = Arrays.stream(fields[3].split(" ")).mapToLong(Long::parseLong).toArray();
            // Delays cycle by index. For D that means nine 100 ms gaps, then one of 30.
            end = Math.max(end, clicks(timeline, lines, "Clicker" + fields[0], Integer.parseInt(fields[2]), i -> delays[i % delays.length]));
        }
        end = Math.max(end, clicks(timeline, lines, "Hand", 251, i -> Math.round(125 + 38 * random.nextGaussian())));
        end = Math.max(end, clicks(timeline, lines, "Slow", 151, i -> Math.round(200 + 60 * random.nextGaussian())));
        // Each join line names one player, and each player gets a flying packet every 50 ms up to
        // the last click.
        for (final String join : new ArrayList<>(lines)) {
            final String name = join.split(" ")[1];
            // Put first, so at a shared millisecond the flying packet comes before any click.
            for (long time = 0; time <= end; time += 50) timeline.computeIfAbsent(time, t -> new ArrayList<>()).add(0, "packet " + name + " PLAYER_FLYING onGround=true");
        }
        long now = 0;
        for (final Map.Entry<Long, List<String>> entry : timeline.entrySet()) {
            // The gaps between timeline entries become sleeps. Times with nothing on them are
            // skipped.
            if (entry.getKey() > now) lines.add("sleep " + (entry.getKey() - now));
            now = entry.getKey();
            lines.addAll(entry.getValue());
        }
        log = TestServer.run(lines.toArray(new String[0]));
    }

    /** Joins the player and puts its clicks on the timeline; gives the time of the last. */
    private static long clicks(final Map<Long, List<String>> timeline, final List<String> lines, final String name, final int count,
                               final IntToLongFunction delay) {
        lines.add("join " + name + " 0 64 0");
        // Starting at 25 ms, delays of 50 or 100 put every click between two flying packets.
        long time = 25;
        for (int i = 0; i < count; i++) {
            // At least 1 ms, so a low Gaussian draw (125 + 38 * -3.5 = -8) can't move a click back
            // in time.
            time += Math.max(1, delay.applyAsLong(i));
            timeline.computeIfAbsent(time, t -> new ArrayList<>()).add("packet " + name + " ANIMATION");
        }
        return time;
    }

    @ParameterizedTest
    @MethodSource("cases")
    void failsOnClicksMadeForItAndNotByHand(final String line) {
        final String[] fields = line.split("; ");
        final String check = " failed Auto Clicker (" + fields[1] + ") [Type " + fields[0] + "]";
        // The clicker must have an alert line whose text continues with " VL 1".
        assertTrue(log.stream().anyMatch(entry -> entry.startsWith("Clicker" + fields[0] + check + " VL 1")), check);
        // The hand player named in the case must have no alert of that check at all.
        assertTrue(log.stream().noneMatch(entry -> entry.startsWith(fields[4] + check)), fields[4] + check);
    }
}
