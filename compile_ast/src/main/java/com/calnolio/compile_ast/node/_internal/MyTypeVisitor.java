/*
 * Builds the tree of one module. create turns a module descriptor into a module node with its
 * packages, and each class file is then visited by a fresh visitor that adds one type and its
 * members. A visit must start with visitType, since visitField, visitMethod and visitConstructor
 * add to the type it stored. Package-info visits merge annotations into an existing package node
 * instead of adding a new one.
 */
package com.calnolio.compile_ast.node._internal;

import com.calnolio.compile_asm.DecodingException;
import com.calnolio.compile_asm.visit.ByteCodeVisitors;
import com.calnolio.compile_asm.visit.TypeVisitor;
import com.calnolio.compile_ast.node.ConstructorParentNode;
import com.calnolio.compile_ast.node.ModuleNode;
import com.calnolio.compile_ast.node.PackageNode;
import com.calnolio.compile_ast.node.TypeNode;
import com.calnolio.compile_ast.node.TypeParentNode;
import com.calnolio.compile_base.info.AnnotationInfo;
import com.calnolio.compile_base.info.AutomaticModuleInfo;
import com.calnolio.compile_base.info.ClassInfo;
import com.calnolio.compile_base.info.ConstructorInfo;
import com.calnolio.compile_base.info.EnumInfo;
import com.calnolio.compile_base.info.FieldInfo;
import com.calnolio.compile_base.info.InterfaceInfo;
import com.calnolio.compile_base.info.MethodInfo;
import com.calnolio.compile_base.info.NamedModuleInfo;
import com.calnolio.compile_base.info.PackageInfo;
import com.calnolio.compile_base.info.common.TypeInfo;
import com.calnolio.compile_base.name.PackageName;

import java.io.IOException;
import java.io.InputStream;
import java.lang.module.ModuleDescriptor;
import java.lang.module.ModuleReader;
import java.lang.module.ModuleReference;
import java.nio.ByteBuffer;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

/**
 * Builds module and type nodes: the module from its descriptor, each type from the visit of its
 * class file.
 */
public final class MyTypeVisitor implements TypeVisitor {

    private final ModuleNode<?> module;
    /**
     * The type made by visitType; null until then, and left unchanged by infos of other kinds.
     */
    private TypeNode<?> type;

    private MyTypeVisitor(ModuleNode<?> module) {
        this.module = module;
    }

    /**
     * The module with its packages, without types.
     */
    @NotNull
    public static ModuleNode<?> createModule(@NotNull ModuleReference moduleReference) {
        return create(moduleReference.descriptor());
    }

    /**
     * A named module with its packages, from the bytes of its module-info class.
     */
    @NotNull
    public static ModuleNode<?> createNamedModule(@NotNull byte[] descriptorBytes) {
        // ModuleDescriptor.read parses the bytes of a compiled module-info class.
        return create(ModuleDescriptor.read(ByteBuffer.wrap(descriptorBytes)));
    }

    /**
     * The module with all its types, read from its class files without their code, outer types
     * before nested ones.
     *
     * @throws IOException when a class file can't be read or decoded
     */
    @NotNull
    public static ModuleNode<?> createModuleWithAllTypes(@NotNull ModuleReference moduleReference) throws IOException {
        ModuleNode<?> module = createModule(moduleReference);
        // The reader and the name stream are both closed on exit, also when reading fails.
        try (ModuleReader reader = moduleReference.open()) {
            List<String> classFiles;
            try (Stream<String> names = reader.list()) {
                // Resources, META-INF entries and the descriptor itself are skipped. Sorting by
                // the number of $ puts a/B.class (0) before a/B$C.class (1), so addType finds the
                // outer type already registered; names break ties for a fixed order.
                classFiles = names
                        .filter(name -> name.endsWith(".class") && !name.startsWith("META-INF/") && !name.equals("module-info.class"))
                        .sorted(Comparator.comparingLong((String name) -> name.chars().filter(c -> c == '$').count())
                                .thenComparing(Comparator.naturalOrder()))
                        .toList();
            }
            for (String classFile : classFiles) {
                byte[] bytes;
                // An entry that is listed but can't be opened becomes an IOException naming the
                // file.
                try (InputStream in = reader.open(classFile).orElseThrow(() -> new IOException("Can't open " + classFile + "."))) {
                    bytes = in.readAllBytes();
                }
                try {
                    // One visitor per file, so the stored type never carries over to the next
                    // class file.
                    ByteCodeVisitors.visitType(bytes, new MyTypeVisitor(module), false);
                } catch (DecodingException e) {
                    // The first file that can't be decoded aborts the whole module, with the cause
                    // kept.
                    throw new IOException("Can't decode " + classFile + ".", e);
                }
            }
        }
        return module;
    }

    /**
     * The type that the visiting step hands to the visitor, added to the module.
     */
    @NotNull
    public static TypeNode<?> createType(@NotNull Consumer<TypeVisitor> visitorAcceptor, @NotNull ModuleNode<?> module) {
        MyTypeVisitor visitor = new MyTypeVisitor(module);
        visitorAcceptor.accept(visitor);
        // Null if the acceptor never called visitType or passed an info of none of the four kinds.
        return visitor.type;
    }

    private static ModuleNodeImpl<?> create(ModuleDescriptor descriptor) {
        // An automatic module keeps only its name and main class. For a named module every list is
        // sorted, so the info does not depend on set order. An open module has no opens entries,
        // so each of its packages is listed as opened with no targets. Of each requires, only the
        // name and the transitive flag are kept.
        ModuleNodeImpl<?> module = descriptor.isAutomatic()
                ? new AutomaticModuleNodeImpl(new AutomaticModuleInfo(descriptor.name(), descriptor.mainClass().orElse(null)))
                : new NamedModuleNodeImpl(new NamedModuleInfo(descriptor.name(),
                        descriptor.exports().stream().sorted().map(e -> access(e.source(), e.targets())).toList(),
                        descriptor.isOpen()
                                ? descriptor.packages().stream().sorted().map(p -> access(p, Set.of())).toList()
                                : descriptor.opens().stream().sorted().map(o -> access(o.source(), o.targets())).toList(),
                        descriptor.requires().stream().sorted()
                                .map(r -> new NamedModuleInfo.Requires(r.name(), r.modifiers().contains(ModuleDescriptor.Requires.Modifier.TRANSITIVE)))
                                .toList(),
                        descriptor.uses().stream().sorted().toList(),
                        descriptor.mainClass().orElse(null)));
        // Packages are added after the info is built, sorted, each dotted name creating its chain
        // of nodes.
        descriptor.packages().stream().sorted().forEach(p -> module.addPackageIfNew(new PackageInfo(p)));
        return module;
    }

    private static NamedModuleInfo.PackageAccess access(String packageName, Set<String> targets) {
        // Targets are sorted too; an empty set stands for an unqualified export or open, as in
        // ModuleDescriptor.
        return new NamedModuleInfo.PackageAccess(new PackageName(packageName), targets.stream().sorted().toList());
    }

    @Override
    public void visitType(TypeInfo info) {
        // Each info kind picks the factory that makes the matching node under the right parent.
        if (info instanceof ClassInfo classInfo) {
            type = module.addType(classInfo, TypeParentNode::addClass);
        } else if (info instanceof InterfaceInfo interfaceInfo) {
            type = module.addType(interfaceInfo, TypeParentNode::addInterface);
        } else if (info instanceof EnumInfo enumInfo) {
            type = module.addType(enumInfo, TypeParentNode::addEnum);
        } else if (info instanceof AnnotationInfo annotationInfo) {
            type = module.addType(annotationInfo, TypeParentNode::addAnnotation);
        }
    }

    @Override
    public void visitPackage(PackageInfo info) {
        PackageNode existing = module.lookupPackage(info.name);
        // A package-info for a package not yet in the tree adds the package with its annotations.
        if (existing == null) {
            module.addPackageIfNew(info);
        } else {
            // Otherwise the annotations are appended in place to the existing info's list.
            existing.info().annotations.addAll(info.annotations);
        }
    }

    @Override
    public void visitField(FieldInfo info) {
        // Throws NullPointerException if visitType has not run first.
        type.addField(info);
    }

    @Override
    public void visitMethod(MethodInfo info) {
        type.addMethod(info);
    }

    @Override
    public void visitConstructor(ConstructorInfo info) {
        ((ConstructorParentNode<?>) type).addConstructor(info);
    }
}
