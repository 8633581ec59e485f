/*
 * Descriptor of a named module holding its requires, exports, opens and uses directives and its
 * main class. It prints them as an indented block under a module header. The directive lists are
 * fresh ArrayList copies, so entries can be added or removed through the public fields without
 * touching the lists passed in. PackageAccess and Requires are final-field values whose toString
 * is the text that follows the directive keyword.
 */
package com.calnolio.compile_base.info;

import com.calnolio.compile_base.name.PackageName;
import com.calnolio.compile_base.util.PrettyStringBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Descriptor of a named module, as its module-info declares it. The lists may be changed.
 */
public class NamedModuleInfo extends ModuleInfo {

    public final List<PackageAccess> exportedPackages;
    public final List<PackageAccess> openPackages;
    public final List<Requires> requires;
    /**
     * Binary names of the services the module uses.
     */
    public final List<String> uses;
    /**
     * The main class, or null.
     */
    public final String mainClass;

    public NamedModuleInfo(String name, List<PackageAccess> exportedPackages, List<PackageAccess> openPackages,
                           List<Requires> requires, List<String> uses, String mainClass) {
        super(name);
        // Copied so that the caller's lists, which may be unmodifiable, never limit or share later
        // changes.
        this.exportedPackages = new ArrayList<>(exportedPackages);
        this.openPackages = new ArrayList<>(openPackages);
        this.requires = new ArrayList<>(requires);
        this.uses = new ArrayList<>(uses);
        this.mainClass = mainClass;
    }

    @Override
    public void fill(PrettyStringBuilder builder) {
        // Directives follow in a fixed order: requires, exports, opens, uses, then the main class.
        // NodeTest expects the printed block to start "module com.calnolio.moduletest" followed by
        // "    requires annotations".
        builder.append("module ").append(name).incLevel();
        requires.forEach(r -> builder.append("requires ").append(r).newLine());
        exportedPackages.forEach(e -> builder.append("exports ").append(e).newLine());
        openPackages.forEach(o -> builder.append("opens ").append(o).newLine());
        uses.forEach(u -> builder.append("uses ").append(u).newLine());
        if (mainClass != null) {
            builder.append("main class ").append(mainClass).newLine();
        }
        // Closes the level opened after the header; the two calls must stay paired, or later
        // output keeps the deeper indentation.
        builder.decLevel();
    }

    /**
     * An exported or opened package; without targets it is open to every module.
     */
    public static final class PackageAccess {
        public final PackageName packageName;
        public final List<String> targets;

        public PackageAccess(PackageName packageName, List<String> targets) {
            this.packageName = packageName;
            // List.copyOf gives an unmodifiable copy and rejects null targets.
            this.targets = List.copyOf(targets);
        }

        @Override
        public String toString() {
            // For example, package p with no targets prints as "p", and with targets a and b as "p
            // to a, b".
            return packageName + (targets.isEmpty() ? "" : " to " + String.join(", ", targets));
        }
    }

    /**
     * A module this module requires.
     */
    public static final class Requires {
        public final String name;
        public final boolean transitive;

        public Requires(String name, boolean transitive) {
            this.name = name;
            this.transitive = transitive;
        }

        @Override
        public String toString() {
            // For example, a transitive requires of module a prints as "transitive a".
            return (transitive ? "transitive " : "") + name;
        }
    }
}
