package com.calnolio.compile_ast.diff._comparators;

import com.calnolio.compile_ast.diff.ChangeID;
import com.calnolio.compile_ast.diff.ChangeLevel;
import com.calnolio.compile_ast.diff.ChangeType;
import com.calnolio.compile_ast.diff.ComparisonResult;
import com.calnolio.compile_ast.diff._changes.EditChange;
import com.calnolio.compile_ast.diff._changes.ListChange;
import com.calnolio.compile_ast.node.Node;
import com.calnolio.compile_base.util.PrettyStringBuilder;
import com.calnolio.compile_base.util.PrettyStringSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Utility class to compare list-style functionality of the abstract syntax tree (such as types of a package).
 * <p>
 * Note that indexes in lists are not generally an important part of the AST, as long as CST->AST mapping works
 * consistently. Most comparisons should thus be index-agnostic. Only in some far-out exceptional cases where this does
 * apply (such as the order of parameters in a method), the {@link ListComparator} provides additional capabilities to
 * compare indexes using an id field within the list items.
 * <p>
 * Most methods in the {@link ListComparator} operate in a fluent-object structure.
 *
 * @param <N> type of the parent node of the lists to compare
 * @param <T> type of the items of the lists to compare
 */
public class ListComparator<N extends Node<?>, T> {

    private final ChangeID changeId;
    private final ComparisonResult result;

    /**
     * Both accessors are null after compare(changeId, result, nodeType, itemType) and must then be
     * set through the setters. The function overload fills both with the same function.
     */
    private Function<N, List<T>> oldNodeAccess; // gets the list-field from the old parent node
    private Function<N, List<T>> newNodeAccess; // gets the list-field from the new parent node

    // Configuration cache - set using methods of ListComparator, used in compare() method:

    private Function<T, ChangeLevel> additionLevel = n -> ChangeLevel.API_RETAINING;
    private Function<T, ChangeLevel> removalLevel = n -> ChangeLevel.API_RETAINING;
    /**
     * Additions and removals are skipped in compare() until considerAdditionsAs or
     * considerRemovalsAs enables them.
     */
    private boolean considerAdditions = false;
    private boolean considerRemovals = false;
    /**
     * API_RETAINING here means index changes are not checked at all.
     */
    private ChangeLevel orderChangeLevel = ChangeLevel.API_RETAINING;

    /**
     * Null keeps appended items at the normal addition level. The override applies only to node
     * items with an identifier set.
     */
    @Nullable
    private ChangeLevel appendChangeLevel = null;

    @Nullable
    private BiConsumer<T, PrettyStringBuilder> itemDescriber;

    @Nullable
    private Function<T, ?> itemIdentifier; // Identifier to match list items between old and new version (unique)
    /**
     * Only used to reject a later considerChangesToItems call; compare() does not read it.
     */
    private boolean ignoreItemChanges = false;
    @Nullable
    private ASTComparator itemComparator = null;

    @Nullable
    private Consumer<PrettyStringBuilder> listChangeMessage = null;


    /**
     * Assigning the same function to newNodeAccess lets one accessor serve both sides. A null
     * argument leaves both unset for the setters.
     */
    private ListComparator(ChangeID changeId, ComparisonResult result, Function<N, List<T>> oldNodeAccess) {
        this.changeId = changeId;
        this.result = result;
        this.oldNodeAccess = oldNodeAccess;
        this.newNodeAccess = oldNodeAccess;
        // Null items print as "null".
        itemDescriber = (t, b) -> b.append(String.valueOf(t));
    }

    /**
     * Starts a new comparison of a list.
     * Note that the <code>result</code> does not have a change added for the removal or addition of the list itself.
     * If the declaration field (e.g. "throws ...") is to be tracked as well, custom changes have to be added
     * to the <code>result</code>!
     *
     * @param changeId       used ChangeID to report e.g. {@link EditChange}s defining the detected changes in the list
     * @param result         ComparisonResult which is to be used to report changes
     * @param nodeType       element type of the nodes with the tracked list (not used)
     * @param itemType       element type of the items stored in the list (not used)
     * @param <N>            element type of the nodes with the tracked list
     * @param <T>            element type of the items stored in the list
     * @return fluent API list-comparator instance to specifically configure in-depth settings for the comparison
     */
    public static <N extends Node<?>, T> ListComparator<N, T> compare(ChangeID changeId, ComparisonResult result, Class<N> nodeType, Class<T> itemType) {
        // The class arguments only bind N and T. Both setters must be called before
        // compare(oldNode, newNode), or it throws IllegalStateException.
        return new ListComparator<>(changeId, result, null);
    }

    /**
     * Starts a new comparison of a list.
     * Note that the <code>result</code> does not have a change added for the removal or addition of the list itself.
     * If the declaration field (e.g. "throws ...") is to be tracked as well, custom changes have to be added
     * to the <code>result</code>!
     * <p>
     * The provided <code>function</code> will be used to retrieve the list from the old and new node!
     *
     * @param changeId ChangeID used for e.g. {@link EditChange}s defining the changes in the list
     * @param result   ComparisonResult which is to be used to report changes
     * @param function gets the list-field from the (old and also new) parent node
     * @param <N>      element type of the nodes with the tracked list
     * @param <T>      element type of the items stored in the list
     * @return fluent API list-comparator instance to specifically configure in-depth settings for the comparison
     */
    public static <N extends Node<?>, T> ListComparator<N, T> compare(ChangeID changeId, ComparisonResult result,
                                                                     Function<N, List<T>> function) {
        // Both accessors are set here, so calling either setter afterwards throws.
        return new ListComparator<>(changeId, result, function);
    }

    /**
     * Sets the field of the items which identifies if two items within two different lists have the same value
     * and are thus 'the same'.<br>
     * This allows the inspection of item changes.<br>
     * The provided <code>identifier</code> <b>MUST</b> be unique!
     * <p>
     * Without an identifier, the standard equals function is used to identify when items have been added/removed
     *
     * @param identifier provides an identifier for the items within a list
     * @return this ListComparator for further configuratio
     */
    public ListComparator<N, T> identifyItemsUsingField(@NotNull Function<T, ?> identifier) {
        // Identifiers must be non-null and unique within each list. The identifier set rejects
        // nulls, matching calls equals on them, and the item map throws IllegalStateException on
        // duplicate keys.
        this.itemIdentifier = identifier;
        return this;
    }

    /**
     * Sets the level that any new once in old lists are to be considered as
     *
     * @param level level that the addition of new items is to be considered as
     * @return this ListComparator for further configuratio
     */
    public ListComparator<N, T> considerAdditionsAs(@NotNull ChangeLevel level) {
        // API_RETAINING switches additions off entirely instead of enabling reports that would all
        // be skipped.
        if (level == ChangeLevel.API_RETAINING) {
            considerAdditions = false;
            additionLevel = t -> ChangeLevel.API_RETAINING;
            return this;
        }
        return considerAdditionsAs(newType -> level);
    }

    /**
     * Sets the level that any new once in old lists are to be considered as for each item
     *
     * @param additionLevel gets the level that the addition of the provided item is to be considered as
     * @return this ListComparator for further configuratio
     */
    public ListComparator<N, T> considerAdditionsAs(@NotNull Function<T, ChangeLevel> additionLevel) {
        // This enables additions even if the function returns API_RETAINING for every item. Such
        // items then yield no change of their own.
        this.additionLevel = additionLevel;
        this.considerAdditions = true;
        return this;
    }

    /**
     * Sets the level that any old once missing in the new list are to be considered as
     *
     * @param level level that the removal of items is to be considered as
     * @return this ListComparator for further configuratio
     */
    public ListComparator<N, T> considerRemovalsAs(@NotNull ChangeLevel level) {
        // As for additions, API_RETAINING disables removal reporting.
        if (level == ChangeLevel.API_RETAINING) {
            considerRemovals = false;
            removalLevel = t -> ChangeLevel.API_RETAINING;
            return this;
        }
        return considerRemovalsAs(newType -> level);
    }

    /**
     * Sets the level that any old once missing in the new list are to be considered as for each item
     *
     * @param removalLevel gets the level that the removal of the provided item is to be considered as
     * @return this ListComparator for further configuratio
     */
    public ListComparator<N, T> considerRemovalsAs(@NotNull Function<T, ChangeLevel> removalLevel) {
        this.removalLevel = removalLevel;
        this.considerRemovals = true;
        return this;
    }

    /**
     * Sets to ignore removals from old to new list. I.e. missing items will not trigger a compatibility-relevant change
     *
     * @return this ListComparator for further configuratio
     */
    public ListComparator<N, T> ignoreRemovals() {
        // Equivalent to considerRemovalsAs(ChangeLevel.API_RETAINING).
        removalLevel = t -> ChangeLevel.API_RETAINING;
        considerRemovals = false;
        return this;
    }

    /**
     * Sets to ignore additions to old list. I.e. new items will not trigger a compatibility-relevant change
     *
     * @return this ListComparator for further configuratio
     */
    public ListComparator<N, T> ignoreAdditions() {
        // Equivalent to considerAdditionsAs(ChangeLevel.API_RETAINING).
        additionLevel = t -> ChangeLevel.API_RETAINING;
        considerAdditions = false;
        return this;
    }

    /**
     * Sets to consider matching items (same identifier) and compare the changes within each.
     * Can't be combined with {@link #dontConsiderChangesToItems()} and <code>identifier</code> has to be set.
     *
     * @param comparator comparator used to compare the old and new items with each-other
     * @return this ListComparator for further configuratio
     */
    public ListComparator<N, T> considerChangesToItems(@NotNull ASTComparator<? extends T> comparator) {
        // The two item-change settings exclude each other in either call order; whichever is
        // called second throws.
        if (ignoreItemChanges)
            throw new IllegalStateException("Changes can't be considered and not considered at the same time!");
        // Stored raw, so reportItemChanges passes items to it unchecked.
        this.itemComparator = comparator;
        return this;
    }

    /**
     * Set to not evaluate changes within each matched item (item with same identifier on both sides).
     * Can't be combined with {@link #considerChangesToItems}.
     *
     * @return this ListComparator for further configuratio
     */
    public ListComparator<N, T> dontConsiderChangesToItems() {
        if (itemComparator != null)
            throw new IllegalStateException("Changes can't be considered and not considered at the same time!");
        this.ignoreItemChanges = true;
        return this;
    }

    /**
     * Considers changes to the index of any item in the list (except appends) as <code>changeLevel</code>.
     *
     * @param changeLevel level which changes in the indexes of the items are to be considered as
     * @return this ListComparator for further configuratio
     */
    public ListComparator<N, T> considerOrderChangesAs(@NotNull ChangeLevel changeLevel) {
        // Any level other than API_RETAINING enables the index check in compare(), which needs
        // identifyItemsUsingField.
        this.orderChangeLevel = changeLevel;
        return this;
    }

    /**
     * Considers items which are appended at the end of the old list (indexes before elements which were already
     * present in the old lists remain unchanged, new elements are added <b>AFTER</b> all previously present elements)
     * as lower <code>changeLevel</code> (default: None).
     *
     * @param changeLevel is the lowered level which is to be considered for the addition of new elements if they are
     *                    added at the end of the list
     * @return this ListComparator for further configuratio
     */
    public ListComparator<N, T> considerAppendsAs(@Nullable ChangeLevel changeLevel) {
        // Takes effect only for additions of node items with an identifier set.
        this.appendChangeLevel = changeLevel;
        return this;
    }

    /**
     * Considers all considered changes (additions, removals <b>AND</b> {@link #considerOrderChangesAs order changes})
     * as <code>changeLevel</code>.
     *
     * @param changeLevel is the level which is to be considered for all changes
     * @return this ListComparator for further configuratio
     */
    public ListComparator<N, T> considerAllChangesAs(@NotNull ChangeLevel changeLevel) {
        // Clearing the append override gives appended items the same level as other additions.
        // Passing API_RETAINING disables additions, removals and the index check together.
        this.considerAdditionsAs(changeLevel);
        this.considerRemovalsAs(changeLevel);
        this.orderChangeLevel = changeLevel;
        this.appendChangeLevel = null;
        return this;
    }

    /**
     * Sets the function that retrieves the list from the old source-node.
     * It can only be set if no old node access function has been set yet.
     *
     * @param function retrieves the needed list part of the old node
     * @return this ListComparator for further configuratio
     */
    public ListComparator<N, T> setOldNodeAccessFunction(@NotNull Function<N, List<T>> function) {
        // Always fails when the function overload of compare(...) created this instance, since
        // that overload sets both accessors.
        if (this.oldNodeAccess != null)
            throw new IllegalStateException("The old node access function has already been set!");
        this.oldNodeAccess = function;
        return this;
    }

    /**
     * Sets the function that retrieves the list from the new source-node.
     * It can only be set if no new node access function has been set yet.
     *
     * @param function retrieves the needed list part of the new node
     * @return this ListComparator for further configuratio
     */
    public ListComparator<N, T> setNewNodeAccessFunction(@NotNull Function<N, List<T>> function) {
        if (this.newNodeAccess != null)
            throw new IllegalStateException("The new node access function has already been set!");
        this.newNodeAccess = function;
        return this;
    }

    /**
     * Sets the supplier that will write a message for the {@link ListChange}s of the entire list.
     *
     * @param message writes the message for the list changes
     * @return this ListComparator for further configuratio
     */
    public ListComparator<N, T> setListChangeMessage(Consumer<PrettyStringBuilder> message) {
        // Passed on to each ListChange; the aggregated EditChange for non-node items does not use
        // it.
        this.listChangeMessage = message;
        return this;
    }

    /**
     * Sets the describer for items that aren't {@link PrettyStringSource}s.<br>
     * The describer writes a description for an item to an string builder.<br>
     * By default the describer is filled with a {@link String#valueOf(Object)} invocation.
     *
     * @param describer describer for the items
     * @return this ListComparator for further configuratio
     */
    public ListComparator<N, T> describeWith(@NotNull BiConsumer<T, PrettyStringBuilder> describer) {
        this.itemDescriber = describer;
        return this;
    }


    /**
     * Adds changes of the compared lists to the result.
     *
     * @param oldNode source node with old list field
     * @param newNode source node with new list field
     */
    public void compare(@NotNull N oldNode, @NotNull N newNode) {
        // The accessors may be set in any order, so they are checked only here. They are applied
        // again for every step, and changes reach the result in step order.
        if (oldNodeAccess == null)
            throw new IllegalStateException("The old node access function has not been defined!");
        if (newNodeAccess == null)
            throw new IllegalStateException("The new node access function has not been defined!");

        // 1. check for removed items
        if (considerRemovals) reportListChanges(newNode, oldNodeAccess.apply(oldNode), newNodeAccess.apply(newNode), ChangeType.REMOVE);

        // 2. check for added items
        if (considerAdditions) reportListChanges(newNode, newNodeAccess.apply(newNode), oldNodeAccess.apply(oldNode), ChangeType.ADD);

        // 3. check for changed indexes
        if (orderChangeLevel != ChangeLevel.API_RETAINING) this.reportIndexChanges(newNode, oldNodeAccess.apply(oldNode), newNodeAccess.apply(newNode));

        // 4. check for changed items of same identifier
        if (itemComparator != null) this.reportItemChanges(oldNodeAccess.apply(oldNode), newNodeAccess.apply(newNode));
    }


    /**
     * Reports items of oldList whose identifier (or, without one, an equal item) is absent from
     * newList. For additions compare() passes the new list as oldList, so the parameter names
     * refer to argument position only.
     */
    private void reportListChanges(Node<?> node, List<T> oldList, List<T> newList, ChangeType type) {
        List<T> oldItems;
        if (itemIdentifier != null) {
            // The identifiers of the other list are collected into a set, so each lookup avoids a
            // scan.
            Set<?> newIdentifiers = newList.stream().map(itemIdentifier).collect(Collectors.toUnmodifiableSet());
            oldItems = oldList.stream().filter(u -> !newIdentifiers.contains(itemIdentifier.apply(u)))
                    .collect(Collectors.toUnmodifiableList());
        } else {
            // Without an identifier, membership uses equals and scans newList for every item.
            oldItems = oldList.stream().filter(u -> !newList.contains(u)).collect(Collectors.toUnmodifiableList());
        }
        // index if the last new item which was present in the old list - if only removed items are after that,
        // an appending change level can be used
        int lastIndex = -1;
        // lastIndex ends as the highest position in oldList of any item also in newList; missing
        // items give -1 and never raise it. For an addition from old [a, b] to new [a, b, c],
        // lastIndex is 1 and c at 2 counts as appended. New [c, a, b] gives lastIndex 2, so c at 0
        // is not appended. With no shared items lastIndex stays -1, and every item counts as
        // appended.
        if (itemIdentifier != null)
            for (int i = 0; i < newList.size(); i++)
                lastIndex = Math.max(lastIndex, indexOfItem(oldList, newList.get(i)));

        // Nothing differs, so no change is added.
        if (oldItems.isEmpty()) return;

        // Two cases: items are nodes -> single changes, otherwise edit-change
        if (oldItems.get(0) instanceof Node<?>) {
            for (T item : oldItems) {
                ChangeLevel level = type == ChangeType.REMOVE ? this.removalLevel.apply(item) : this.additionLevel.apply(item);
                if (level == ChangeLevel.API_RETAINING) continue;
                // The append level replaces the computed level only for added items placed after
                // every retained item.
                if (type == ChangeType.ADD && appendChangeLevel != null && itemIdentifier != null
                        && indexOfItem(oldList, item) > lastIndex)
                    level = appendChangeLevel;
                // One ListChange per differing node item, each carrying the list-level message.
                result.addChange(new ListChange(node, type, level, changeId, (Node<?>) item, listChangeMessage));
            }
        } else {
            // find maximal level from all
            ChangeLevel maxLevel = ChangeLevel.API_RETAINING;
            // API_BREAKING wins at once. Otherwise the first non-API_RETAINING level in list order
            // is kept and later levels do not replace it. For example, levels [API_RETAINING,
            // API_EXPANDING, X] give API_EXPANDING unless X is API_BREAKING.
            for (T t : oldItems) {
                ChangeLevel level = type == ChangeType.REMOVE ? this.removalLevel.apply(t) : this.additionLevel.apply(t);
                if (level == ChangeLevel.API_BREAKING) {
                    maxLevel = ChangeLevel.API_BREAKING;
                    break;
                } else if (maxLevel == ChangeLevel.API_RETAINING) maxLevel = level;
            }
            // If every item is API_RETAINING, no EditChange is added.
            if (maxLevel != ChangeLevel.API_RETAINING) {
                // The lambda needs an effectively final copy.
                ChangeLevel finalMaxLevel = maxLevel;
                // The message lists every differing item, including those whose own level is
                // API_RETAINING, one per line with no leading newline.
                result.addChange(new EditChange(changeId, node, type, finalMaxLevel, b -> {
                    boolean first = true;
                    for (T item : oldItems) {
                        if (first) first = false;
                        else b.newLine();
                        this.describeItem(item, type, b);
                    }
                }));
            }
        }
    }

    /**
     * Pairs the lists head to head and reports items whose positions were swapped. The assert runs
     * only with assertions enabled. Items present on one side only are dropped here and left to
     * the addition and removal reports.
     */
    private void reportIndexChanges(Node<?> node, List<T> oldList, List<T> newList) {
        assert (itemIdentifier != null) : "Required for this method";

        // Copies, so the removals below leave the node's lists untouched.
        List<T> oldRem = new ArrayList<>(oldList);
        List<T> newRem = new ArrayList<>(newList);
        while (!oldRem.isEmpty() && !newRem.isEmpty()) {
            // get first item in old and new list and check if field is equal
            T oldItem = oldRem.remove(0);
            T newItem = newRem.remove(0);
            Object oldField = itemIdentifier.apply(oldItem);
            Object newField = itemIdentifier.apply(newItem);
            if (oldField.equals(newField)) continue;
            else {
                // problem: same item in lists? -> removed and inserted -> wouldn't be captured
                // -> reorder index spaces to cancel out already
                int newDoubleOldIndex = this.indexOfItem(newRem, oldItem);
                int oldDoubleNewIndex = this.indexOfItem(oldRem, newItem);
                // For old [a, b] and new [b], a is not in the new rest but b is in the old rest. b
                // goes back to the front of the new rest and pairs with b next; a is dropped. If
                // neither is found, both are dropped.
                if (newDoubleOldIndex < 0 || oldDoubleNewIndex < 0) {
                    // only one of the items is found in the remaining other list -> put that item back to the front
                    if (newDoubleOldIndex >= 0) {
                        // old item appears later in the new list -> keep it at the front of the old list
                        oldRem.add(0, oldItem);
                    } else if (oldDoubleNewIndex >= 0) {
                        // new item appears later in the old list -> keep it at the front of the new list
                        newRem.add(0, newItem);
                    }
                } else {
                    // Reported indexes come from the full original lists, not from the shrinking
                    // remainders.
                    int oldIndex = oldList.indexOf(oldItem);
                    int newIndex = this.indexOfItem(newList, oldItem);
                    result.addChange(new EditChange(changeId, node, ChangeType.CHANGE, orderChangeLevel, b -> {
                        b.append("Index Change from " + oldIndex + " to " + newIndex + " of ");
                        if (oldItem instanceof PrettyStringSource) ((PrettyStringSource) oldItem).fill(b);
                        else b.append(oldItem.toString());
                    }));
                    // newDoubleOldIndex is still valid because newRem has not changed since it was
                    // computed. Removing the later occurrence keeps it from being paired again.
                    newRem.remove(newDoubleOldIndex);

                    int oldIndexOfNewItem = this.indexOfItem(oldList, newItem);
                    int newIndexOfNewItem = newList.indexOf(newItem);
                    result.addChange(new EditChange(changeId, node, ChangeType.CHANGE, orderChangeLevel, b -> {
                        b.append("Index Change from " + oldIndexOfNewItem + " to " + newIndexOfNewItem + " of ");
                        if (newItem instanceof PrettyStringSource) ((PrettyStringSource) newItem).fill(b);
                        else b.append(newItem.toString());
                    }));
                    // The same holds for oldRem and oldDoubleNewIndex.
                    oldRem.remove(oldDoubleNewIndex);
                }
            }
        }
    }

    /**
     * Returns the first position whose identifier equals the item's, skipping null entries, or -1.
     */
    private int indexOfItem(List<T> list, T item) {
        Object compVal = this.itemIdentifier.apply(item);
        int index = 0;
        for (T a : list) {
            if (a != null && compVal.equals(itemIdentifier.apply(a)))
                return index; // same item
            index++;
        }
        return -1;
    }

    /**
     * A PrettyStringSource describes itself; otherwise the describer is used, then string
     * concatenation.
     */
    private void describeItem(T item, ChangeType type, PrettyStringBuilder builder) {
        if (item instanceof PrettyStringSource)
            ((PrettyStringSource) item).fill(builder);
        else if (itemDescriber != null) {
            itemDescriber.accept(item, builder);
        } else builder.append(item + "");
        // Other ChangeType values add no suffix.
        switch (type) {
            case ADD:
                builder.append(" added");
                break;
            case CHANGE:
                builder.append(" changed");
                break;
            case REMOVE:
                builder.append(" removed");
                break;
        }
    }

    /**
     * Unchecked because itemComparator is held raw.
     */
    @SuppressWarnings({"unchecked"})
    private void reportItemChanges(List<T> oldList, List<T> newList) {
        assert (itemComparator != null);
        // Checked only when item comparison was requested, so a missing identifier surfaces only
        // at compare() time.
        if (itemIdentifier == null) {
            throw new IllegalStateException("Item changes can only be evaluated with provided method of identifying items! " +
                    "Call identifyItemsUsingField(...)!");
        }

        // Throws IllegalStateException if two new items share an identifier.
        Map<Object, T> map = newList.stream().collect(Collectors.toMap(
                itemIdentifier, Function.identity()
        ));

        // Old items without a counterpart are skipped and left to the removal report. New-only
        // items are never visited here.
        oldList.stream().map(t -> findMatchingItem(t, map))
                .filter(Objects::nonNull)
                .collect(Collectors.toUnmodifiableList())
                .forEach(t -> itemComparator.compareNodes(t.getOldItem(), t.getNewItem(), result));
    }

    @Nullable
    private ItemPair<T> findMatchingItem(T item, Map<Object, T> map) {
        assert (itemIdentifier != null);
        Object compVal = itemIdentifier.apply(item);
        // An unmatched identifier gives null, which the caller filters out.
        if (map.containsKey(compVal))
            return new ItemPair<>(item, map.get(compVal));
        return null;
    }

    /**
     * Holds the old and new item that share an identifier.
     */
    private static class ItemPair<T> {
        private final T oldItem;
        private final T newItem;

        private ItemPair(T oldItem, T newItem) {
            this.oldItem = oldItem;
            this.newItem = newItem;
        }

        public T getOldItem() {
            return oldItem;
        }

        public T getNewItem() {
            return newItem;
        }
    }
}
