/*
 * Shared helpers for comparing an old and a new version of an API model. The annotation comparison
 * pairs old annotations with new ones and sends each pair, each removal and each addition to an
 * AnnotationHandler, chosen by annotation type from a static registry. It then folds the returned
 * ChangeLevels: API_BREAKING ends the comparison at once, and otherwise the first level that is
 * not retaining is kept. Generic parameter lists are compared position by position, and their type
 * annotations go through the same routine. The other helpers walk type hierarchies through the
 * module's type lookup, collect inherited fields, compare lists as multisets or by membership, and
 * render lists and members as text.
 */
package com.calnolio.compile_ast.diff._comparators.util;

import com.calnolio.compile_ast.diff.ChangeLevel;
import com.calnolio.compile_ast.node.ClassNode;
import com.calnolio.compile_ast.node.EnumNode;
import com.calnolio.compile_ast.node.FieldNode;
import com.calnolio.compile_ast.node.InterfaceNode;
import com.calnolio.compile_ast.node.MethodNode;
import com.calnolio.compile_ast.node.Node;
import com.calnolio.compile_ast.node.TypeNode;
import com.calnolio.compile_base.info.AnnotationUseInfo;
import com.calnolio.compile_base.info.JokerInfo;
import com.calnolio.compile_base.info.JokerUseInfo;
import com.calnolio.compile_base.info.TypeAnnotationPath;
import com.calnolio.compile_base.info.TypeAnnotationUseInfo;
import com.calnolio.compile_base.modifier.Modifier;
import com.calnolio.compile_base.name.TypeName;
import com.calnolio.compile_base.util.PrettyStringBuilder;
import com.calnolio.compile_base.util.PrettyStringSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

import static com.calnolio.compile_ast.diff.ChangeLevel.API_BREAKING;
import static com.calnolio.compile_ast.diff.ChangeLevel.API_EXPANDING;
import static com.calnolio.compile_ast.diff.ChangeLevel.API_RETAINING;

public final class CompareUtil {

    private static final TypeName DEPRECATED_TYPE = TypeName.forType(Deprecated.class.getName());

    private CompareUtil() {}

    public static final String CONFLUENCE_FAQ_LINK = "https://wiki.example/x/SJBXAQ";

    public static ChangeLevel compareAnnotations(AnnotationLocation location,
                                                 @NotNull List<? extends AnnotationUseInfo> oldAnnotations,
                                                 @NotNull List<? extends AnnotationUseInfo> nowAnnotations) {
        var result = ChangeLevel.API_RETAINING;
        // copy list, so we don't destroy the original list
        var remainingNow = new ArrayList<>(nowAnnotations);
        for (var oldAnnotation : oldAnnotations) {
            // Pairs with the first remaining new annotation of the same type. Because matches are
            // removed below, two old annotations of one type pair with two distinct new ones, in
            // list order.
            var nowAnnotation = findMatchingAnnotation(oldAnnotation, remainingNow);
            // The handler is picked by the old annotation's type, which a matched new annotation
            // shares.
            var handler = handlerFor(oldAnnotation);
            ChangeLevel change;
            if (nowAnnotation != null) {
                remainingNow.remove(nowAnnotation); // prevent duplicate handling
                change = handler.compareAnnotationLiterals(location, oldAnnotation, nowAnnotation);
            } else {
                // Removal checks receive the full new list, not only the unmatched rest.
                change = handler.checkRemovedAnnotationLiteral(location, oldAnnotation, nowAnnotations);
            }
            // Breaking is final, so the remaining annotations are not examined.
            if (change == API_BREAKING) {
                return API_BREAKING;
            }
            // keep the first change that is not API_RETAINING
            if (result == API_RETAINING) {
                result = change;
            }
        }
        // Any new annotation left unpaired counts as added and is checked against the full old
        // list.
        for (var nowAnnotation : remainingNow) {
            var change = handlerFor(nowAnnotation).checkAddedAnnotationLiteral(location, nowAnnotation, oldAnnotations);
            if (change == API_BREAKING) {
                return API_BREAKING;
            }
            if (result == API_RETAINING) {
                result = change;
            }
        }
        return result;
    }

    /**
     * Generic parameters are matched by position, so a reordering or a changed count is breaking;
     * any expanding parameter makes the whole list expanding.
     */
    public static ChangeLevel compareJoker(@NotNull List<JokerInfo> old, @NotNull List<JokerInfo> now) {
        if (old.size() != now.size()) {
            return API_BREAKING;
        }
        var result = ChangeLevel.API_RETAINING;
        for (int i = 0; i < old.size(); i++) {
            var change = compareJokerInfo(old.get(i), now.get(i));
            if (change == API_BREAKING) {
                return API_BREAKING;
            }
            if (change == API_EXPANDING) {
                result = ChangeLevel.API_EXPANDING;
            }
        }
        return result;
    }

    /**
     * Joins the strings with a comma and a space and wraps them in double quotes. A list with a
     * and b yields the text "a, b" including the quotes, and an empty list yields only the two
     * quotes.
     */
    public static <T> String printList(List<T> list, Function<T, String> stringifier) {
        var sb = new StringBuilder();
        sb.append('"');
        boolean first = true;
        for (var element : list) {
            if (first) {
                first = false;
            } else {
                sb.append(", ");
            }
            sb.append(stringifier.apply(element));
        }
        sb.append('"');
        return sb.toString();
    }

    /**
     * Unlike printList, this adds no quotes and writes straight into the builder, letting elements
     * that can print themselves do so.
     */
    public static void fillList(List<?> list, PrettyStringBuilder sb) {
        boolean first = true;
        for (var element : list) {
            if (first) {
                first = false;
            } else {
                sb.append(", ");
            }
            // Joker use info is printed starting from a new empty TypeAnnotationPath and a new
            // empty list.
            if (element instanceof PrettyStringSource) {
                ((PrettyStringSource) element).fill(sb);
            } else if (element instanceof JokerUseInfo) {
                ((JokerUseInfo) element).fill(new TypeAnnotationPath(), new ArrayList<>(), sb);
            } else {
                sb.append(element.toString());
            }
        }
    }

    /**
     * Collects all fields including inherited ones from hierarchy.
     * Implicitly prevents field overwriting. If a field with the same name
     * is found more than once, the first one found is used: own fields
     * first, then those of the super interfaces, then those of the super class.
     *
     * @param type
     *         ClassNode to get fields from
     * @return Name mapped to field
     */
    public static Map<String, FieldNode> collectAllFields(@NotNull ClassNode type) {
        // The HashMap keeps no hierarchy order; only the choice of which declaring type wins for
        // each name follows the walk.
        var result = new HashMap<String, FieldNode>();
        collectFieldsInto(type, result);
        return result;
    }

    /**
     * Walks the hierarchy breadth first, returning the type itself first, then its direct super
     * types, then theirs; for a class, the super class is queued before its interfaces. Types the
     * module cannot resolve are skipped, and a type reached along two paths appears once.
     * ApiFieldCollector.inheritedApiFields relies on this order so that nearer types claim a field
     * name first.
     */
    public static List<TypeNode<?>> collectHierarchy(TypeNode<?> type) {
        var module = type.module();
        var toInspect = new ArrayList<TypeNode<?>>();
        toInspect.add(type);
        var inspected = new ArrayList<TypeNode<?>>();
        while (!toInspect.isEmpty()) {
            // Removing index 0 makes the list a FIFO queue, which gives the breadth-first order.
            var checking = toInspect.remove(0);
            // Skips a type already reached along another path, which also stops the walk on
            // cycles.
            if (inspected.contains(checking)) {
                continue;
            }
            // mark type as inspected
            inspected.add(checking);
            if (checking instanceof ClassNode classNode) {
                var superClass = classNode.info().superClass;
                if (superClass != null) {
                    var typeNode = module.lookupTypeOrNull(superClass.getTypeName());
                    if (typeNode != null) {
                        toInspect.add(typeNode);
                    }
                }
                for (var interf : classNode.info().superInterfaces) {
                    var interfNode = module.lookupTypeOrNull(interf.getTypeName());
                    if (interfNode != null) {
                        toInspect.add(interfNode);
                    }
                }
            } else if (checking instanceof InterfaceNode interfaceNode) {
                for (var interf : interfaceNode.info().superInterfaces) {
                    var interfNode = module.lookupTypeOrNull(interf.getTypeName());
                    if (interfNode != null) {
                        toInspect.add(interfNode);
                    }
                }
            } else if (checking instanceof EnumNode enumNode) {
                for (var interf : enumNode.info().superInterfaces) {
                    var interfNode = module.lookupTypeOrNull(interf.getTypeName());
                    if (interfNode != null) {
                        toInspect.add(interfNode);
                    }
                }
            }
        }
        return inspected;
    }

    /**
     * Checks if the lists contain the same corresponding elements, ignoring the order.
     *
     * @param old corresponding list to compare
     * @param now corresponding list to compare
     * @return true if lists contain same elements.
     */
    public static boolean isEqualIgnoringOrder(@NotNull List<?> old, @NotNull List<?> now) {
        // Compares the lists as multisets using equals. Example: old A, A, B against new A, B, B
        // passes the size check, but the second A finds no copy left, so the method returns false.
        if (old.size() != now.size()) {
            return false;
        }
        var copy = new ArrayList<>(now);
        for (var value : old) {
            var index = copy.indexOf(value);
            if (index == -1) {
                return false;
            }
            // index is an int, so this removes by position and consumes exactly one matching
            // element.
            copy.remove(index);
        }
        assert copy.isEmpty();
        return true;
    }

    /**
     * Fields and methods are printed relative to the parent the module reports as original for
     * them; other nodes use their own toString.
     */
    public static String toStringWithOriginalType(Node<?> node) {
        if (node instanceof FieldNode fieldNode) {
            return originalFieldString(fieldNode);
        }
        if (node instanceof MethodNode methodNode) {
            return originalMethodString(methodNode);
        }
        return node.toString();
    }

    /**
     * Returns the first match in list order, or null when there is none.
     */
    private static AnnotationUseInfo findMatchingAnnotation(AnnotationUseInfo needle, List<? extends AnnotationUseInfo> haystack) {
        for (var annotation : haystack) {
            if (isSameAnnotation(needle, annotation)) {
                return annotation;
            }
        }
        return null;
    }

    /**
     * Having the same type is enough for ordinary annotations. A type annotation matches only
     * another type annotation with an equal path, so a plain annotation and a type annotation of
     * the same type never pair.
     */
    private static boolean isSameAnnotation(AnnotationUseInfo a, AnnotationUseInfo b) {
        if (!a.annotationLiteral.type().equals(b.annotationLiteral.type())) {
            return false;
        }
        if (a instanceof TypeAnnotationUseInfo || b instanceof TypeAnnotationUseInfo) {
            // both must be type annotations with the same path
            return a instanceof TypeAnnotationUseInfo
                && b instanceof TypeAnnotationUseInfo
                && ((TypeAnnotationUseInfo) a).path.equals(((TypeAnnotationUseInfo) b).path);
        }
        return true;
    }

    private static void collectFieldsInto(ClassNode type, Map<String, FieldNode> acc) {
        for (var field : type.getFields()) {
            // putIfAbsent, so fields are not overwritten, this requires processing
            // of the fields contained in this type first
            acc.putIfAbsent(field.info().name, field);
        }
        var module = type.module();
        // now process all inherited fields in matching order
        for (var interf : type.info().superInterfaces) {
            var interfNode = module.lookupTypeOrNull(interf.getTypeName(), InterfaceNode.class);
            if (interfNode != null) {
                collectInterfaceFieldsInto(interfNode, acc);
            }
        }
        var superClass = type.info().superClass;
        if (superClass != null) {
            var superNode = module.lookupTypeOrNull(superClass.getTypeName(), ClassNode.class);
            if (superNode != null) {
                collectFieldsInto(superNode, acc);
            }
        }
    }

    /**
     * Same putIfAbsent rule as collectFieldsInto, descending depth first through super interfaces
     * only.
     */
    private static void collectInterfaceFieldsInto(InterfaceNode type, Map<String, FieldNode> acc) {
        // putIfAbsent, so fields are not overwritten
        for (var field : type.getFields()) {
            acc.putIfAbsent(field.info().name, field);
        }
        var module = type.module();
        // now process all inherited fields in matching order
        for (var interf : type.info().superInterfaces) {
            var interfNode = module.lookupTypeOrNull(interf.getTypeName(), InterfaceNode.class);
            if (interfNode != null) {
                collectInterfaceFieldsInto(interfNode, acc);
            }
        }
    }

    /**
     * Name, upper class bound and interface bounds must stay equal, the interface bounds in any
     * order. Only the type annotations, compared under the GENERIC location, can make the result
     * API_EXPANDING.
     */
    private static ChangeLevel compareJokerInfo(@NotNull JokerInfo old, @NotNull JokerInfo now) {
        if (!Objects.equals(old.name, now.name)) {
            return API_BREAKING;
        }
        if (!Objects.equals(old.upperClassBound, now.upperClassBound)) {
            return API_BREAKING;
        }
        if (!isEqualIgnoringOrder(old.upperInterfaceBounds, now.upperInterfaceBounds)) {
            return API_BREAKING;
        }
        return compareAnnotations(AnnotationLocation.GENERIC, old.typeAnnotations, now.typeAnnotations);
    }

    /**
     * Fallback for any annotation type without a registered handler.
     */
    private static final AnnotationHandler DEFAULT_HANDLER = new DefaultAnnotationHandler();
    /**
     * Declared before the static block because static initializers run in textual order and
     * registerHandler writes into this map.
     */
    private static final Map<TypeName, AnnotationHandler> HANDLERS_BY_TYPE = new HashMap<>();

    static {
        // If two handlers listed the same annotation type, the one registered later would replace
        // the earlier, since put overwrites.
        registerHandler(new RetentionHandler());
        registerHandler(new AllowedValueExpansionHandler());
        registerHandler(new NullableHandler());
        registerHandler(new NotNullHandler());
        registerHandler(new IgnoreAnnotationHandler());
    }

    private static void registerHandler(AnnotationHandler handler) {
        for (var annotation : handler.getHandledAnnotations()) {
            HANDLERS_BY_TYPE.put(annotation, handler);
        }
    }

    /**
     * Unregistered types fall back to DefaultAnnotationHandler.
     */
    private static AnnotationHandler handlerFor(AnnotationUseInfo annotation) {
        return HANDLERS_BY_TYPE.getOrDefault(annotation.annotationLiteral.type(), DEFAULT_HANDLER);
    }

    /**
     * Uses membership by equals and keeps the old order and duplicates. Example: old A, A, B
     * against new B gives A, A, while a single A present in the new list drops every A.
     */
    public static <T> List<T> findRemovals(@NotNull List<T> oldList, @NotNull List<T> nowList) {
        return oldList.stream().filter(e -> !nowList.contains(e)).collect(Collectors.toList());
    }

    /**
     * Swapping the arguments turns removals into additions: the elements of the new list absent
     * from the old one.
     */
    public static <T> List<T> findAdditions(@NotNull List<T> oldList, @NotNull List<T> nowList) {
        return findRemovals(nowList, oldList);
    }

    /**
     * EnumSet.copyOf rejects an empty collection that is not itself an EnumSet, so the empty case
     * builds an empty set directly; either way the result is a new set.
     */
    public static Set<Modifier> getSafeModifiers(Collection<Modifier> collection) {
        return collection.isEmpty()
                ? EnumSet.noneOf(Modifier.class)
                : EnumSet.copyOf(collection);
    }

    private static String originalFieldString(FieldNode field) {
        return field.toString(field.module().getOriginalParent(field));
    }

    private static String originalMethodString(MethodNode method) {
        return method.toString(method.module().getOriginalParent(method));
    }
}
