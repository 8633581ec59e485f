package com.calnolio.compile_ast.node;

import com.calnolio.compile_asm.DecodingException;
import com.calnolio.compile_asm.visit.ByteCodeVisitors;
import com.calnolio.compile_asm.visit.TypeVisitor;
import com.calnolio.compile_ast.node._internal.AutomaticModuleNodeImpl;
import com.calnolio.compile_ast.node._internal.MyTypeVisitor;
import com.calnolio.compile_base.info.AutomaticModuleInfo;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.module.ModuleReference;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * Static factory of all node types
 */
public final class NodeFactory {

    /**
     * Name of unnamed module
     */
    public static final String UNNAMED_MODULE_NAME = "unnamed";

    /**
     * Prevent instantiation
     */
    private NodeFactory() {
    }

    /**
     * Create an new unnamed module ({@code AutomaticModuleNode}) node
     *
     * @return The newly created {@code AutomaticModuleNode} node
     */
    @NotNull
    public static AutomaticModuleNode createUnnamedModule() {
        // The unnamed module is modelled as an automatic module whose name is UNNAMED_MODULE_NAME.
        var info = new AutomaticModuleInfo(UNNAMED_MODULE_NAME);
        return new AutomaticModuleNodeImpl(info);
    }

    /**
     * Create a new module
     *
     * @param moduleReference Reference to a module
     * @return A new module
     * @throws IOException When an I/O exception occurred while retrieving the {@code ModuleNode}
     */
    @NotNull
    public static ModuleNode createModule(@NotNull ModuleReference moduleReference) throws IOException {
        return MyTypeVisitor.createModule(moduleReference);
    }

    /**
     * Create a new {@code NamedModuleNode} using the provided {@code descriptorBytes}
     *
     * @param descriptorBytes Byte array representing a modules descriptor
     * @return The newly created {@code NamedModuleNode} node
     * @throws IOException          When an I/O exception occurred while retrieving the {@code NamedModuleNode}
     */
    @NotNull
    public static ModuleNode<?> createNamedModule(@NotNull byte[] descriptorBytes) throws IOException {
        return MyTypeVisitor.createNamedModule(descriptorBytes);
    }

    /**
     * Create a new module
     *
     * @param moduleReference Reference to a module
     * @return A new module
     * @throws IOException When an I/O exception occurred while retrieving the {@code ModuleNode}
     */
    @NotNull
    public static ModuleNode createModuleWithAllTypes(@NotNull ModuleReference moduleReference) throws IOException {
        return MyTypeVisitor.createModuleWithAllTypes(moduleReference);
    }

    /**
     * Builds a type node from an ASM ClassNode inside the given module. A DecodingException raised
     * while visiting is reported to the caller as an IOException whose cause is that
     * DecodingException.
     */
    @NotNull
    public static TypeNode<?> createType(@NotNull org.objectweb.asm.tree.ClassNode classNode, @NotNull ModuleNode moduleReference) throws IOException {
        try {
            return MyTypeVisitor.createType(visitor -> {
                try {
                    ByteCodeVisitors.visitType(classNode, visitor, false);
                } catch (DecodingException e) {
                    // A Consumer cannot throw checked exceptions, so the failure is tunnelled out
                    // of the lambda inside an UncheckedIOException.
                    throw new UncheckedIOException(new IOException(e));
                }
            }, moduleReference);
        } catch (UncheckedIOException uioe) {
            // Restores the tunnelled IOException as the declared checked exception. Any other
            // UncheckedIOException escaping createType is unwrapped the same way.
            throw uioe.getCause();
        }
    }

    /**
     * Same as the ClassNode overload, but decodes raw class file bytes.
     */
    @NotNull
    public static TypeNode<?> createType(@NotNull byte[] classBytes, @NotNull ModuleNode moduleReference) throws IOException {
        try {
            return MyTypeVisitor.createType(visitor -> {
                try {
                    ByteCodeVisitors.visitType(classBytes, visitor, false);
                } catch (DecodingException e) {
                    throw new UncheckedIOException(new IOException(e));
                }
            }, moduleReference);
        } catch (UncheckedIOException uioe) {
            throw uioe.getCause();
        }
    }

    /**
     * The caller supplies the visiting step. No exception translation happens here, so unchecked
     * failures pass straight through.
     */
    @NotNull
    public static TypeNode<?> createType(@NotNull Consumer<TypeVisitor> visitorAcceptor, @NotNull ModuleNode parentModule) {
        return MyTypeVisitor.createType(visitorAcceptor, parentModule);
    }

}
