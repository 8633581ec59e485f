/*
 * Collects the changes found while comparing two nodes and reports on them. Each added change is
 * indexed twice, by severity level and by the node it concerns. Callers can then ask for the
 * overall severity, for one node's changes filtered by kind, or for every change. The detail text
 * prints the levels from breaking to retaining, each as an underlined section whose changes are
 * grouped under their classification label. The text builder is handed the lookup from setLookup;
 * until that is called, the lookup returns null for every name.
 */
package com.calnolio.compile_ast.diff;

import com.calnolio.compile_ast.node.Node;
import com.calnolio.compile_base.info.common.TypeInfo;
import com.calnolio.compile_base.util.PrettyStringBuilder;
import com.calnolio.compile_base.util.PrettyStringSource;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Nullable;

/**
 * This class represents the change-state between two different {@link Node}s and holds changes of every severity level.
 */
public class ComparisonResult implements PrettyStringSource {

    /**
     * Lists are created on first use, so a level with no changes has no key; readers treat a
     * missing key like an empty list.
     */
    private final Map<ChangeLevel, List<Change>> changesByLevel = new HashMap<>();
    /**
     * Keyed by each change's differing node, which has no non-null annotation; HashMap accepts a
     * null key.
     */
    private final Map<Node, List<Change>> changesByNode = new HashMap<>();
    private TypeInfo.Lookup lookup = name -> null;

    /**
     * Indexes the change under its level and under its node; both lists keep insertion order.
     */
    public void addChange(Change change) {
        this.changesByLevel.computeIfAbsent(change.getChangeLevel(), k -> new ArrayList<>()).add(change);
        this.changesByNode.computeIfAbsent(change.getDifferingNode(), k -> new ArrayList<>()).add(change);
    }

    /**
     * Returns a newly built filtered list, or a fresh empty list when the node has no changes, so
     * the result is never one of the stored lists.
     */
    public List<Change> getChangesForNode(Node<?> node, ChangeType changeType) {
        @Nullable
        List<Change> changes = this.changesByNode.get(node);
        return changes == null ? new ArrayList<>() : changes.stream().filter(c -> c.getChangeType() == changeType).collect(Collectors.toList());
    }


    /**
     * @return The highest {@link ChangeLevel} for all changes done.
     */
    public ChangeLevel getChangeLevel() {
        // Walks from the last declared level, API_BREAKING, down to the first, so the first level
        // holding a change is the most severe. With no changes at all nothing matches and
        // API_RETAINING is returned.
        for (int i = ChangeLevel.values().length - 1; i >= 0; i--) {
            ChangeLevel changeLevel = ChangeLevel.values()[i];
            @Nullable
            List<Change> changes = this.changesByLevel.get(changeLevel);
            if (changes != null && !changes.isEmpty()) {
                return changeLevel;
            }
        }
        return ChangeLevel.API_RETAINING;
    }


    /**
     * Returns all changes stored in this result, in no specific order.
     */
    public Set<Change> allChanges() {
        return this.changesByLevel.values().stream()
                .flatMap(List::stream)
                .collect(Collectors.toUnmodifiableSet());
    }

    public String getComparisonResultDetailText() {
        // Uses whatever lookup setLookup last stored, so calling this before setLookup prints with
        // a lookup that returns null for every name.
        PrettyStringBuilder psb = new PrettyStringBuilder(true, false, this.lookup);
        this.fill(psb);
        return psb.toString();
    }

    @Override
    public void fill(PrettyStringBuilder psb) {
        @Nullable List<Change> breaking = this.changesByLevel.get(ChangeLevel.API_BREAKING);
        @Nullable List<Change> expanding = this.changesByLevel.get(ChangeLevel.API_EXPANDING);
        @Nullable List<Change> retaining = this.changesByLevel.get(ChangeLevel.API_RETAINING);

        // Records whether a section has been printed yet, so a blank line separates sections but
        // none precedes the first.
        boolean firstSection = true;

        if (breaking != null && !breaking.isEmpty()) {
            firstSection = false;

            psb.append("API BREAKING CHANGES").newLine();
            psb.append("--------------------").newLine();
            psb.incLevel();
            this.appendChanges(psb, breaking);
            psb.decLevel();
        }

        if (expanding != null && !expanding.isEmpty()) {
            if (!firstSection) psb.newLine();
            else firstSection = false;

            psb.append("API EXPANDING CHANGES").newLine();
            psb.append("---------------------").newLine();
            psb.incLevel();
            this.appendChanges(psb, expanding);
            psb.decLevel();
        }

        if (retaining != null && !retaining.isEmpty()) {
            // This is the last section, so firstSection is no longer needed.
            if (!firstSection) psb.newLine();

            psb.append("API RETAINING CHANGES").newLine();
            psb.append("---------------------").newLine();
            psb.incLevel();
            this.appendChanges(psb, retaining);
            psb.decLevel();
        }
    }

    /**
     * Package-private; ModuleDiffer sets it to the second module after comparing.
     */
    void setLookup(TypeInfo.Lookup lookup) {
        this.lookup = lookup;
    }

    /**
     * Sorts a copy by label so the stored list keeps insertion order, then prints a heading
     * whenever the classification differs from the previous change. The opening incLevel and the
     * decLevel around each heading place headings one level above their changes. For example,
     * changes labelled Packages, Packages and Fields of Type print as heading Fields of Type with
     * one change, then heading Packages with two.
     */
    private void appendChanges(PrettyStringBuilder psb, List<Change> changes) {
        ChangeID latestChangeID = ChangeID.NO_CHANGE;
        psb.incLevel();

        List<Change> changesCopy = new ArrayList<>(changes);
        changesCopy.sort(Comparator.comparing(x -> x.getChangeID().toString()));

        for (Change change : changesCopy) {
            if (!latestChangeID.equals(change.getChangeID())) {
                psb.decLevel();
                psb.append(change.getChangeID().toString()).newLine();
                psb.incLevel();
                latestChangeID = change.getChangeID();
            }

            change.fill(psb);
            psb.newLine();
        }

        psb.decLevel();
    }

}
