package me.frep.vulcan.spigot.check.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** What a check is: its name, type letter and complex type name the alert. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CheckInfo {

    /**
     * AbstractCheck.fail reads these at runtime to build the alert, which needs the RUNTIME
     * retention.
     */
    String name();

    char type();

    String complexType();

    boolean experimental() default false;

    String description();
}
