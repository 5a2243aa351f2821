package me.frep.vulcan.spigot;

/** The conditions under which a check leaves a player alone; {@link ExemptProcessor} tells which hold. */
public enum ExemptType {
    CREATIVE,
    SPECTATOR
}
