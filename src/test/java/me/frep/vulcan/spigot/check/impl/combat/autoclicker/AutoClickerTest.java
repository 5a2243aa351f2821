package me.frep.vulcan.spigot.check.impl.combat.autoclicker;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.frep.vulcan.spigot.TestServer;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** Each auto clicker check fails on clicks made for it: a number of clicks, the ticks between them cycling. */
class AutoClickerTest {

    /** Joins the player and sends the clicks, each after its ticks of flying packets; gives what the plugin logged. */
    static List<String> click(final String name, final int count, final int... ticks) {
        final List<String> lines = new ArrayList<>(List.of("join " + name + " 0 64 0"));
        for (int i = 0; i < count; i++) {
            lines.add("repeat " + ticks[i % ticks.length] + " packet " + name + " PLAYER_FLYING onGround=true");
            lines.add("packet " + name + " ANIMATION");
        }
        return TestServer.run(lines.toArray(new String[0]));
    }

    @ParameterizedTest
    @CsvSource(delimiter = ';', value = {
        "B; Deviation; 201; 2", // 100 ms apart: under 167 ms
        "C; Rounded; 81; 2", // 10 CPS exactly
        "D; Skewness; 201; 3 3 3 3 3 3 3 3 3 1", // a few short delays among long ones
        "E; Variance; 201; 2",
        "F; Distinct; 201; 2",
        "I; Kurtosis; 201; 2 3", // two values: kurtosis 1
        "J; Range; 41; 2",
        "K; Average Difference; 251; 2",
        "L; Kurtosis Difference; 201; 2 3",
        "M; Variance Difference; 201; 2",
        "P; Identical; 76; 2",
        "Q; Average Deviation; 45; 2",
        "T; Kurtosis; 30; 1 2 3 4 5", // spread evenly: kurtosis 1.7
    })
    void failsOnClicksMadeForIt(final char type, final String complexType, final int count, final String ticks) {
        final int[] pattern = Arrays.stream(ticks.split(" ")).mapToInt(Integer::parseInt).toArray();
        final String alert = "Clicker" + type + " failed Auto Clicker (" + complexType + ") [Type " + type + "] VL 1";
        assertTrue(click("Clicker" + type, count, pattern).stream().anyMatch(line -> line.startsWith(alert)), alert);
    }
}
