/*
 * Answers whether one type inherits from another by walking super classes and super interfaces.
 * Types in the module are searched recursively through their infos. A name the module cannot
 * resolve falls back to reflection on classes the platform class loader can see.
 */
package com.calnolio.compile_ast.node._internal;

import com.calnolio.compile_ast.node.ModuleNode;
import com.calnolio.compile_ast.node.TypeNode;
import com.calnolio.compile_base.info.ClassInfo;
import com.calnolio.compile_base.info.EnumInfo;
import com.calnolio.compile_base.info.InterfaceInfo;
import com.calnolio.compile_base.info.TypeUseInfo;
import com.calnolio.compile_base.info.common.TypeInfo;
import com.calnolio.compile_base.name.TypeName;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Type hierarchy helpers.
 */
public final class NodeUtil {

    private NodeUtil() {
    }

    /**
     * Tells whether sub is sup or reaches it through its super classes and interfaces. Types are
     * looked up in the unstripped module; a type it does not hold is looked up among the running
     * JDK's classes.
     */
    public static boolean inherit(@NotNull ModuleNode<?> module, @NotNull TypeName sub, @NotNull TypeName sup) {
        // Equal names count as inheriting, which also ends each recursive branch that reaches sup.
        if (sub.equals(sup)) {
            return true;
        }
        // The stripped module holds only exported types, so a non-exported super type could not be
        // followed there.
        TypeNode<?> node = module.getUnstrippedModule().lookupTypeOrNull(sub);
        if (node == null) {
            Class<?> subClass = platformClass(sub);
            Class<?> supClass = platformClass(sup);
            // Both names must load. Example: java.io.FileNotFoundException against
            // java.io.IOException gives true, while a sup that exists only in the module gives
            // false on this path.
            return subClass != null && supClass != null && supClass.isAssignableFrom(subClass);
        }
        // The walk is depth first, and anyMatch stops at the first super type that reaches sup.
        return superTypes(node.info()).stream().anyMatch(superType -> inherit(module, superType.getTypeName(), sup));
    }

    /**
     * The direct super class (if any) and super interfaces of a type.
     */
    static List<TypeUseInfo> superTypes(TypeInfo info) {
        List<TypeUseInfo> superTypes = new ArrayList<>();
        // Infos of other kinds, such as annotations, give an empty list, so inherit finds no
        // supertypes for them.
        if (info instanceof ClassInfo classInfo) {
            if (classInfo.superClass != null) {
                superTypes.add(classInfo.superClass);
            }
            superTypes.addAll(classInfo.superInterfaces);
        } else if (info instanceof InterfaceInfo interfaceInfo) {
            superTypes.addAll(interfaceInfo.superInterfaces);
        } else if (info instanceof EnumInfo enumInfo) {
            superTypes.addAll(enumInfo.superInterfaces);
        }
        return superTypes;
    }

    private static Class<?> platformClass(TypeName name) {
        try {
            // The class is not initialized, so no static initializer runs. Application classes are
            // not visible to the platform loader, so they resolve to null.
            return Class.forName(name.fullyQualifiedName(), false, ClassLoader.getPlatformClassLoader());
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }
}
