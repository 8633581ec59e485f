package com.calnolio.compile_ast.node;

import com.calnolio.compile_base.info.ClassInfo;
import com.calnolio.compile_base.info.EnumInfo;
import com.calnolio.compile_base.info.InterfaceInfo;
import com.calnolio.compile_base.info.TypeUseInfo;

import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A {@link TypeNodeHierarchyWalker} supervises the walk
 * through the hierarchy tree of a {@link TypeNode}.
 */
public class TypeNodeHierarchyWalker {

  /**
   * Walks a given {@link TypeNode} depth-first and
   * calls the walker-provided callback methods to
   * supervise the actions.
   *
   * @see #visitSuperClass(TypeUseInfo)
   * @see #visitSuperInterface(TypeUseInfo)
   *
   * @param typeNode   TypeNode to walk
   * @param walker     TypeNodeHierarchyWalker implementation
   */
  public static void walkDepthFirst(@NotNull final TypeNode<?> typeNode,
      @NotNull final TypeNodeHierarchyWalker walker) {

    // Dispatch is on the concrete node kind, and any kind not listed here throws below. A new
    // TypeNode subtype therefore needs its own branch.
    if (typeNode instanceof ClassNode) {
      final ClassInfo classNodeInfo = ((ClassNode) typeNode).info();

      /* Visit super-class */
      Optional.ofNullable(classNodeInfo.superClass).ifPresent((superClass) -> {
        // The super-class is visited first, and its whole hierarchy is walked before this type's
        // own super-interfaces are visited.
        final TypeNode<?> superClassNode = walker.visitSuperClass(superClass);

        // A null from the callback skips only this branch. The super-interfaces are still walked.
        if (superClassNode != null) {
          walkDepthFirst(superClassNode, walker);
        }
      });

      /* Visit super-interfaces */
      walkSuperInterfaces(classNodeInfo.superInterfaces, walker);
    } else if (typeNode instanceof AnnotationNode) {
      /* TODO: super-type handling of annotations is missing */
    } else if (typeNode instanceof EnumNode) {
      final EnumInfo enumNodeInfo = ((EnumNode) typeNode).info();

      /* Visit super-interfaces */
      walkSuperInterfaces(enumNodeInfo.superInterfaces, walker);
    } else if (typeNode instanceof InterfaceNode) {
      final InterfaceInfo interfaceNodeInfo = ((InterfaceNode) typeNode).info();

      /* Visit super-interfaces */
      walkSuperInterfaces(interfaceNodeInfo.superInterfaces, walker);
    } else {
      throw new IllegalArgumentException("Parameter typeNode is of unknown type '"
          + typeNode.getClass().getName() + "'.");
    }
  }

  /**
   * This method is called for each super-class found while walking
   * through the class hierarchy.
   *
   * @param superClassInfo  Information about the super-class.
   *
   * @return    The TypeNode to walk or null, to skip walking the hierarchy of the TypeNode.
   */
  @Nullable
  protected TypeNode visitSuperClass(@NotNull final TypeUseInfo superClassInfo) {
    // The default returns null, so the base walker reports direct super-types only and never
    // descends. Subclasses override this to resolve a node and continue.
    return null;
  }

  /**
   * This method is called for each super-interface found while walking
   * through the class hierarchy.
   *
   * @param superInterfaceInfo  Information about the super-interface.
   *
   * @return    The TypeNode to walk or null, to skip walking the hierarchy of the TypeNode.
   */
  @Nullable
  protected TypeNode visitSuperInterface(@NotNull final TypeUseInfo superInterfaceInfo) {
    return null;
  }

  /**
   * Walks all super-interfaces of a type and calls the walkers visit method.
   * <p>
   * Walks recursively into a found type.
   * </p>
   *
   * @param superInterfaces List of super-interfaces
   * @param walker  Walker
   */
  private static void walkSuperInterfaces(@NotNull final List<TypeUseInfo> superInterfaces,
      @NotNull final TypeNodeHierarchyWalker walker) {
    // Interfaces are visited in list order, and each one's hierarchy is walked fully before the
    // next is visited. An empty list visits nothing. A type reachable by several paths is visited
    // once per path.
    superInterfaces.forEach((superInterface) -> {
      final TypeNode interfaceNode = walker.visitSuperInterface(superInterface);

      if (interfaceNode != null) {
        walkDepthFirst(interfaceNode, walker);
      }
    });
  }
}
